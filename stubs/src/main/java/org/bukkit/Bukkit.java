// Stand-in for the Minecraft server API (stubs/): static access to the running server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /**
     * Bukkit throws once a server is set; this stub replaces it, so each new Server takes over.
     */
    public static void setServer(Server s) { server = s; }

    public static Logger getLogger() { return server != null ? server.getLogger() : Logger.getGlobal(); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new Inventory(owner, size, title);
    }
}
