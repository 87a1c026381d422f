// Stand-in for the Minecraft server API (stubs/): an event on an open screen.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    protected final InventoryView view;

    protected InventoryEvent(InventoryView view) { this.view = view; }

    public InventoryView getView() { return view; }
    /** The top inventory of the screen. */
    public Inventory getInventory() { return view.getTopInventory(); }
}
