// Stand-in for the Minecraft server API (stubs/): a line console that plays players against ./plugins/*.jar.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reads lines from standard input and plays each against a server built on the working folder,
 * skipping blank lines and lines starting with #, until stop or the end of input, then shuts the
 * server down. Each line is split on whitespace and dispatched on its first word; a line that
 * throws is printed with a leading "! " and reading goes on.
 */
public final class Console {
    private static final String HELP = "commands: join <name> [op] | quit <name> | cmd <name> /<command> | console <command>"
            + " | chat <name> <text> | click <name> <rawSlot> [left|right|shift-left|shift-right] | drag <name> <rawSlot>..."
            + " | give <name> <MATERIAL> [amount] [slot] [mending] [damage <n>] | perm <name> <permission> <true|false>"
            + " | screen <name> | inv <name> | tab <name> <command line> | wait <seconds> | help | stop";

    private final Server server;

    private Console(Server server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.setOutput(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.loadPlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.strip().equals("stop")) break;
            try {
                console.run(line);
            } catch (Exception e) {
                server.print("! " + (e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }
        server.shutdown();
    }

    private void run(String line) throws InterruptedException {
        String[] w = line.split("\\s+");
        String rest2 = w.length > 2 ? line.split("\\s+", 3)[2] : "";
        switch (w[0]) {
            case "help" -> server.print(HELP);
            case "join" -> server.join(arg(w, 1), w.length > 2 && w[2].equals("op"));
            case "quit" -> server.quit(player(w));
            case "cmd" -> server.dispatchCommand(player(w), rest2);
            case "console" -> server.dispatchCommand(server.getConsoleSender(), line.split("\\s+", 2)[1]);
            case "chat" -> server.chat(player(w), rest2);
            case "click" -> server.click(player(w), Integer.parseInt(arg(w, 2)),
                    w.length > 3 ? ClickType.valueOf(w[3].toUpperCase().replace('-', '_')) : ClickType.LEFT);
            case "drag" -> {
                int[] slots = new int[w.length - 2];
                for (int i = 2; i < w.length; i++) slots[i - 2] = Integer.parseInt(w[i]);
                server.drag(player(w), slots);
            }
            case "give" -> give(player(w), w);
            case "perm" -> player(w).setPermission(arg(w, 2), Boolean.parseBoolean(arg(w, 3)));
            case "screen" -> screen(player(w));
            case "inv" -> inv(player(w));
            case "tab" -> {
                List<String> out = server.tabComplete(player(w), rest2);
                server.print(out.isEmpty() ? "(no completions)" : String.join(" ", out));
            }
            // Sleeps in real time, then moves the tick clock by seconds times 20, rounded, so
            // "wait 0.5" runs tasks due within 10 ticks.
            case "wait" -> {
                double seconds = Double.parseDouble(arg(w, 1));
                Thread.sleep((long) (seconds * 1000));
                server.advance(Math.round(seconds * 20));
            }
            default -> throw new IllegalArgumentException("unknown command '" + w[0] + "' (try help)");
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new IllegalArgumentException("missing argument; try help");
        return w[i];
    }

    private Player player(String[] w) {
        Player p = server.getPlayerExact(arg(w, 1));
        if (p == null) throw new IllegalArgumentException(w[1] + " is not online");
        return p;
    }

    private void give(Player p, String[] w) {
        ItemStack item = new ItemStack(Material.valueOf(arg(w, 2).toUpperCase()));
        int slot = -1, numbers = 0;
        for (int i = 3; i < w.length; i++) {
            if (w[i].equals("mending")) item.addUnsafeEnchantment(Enchantment.MENDING, 1);
            else if (w[i].equals("damage")) {
                Damageable meta = (Damageable) item.getItemMeta();
                meta.setDamage(Integer.parseInt(arg(w, ++i)));
                item.setItemMeta(meta);
            } else if (numbers++ == 0) item.setAmount(Integer.parseInt(w[i]));
            else slot = Integer.parseInt(w[i]);
        }
        if (slot < 0) slot = p.getInventory().firstEmpty();
        if (slot < 0) throw new IllegalStateException(p.getName() + "'s inventory is full");
        p.getInventory().setItem(slot, item);
    }

    private void screen(Player p) {
        InventoryView view = p.getOpenInventory();
        if (view == null) { server.print("(no screen open)"); return; }
        server.print("screen: " + ChatColor.stripColor(view.getTitle()));
        Inventory top = view.getTopInventory();
        for (int i = 0; i < top.getSize(); i++) item(String.valueOf(i), top.getItem(i));
        item("cursor", p.getItemOnCursor());
    }

    private void inv(Player p) {
        PlayerInventory inv = p.getInventory();
        server.print("inventory of " + p.getName() + ":");
        for (int i = 0; i < 36; i++) item(String.valueOf(i), inv.getItem(i));
        item("helmet", inv.getHelmet());
        item("chestplate", inv.getChestplate());
        item("leggings", inv.getLeggings());
        item("boots", inv.getBoots());
        item("offhand", inv.getItemInOffHand());
        item("cursor", p.getItemOnCursor());
        for (int i = 0; i < 27; i++) item("ender " + i, p.getEnderChest().getItem(i));
    }

    private void item(String label, ItemStack item) {
        if (item == null) return;
        StringBuilder sb = new StringBuilder("  " + label + ": " + item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) sb.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        for (Map.Entry<Enchantment, Integer> e : item.getEnchantments().entrySet())
            sb.append(" [").append(e.getKey().getName()).append(' ').append(e.getValue()).append(']');
        if (meta instanceof Damageable d && d.hasDamage())
            sb.append(" (damage ").append(d.getDamage()).append('/').append(item.getType().getMaxDurability()).append(')');
        server.print(sb.toString());
        if (meta != null && meta.hasLore()) for (String l : meta.getLore()) server.print("      " + ChatColor.stripColor(l));
    }
}
