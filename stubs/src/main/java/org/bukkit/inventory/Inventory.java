// Stand-in for the Minecraft server API (stubs/): a grid of item slots, as a chest or menu holds.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    /** Stand-in: the title given at creation; a real server keeps it on the view. */
    public String getTitle() { return title; }

    public ItemStack getItem(int index) { return items[index]; }
    /** Every slot in order; the stacks are the live ones, as a server's mirrors write through. */
    public ItemStack[] getContents() { return items.clone(); }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item;
    }

    public void clear() { Arrays.fill(items, null); }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }
}
