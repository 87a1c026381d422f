// Stand-in for the Minecraft server API (stubs/): meta of an item that wears down.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();
    int getDamage();
    void setDamage(int damage);
    @Override Damageable clone();
}
