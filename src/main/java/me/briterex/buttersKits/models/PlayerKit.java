package me.briterex.buttersKits.models;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * One of a player's nine personal kits. Item keys are kit slots: 0-35 inventory, 36-39 armour,
 * 40 off hand.
 */
public class PlayerKit {

    private final int slot;
    private String name;
    private final Map<Integer, ItemStack> items = new HashMap<>();

    public PlayerKit(int slot) {
        this.slot = slot;
        this.name = "Kit " + slot;
    }

    public int    getSlot()          { return slot; }
    public String getName()          { return name; }
    public void   setName(String n)  { this.name = n; }

    /** The live map, kit slot to item. */
    public Map<Integer, ItemStack> getItems() { return items; }

    public ItemStack getItem(int slot) { return items.get(slot); }

    /**
     * The item is stored as a clone. A null item clears the slot.
     */
    public void setItem(int slot, ItemStack item) {
        if (item == null) items.remove(slot);
        else              items.put(slot, item.clone());
    }

    public void    clear()   { items.clear(); }
    public boolean isEmpty() { return items.isEmpty(); }
}
