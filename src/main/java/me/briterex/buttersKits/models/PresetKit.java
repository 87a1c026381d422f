package me.briterex.buttersKits.models;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A premade kit made by an op. Item keys use the same kit slots as {@link PlayerKit}.
 */
public class PresetKit {

    private String name;
    /** Null until an icon is chosen; resolveDisplayMaterial supplies the default. */
    private Material displayItem;
    private String nameColor = "&e";
    private final Map<Integer, ItemStack> items = new HashMap<>();

    public PresetKit(String name) {
        this.name = name;
    }

    public String getName()         { return name; }
    public void   setName(String n) { this.name = n; }

    public Map<Integer, ItemStack> getItems() { return items; }

    /**
     * The item is stored as a clone. A null item clears the slot.
     */
    public void setItem(int slot, ItemStack item) {
        if (item == null) items.remove(slot);
        else              items.put(slot, item.clone());
    }

    public void clear() { items.clear(); }

    public Material getDisplayItem()           { return displayItem; }
    public void     setDisplayItem(Material m) { this.displayItem = m; }

    public String getNameColor()         { return nameColor; }
    public void   setNameColor(String c) { this.nameColor = c; }

    /** The icon shown for this preset: the chosen display item, or a nether star. */
    public Material resolveDisplayMaterial() {
        return displayItem != null ? displayItem : Material.NETHER_STAR;
    }
}
