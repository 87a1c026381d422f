// Stand-in for the Minecraft server API (stubs/): the one class behind every item meta.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;

/**
 * Keeps only the name, lore, enchantments, flags and damage, so equals, hashCode, isEmpty and
 * clone cover just those. A server's item meta also carries other data, such as attribute
 * modifiers, the unbreakable flag and persistent data.
 */
class ItemMetaImpl implements Damageable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private int damage;

    boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && damage == 0;
    }

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> l) { lore = l == null || l.isEmpty() ? null : new ArrayList<>(l); }
    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }
    @Override public boolean hasEnchant(Enchantment e) { return enchants.containsKey(e); }
    @Override public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }

    @Override public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > e.getMaxLevel())) return false;
        return !Objects.equals(enchants.put(e, level), level);
    }

    @Override public void addItemFlags(ItemFlag... f) { Collections.addAll(flags, f); }
    @Override public Set<ItemFlag> getItemFlags() { return Collections.unmodifiableSet(EnumSet.copyOf(flags)); }
    @Override public boolean hasDamage() { return damage > 0; }
    @Override public int getDamage() { return damage; }
    @Override public void setDamage(int d) { damage = d; }

    @Override public ItemMetaImpl clone() {
        try {
            ItemMetaImpl c = (ItemMetaImpl) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.flags = EnumSet.copyOf(flags);
            return c;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemMetaImpl m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && damage == m.damage;
    }

    @Override public int hashCode() { return Objects.hash(displayName, lore, enchants, flags, damage); }
}
