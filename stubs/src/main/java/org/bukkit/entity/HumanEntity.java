// Stand-in for the Minecraft server API (stubs/): a human with inventories, a cursor and an open screen.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class HumanEntity implements InventoryHolder {
    protected final Server server;
    private final String name;
    private final UUID uuid;
    private boolean op;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Inventory enderChest = new Inventory(this, 27, "Ender Chest");
    private ItemStack cursor;
    private InventoryView openView;

    public HumanEntity(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOp() { return op; }
    @Override public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType().isAir() ? null : item; }
    public InventoryView getOpenInventory() { return openView; }

    /**
     * No open event is fired here, unlike a real server, where a cancelled InventoryOpenEvent
     * keeps the screen shut.
     */
    public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        openView = new InventoryView(this, inv, inv.getTitle());
        return openView;
    }

    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) openView = null;
        if (cursor != null) {
            int free = inventory.firstEmpty();
            if (free >= 0) inventory.setItem(free, cursor);
            // With no free slot the cursor stack is simply discarded here, whereas a real server
            // drops it into the world.
            cursor = null;
        }
    }
}
