// Stand-in for the Minecraft server API (stubs/): a click on a slot of an open screen.
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() { return rawSlot; }
    public int getSlot() { return view.convertSlot(rawSlot); }
    /** The top inventory, the player's inventory, or null for a slot outside both. */
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
    public boolean isShiftClick() { return click.isShiftClick(); }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isRightClick() { return click.isRightClick(); }
    public ItemStack getCurrentItem() { return view.getItem(rawSlot); }
}
