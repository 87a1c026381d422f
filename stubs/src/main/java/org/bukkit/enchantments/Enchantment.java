// Stand-in for the Minecraft server API (stubs/): item enchantments, looked up by name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these eight enchantments exist in this stub, so getByName gives null and values() stays
     * silent for every other one a real server knows.
     */
    public static final Enchantment MENDING = new Enchantment("MENDING", 1);
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING", 3);
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS", 5);
    public static final Enchantment PROTECTION = new Enchantment("PROTECTION", 4);
    public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY", 5);
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", 2);
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", 2);
    public static final Enchantment POWER = new Enchantment("POWER", 5);

    private final String name;
    private final int maxLevel;

    private Enchantment(String name, int maxLevel) {
        this.name = name;
        this.maxLevel = maxLevel;
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }
    public int getMaxLevel() { return maxLevel; }

    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase());
    }

    public static Enchantment[] values() { return BY_NAME.values().toArray(new Enchantment[0]); }

    @Override public String toString() { return "Enchantment[" + name + "]"; }
}
