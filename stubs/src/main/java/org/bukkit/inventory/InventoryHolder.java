// Stand-in for the Minecraft server API (stubs/): something that owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
