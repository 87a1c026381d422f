// Stand-in for the Minecraft server API (stubs/): an item's name, lore, enchantments and flags.
package org.bukkit.inventory.meta;

import java.util.*;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    boolean hasLore();
    List<String> getLore();
    void setLore(List<String> lore);
    boolean hasEnchants();
    boolean hasEnchant(Enchantment ench);
    Map<Enchantment, Integer> getEnchants();
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
    void addItemFlags(ItemFlag... flags);
    Set<ItemFlag> getItemFlags();
    ItemMeta clone();
}
