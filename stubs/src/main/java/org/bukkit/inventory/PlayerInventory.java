// Stand-in for the Minecraft server API (stubs/): a player's 41 slots (storage, armour, off hand).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    public static final int BOOTS = 36, LEGGINGS = 37, CHESTPLATE = 38, HELMET = 39, OFF_HAND = 40;

    public PlayerInventory(HumanEntity owner) { super(owner, 41, "Inventory"); }

    public ItemStack getHelmet() { return getItem(HELMET); }
    public void setHelmet(ItemStack item) { setItem(HELMET, item); }
    public ItemStack getChestplate() { return getItem(CHESTPLATE); }
    public void setChestplate(ItemStack item) { setItem(CHESTPLATE, item); }
    public ItemStack getLeggings() { return getItem(LEGGINGS); }
    public void setLeggings(ItemStack item) { setItem(LEGGINGS, item); }
    public ItemStack getBoots() { return getItem(BOOTS); }
    public void setBoots(ItemStack item) { setItem(BOOTS, item); }
    public ItemStack getItemInOffHand() { return getItem(OFF_HAND); }
    public void setItemInOffHand(ItemStack item) { setItem(OFF_HAND, item); }

    /** First free storage slot (0-35), as a server fills it; armour and off hand are not counted. */
    @Override public int firstEmpty() {
        for (int i = 0; i < 36; i++) if (getItem(i) == null) return i;
        return -1;
    }
}
