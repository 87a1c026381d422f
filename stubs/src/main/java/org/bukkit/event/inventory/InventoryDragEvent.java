// Stand-in for the Minecraft server API (stubs/): the cursor stack dragged over several slots.
package org.bukkit.event.inventory;

import java.util.*;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, Set<Integer> rawSlots) {
        super(view);
        this.oldCursor = oldCursor;
        this.rawSlots = Collections.unmodifiableSet(new LinkedHashSet<>(rawSlots));
    }

    public Set<Integer> getRawSlots() { return rawSlots; }
    public ItemStack getOldCursor() { return oldCursor; }
}
