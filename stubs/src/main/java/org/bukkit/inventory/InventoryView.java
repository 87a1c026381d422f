// Stand-in for the Minecraft server API (stubs/): an open screen, a top inventory over the player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    private final String title;

    public InventoryView(HumanEntity player, Inventory top, String title) {
        this.player = player;
        this.top = top;
        this.title = title;
    }

    public String getTitle() { return title; }
    public Inventory getTopInventory() { return top; }
    public PlayerInventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }
    public int countSlots() { return top.getSize() + 36; }

    /** The inventory a raw slot belongs to, or null for a slot outside both. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    /** Raw slot to the slot inside its inventory: top+0..26 are player 9..35, top+27..35 the hotbar 0..8. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int r = rawSlot - top.getSize();
        return r < 27 ? r + 9 : r - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }
}
