// Stand-in for the Minecraft server API (stubs/): a stack of items, saved to YAML as a map.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type;
    private int amount;
    private ItemMetaImpl meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new ItemMetaImpl() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta m) {
        meta = m == null ? null : ((ItemMetaImpl) m).clone();
        // Always reports success here, whereas a real server returns false when the meta does not
        // suit the item's material.
        return true;
    }

    private ItemMetaImpl meta() {
        if (meta == null) meta = new ItemMetaImpl();
        return meta;
    }

    public boolean containsEnchantment(Enchantment e) { return meta != null && meta.hasEnchant(e); }
    public void addUnsafeEnchantment(Enchantment e, int level) { meta().addEnchant(e, level, true); }
    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    @Override public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            c.meta = meta == null ? null : meta.clone();
            return c;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemStack s && type == s.type && amount == s.amount
                && Objects.equals(hasItemMeta() ? meta : null, s.hasItemMeta() ? s.meta : null);
    }

    @Override public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }

    @Override public String toString() { return "ItemStack" + serialize(); }

    /**
     * The meta is written as a plain map of these keys and no "v" data-version entry is added,
     * whereas a real server stores a data version and writes the meta as its own serialized
     * ItemMeta tagged under "==".
     */
    @Override public Map<String, Object> serialize() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", type.name());
        if (amount != 1) out.put("amount", amount);
        if (hasItemMeta()) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (meta.hasDisplayName()) m.put("display-name", meta.getDisplayName());
            if (meta.hasLore()) m.put("lore", meta.getLore());
            if (meta.hasEnchants()) {
                Map<String, Object> en = new LinkedHashMap<>();
                meta.getEnchants().forEach((e, lvl) -> en.put(e.getName(), lvl));
                m.put("enchants", en);
            }
            if (meta.hasDamage()) m.put("damage", meta.getDamage());
            if (!meta.getItemFlags().isEmpty()) {
                List<String> fl = new ArrayList<>();
                meta.getItemFlags().forEach(f -> fl.add(f.name()));
                m.put("flags", fl);
            }
            out.put("meta", m);
        }
        return out;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(map.get("type"))),
                map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> m) {
            ItemMetaImpl im = item.meta();
            if (m.get("display-name") != null) im.setDisplayName(m.get("display-name").toString());
            if (m.get("lore") instanceof List<?> l) {
                List<String> lore = new ArrayList<>();
                l.forEach(x -> lore.add(String.valueOf(x)));
                im.setLore(lore);
            }
            if (m.get("enchants") instanceof Map<?, ?> en) {
                en.forEach((k, v) -> {
                    Enchantment e = Enchantment.getByName(k.toString());
                    if (e != null && v instanceof Number n) im.addEnchant(e, n.intValue(), true);
                });
            }
            if (m.get("damage") instanceof Number d) im.setDamage(d.intValue());
            if (m.get("flags") instanceof List<?> fl) fl.forEach(f -> im.addItemFlags(ItemFlag.valueOf(f.toString())));
        }
        return item;
    }
}
