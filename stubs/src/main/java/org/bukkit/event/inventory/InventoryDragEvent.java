// Stand-in for the Minecraft server API (stubs/): the cursor stack dragged over several slots.
package org.bukkit.event.inventory;

import java.util.*;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots) {
        super(view);
        this.rawSlots = Collections.unmodifiableSet(new LinkedHashSet<>(rawSlots));
    }

    public Set<Integer> getRawSlots() { return rawSlots; }
}
