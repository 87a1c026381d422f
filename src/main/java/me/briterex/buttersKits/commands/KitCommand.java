/*
 * Handles every kit command: it rejects senders that are not players or lack the butterSkits.use
 * permission, then branches on the command's declared name to open a GUI or act on the player
 * directly. Slot commands read a saved kit from the player data manager and copy it into the
 * inventory, armour, off-hand and ender chest, then save the player. Share commands create or look
 * up codes through the share kit manager. The config's kit-type switches the main kit commands to
 * claim mode, and ops get admin subcommands and skip some checks.
 */
package me.briterex.buttersKits.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerKit;
import me.briterex.buttersKits.util.CC;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class KitCommand implements CommandExecutor, TabCompleter {

    private final ButtersKits plugin;

    public KitCommand(ButtersKits plugin) { this.plugin = plugin; }

    /**
     * Returns true on every path, so Bukkit never shows usage text; each problem is reported in a
     * message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("[Butters Kits] Only players can use this command."); return true;
        }
        // This permission gate runs before the switch, so it covers every command name, including
        // the op-only ones.
        if (!player.hasPermission("butterSkits.use")) {
            player.sendMessage(CC.color(plugin.getConfig().getString("messages.no-permission",
                    "&cYou do not have permission to do that.")));
            return true;
        }

        String cmdName = cmd.getName().toLowerCase();
        switch (cmdName) {
            // These also need operator status; the refusal reuses the no-permission key but with
            // its own default text.
            case "bk", "butterkit" -> {
                if (!player.isOp()) {
                    player.sendMessage(CC.color(plugin.getConfig().getString("messages.no-permission",
                            "&cYou do not have the permissions to use that command.")));
                    return true;
                }
                plugin.getGUIManager().openBKSettings(player);
            }
            case "kitcode" -> {
                if (args.length == 0) {
                    player.sendMessage(CC.color("&eUsage: &f/kitcode <code>"));
                    return true;
                }
                String code = args[0];
                // A null result means the share kit manager knows no such code.
                var shared = plugin.getShareKitManager().getCode(code);
                if (shared == null) {
                    player.sendMessage(CC.color(plugin.getConfig().getString("messages.share-invalid",
                            "&cInvalid kit share code.")));
                    return true;
                }
                plugin.getGUIManager().openShareCodeReceive(player, shared);
            }
            case "ck" -> {
                if (!player.isOp()) {
                    player.sendMessage(CC.color(plugin.getConfig().getString("messages.no-permission",
                            "&cYou do not have the permissions to use that command.")));
                    return true;
                }
                plugin.getGUIManager().openCKBrowser(player, 1);
            }
            // In KIT_CLAIM mode any arguments are ignored and the claim GUI opens, even for ops;
            // otherwise ops who pass an argument go to the admin subcommands and everyone else
            // gets the main menu.
            case "kit", "kits", "k" -> {
                String kitType = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
                if (kitType.equals("KIT_CLAIM")) {
                    plugin.getGUIManager().openKitClaimGUI(player);
                    return true;
                }
                if (args.length > 0 && player.isOp()) return handleAdminSub(player, args);
                plugin.getGUIManager().openMainMenu(player);
            }
            case "kitroom" -> {
                String kitType = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
                if (kitType.equals("KIT_CLAIM")) {
                    player.sendMessage(CC.color(plugin.getConfig().getString("messages.cmd-disabled",
                            "&cThis command is disabled in Kit Claim mode.")));
                    return true;
                }
                // A non-numeric argument is ignored, so /kitroom abc opens page 1.
                int page = 1;
                if (args.length > 0) {
                    try { page = Integer.parseInt(args[0]); } catch (NumberFormatException ignored) {}
                }
                // Ops skip this check and can open a page the kit room manager does not report as
                // valid.
                if (!player.isOp() && !plugin.getKitRoomManager().isValidPage(page)) {
                    player.sendMessage(CC.color("&cPage " + page + " does not exist."));
                    return true;
                }
                plugin.getGUIManager().openKitRoom(player, page);
            }
            case "kitload" -> {
                if (args.length == 0) {
                    player.sendMessage(CC.color("&eUsage: &f/kitload <1-9>"));
                    return true;
                }
                try {
                    int slot = Integer.parseInt(args[0]);
                    // The fixed 1-9 check runs before refuseSlot, so a config limit above 9 still
                    // cannot reach slot 10.
                    if (slot < 1 || slot > 9) {
                        player.sendMessage(CC.color(plugin.getConfig().getString("messages.invalid-slot",
                                "&cInvalid kit slot. Use 1-9.")));
                        return true;
                    }
                    if (refuseSlot(player, slot)) return true;
                    PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(slot);
                    if (kit.isEmpty()) {
                        player.sendMessage(CC.color("&cKit " + slot + " is empty."));
                        return true;
                    }
                    loadKitDirect(player, kit);
                } catch (NumberFormatException e) {
                    player.sendMessage(CC.color(plugin.getConfig().getString("messages.invalid-slot",
                            "&cInvalid kit slot. Use 1-9.")));
                }
            }
            case "kitpreset" -> plugin.getGUIManager().openPresetBrowser(player, 1);

            case "sharekit" -> {
                // Two or more arguments share straight to a named player; with fewer the selection
                // GUI opens, so a lone slot number is ignored.
                if (args.length >= 2) {
                    int slot; try { slot = Integer.parseInt(args[0]); }
                    catch (NumberFormatException e) { player.sendMessage(CC.color("&eUsage: &f/sharekit [slot] [player]")); return true; }
                    if (slot < 1 || slot > 9) { player.sendMessage(CC.color("&cInvalid slot. Use 1-9.")); return true; }
                    PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(slot);
                    if (kit.isEmpty()) { player.sendMessage(CC.color("&cKit " + slot + " is empty.")); return true; }
                    // getPlayer finds only online players; this check comes after the kit is
                    // validated but before any code is created.
                    Player target = plugin.getServer().getPlayer(args[1]);
                    if (target == null) { player.sendMessage(CC.color("&cPlayer not found.")); return true; }

                    var shared = plugin.getShareKitManager().createCode(player.getUniqueId(), player.getName(), kit);
                    int mins   = plugin.getShareKitManager().getExpireMinutes();
                    player.sendMessage(CC.color("&a✔ Kit shared! Code: &e" + shared.code() + "&a (expires in " + mins + " min)"));

                    TextComponent base = new TextComponent(CC.color("&e" + player.getName() + " &7shared a kit! Click: "));
                    TextComponent codeComp = new TextComponent(CC.color("&a&l[" + shared.code() + "]"));
                    // Clicking the code makes the target run /kitcode with it, which goes through
                    // the kitcode branch above.
                    codeComp.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/kitcode " + shared.code()));
                    codeComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            new ComponentBuilder(CC.color("&eClick to redeem!")).create()));
                    base.addExtra(codeComp);
                    target.spigot().sendMessage(base);
                } else {
                    plugin.getGUIManager().openShareKitSelect(player);
                }
            }
            default -> {
                // k1 .. k9 load the matching kit slot directly
                if (cmdName.matches("k[1-9]")) {
                    String kitType = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
                    // As with /kitroom, these direct loads are refused in claim mode.
                    if (kitType.equals("KIT_CLAIM")) {
                        player.sendMessage(CC.color(plugin.getConfig().getString("messages.cmd-disabled",
                                "&cThis command is disabled in Kit Claim mode.")));
                        return true;
                    }
                    // The digit is the second character, e.g. k7 gives '7' - '0' = 7; the regex
                    // has already limited it to 1..9.
                    int slot = cmdName.charAt(1) - '0';
                    if (refuseSlot(player, slot)) return true;
                    PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(slot);
                    if (kit.isEmpty()) {
                        player.sendMessage(CC.color("&cKit " + slot + " is empty."));
                        return true;
                    }
                    loadKitDirect(player, kit);
                }
            }
        }
        return true;
    }

    /**
     * Reached only by ops who gave /kit an argument; reload reloads just the kit room and preset
     * managers, and an unknown word opens the main menu.
     */
    private boolean handleAdminSub(Player player, String[] args) {
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                plugin.getKitRoomManager().load();
                plugin.getPresetKitManager().load();
                player.sendMessage(CC.color("&a✔ Butters Kits config reloaded."));
            }
            case "preset" -> {
                if (args.length < 2) {
                    player.sendMessage(CC.color("&eUsage: &f/kit preset <name>"));
                    return true;
                }
                plugin.getGUIManager().openPresetEditor(player, args[1]);
            }
            default -> plugin.getGUIManager().openMainMenu(player);
        }
        return true;
    }

    /** Kit slots above max-kits-per-player are refused with a message. */
    private boolean refuseSlot(Player player, int slot) {
        // Returns true when refused. With max-kits-per-player set to 3, slot 5 is refused and slot
        // 3 passes; the default of 9 allows every slot.
        if (slot <= plugin.getConfig().getInt("max-kits-per-player", 9)) return false;
        player.sendMessage(CC.color("&cKit " + slot + " is not available."));
        return true;
    }

    private void loadKitDirect(Player player, PlayerKit kit) {
        // Clearing first means any slot the kit leaves out ends up empty rather than keeping the
        // old item.
        player.getInventory().clear();

        for (var entry : kit.getItems().entrySet()) {
            int pkSlot = entry.getKey();
            // Each item is cloned so changes to the player's stacks do not alter the stored kit.
            ItemStack item = entry.getValue().clone();
            // Keys 0-35 are the main inventory and hotbar, 36-39 the armour from helmet to boots,
            // and 40 the off-hand; any other key is skipped.
            if (pkSlot >= 0 && pkSlot <= 35) {
                player.getInventory().setItem(pkSlot, item);
            } else if (pkSlot == 36) {
                player.getInventory().setHelmet(item);
            } else if (pkSlot == 37) {
                player.getInventory().setChestplate(item);
            } else if (pkSlot == 38) {
                player.getInventory().setLeggings(item);
            } else if (pkSlot == 39) {
                player.getInventory().setBoots(item);
            } else if (pkSlot == 40) {
                player.getInventory().setItemInOffHand(item);
            }
        }

        var data = plugin.getPlayerDataManager().get(player);
        // The last loaded slot is recorded and saved at once rather than at shutdown.
        data.setLastLoadedKitSlot(kit.getSlot());
        plugin.getPlayerDataManager().save(player);

        Map<Integer, ItemStack> ecKit = data.getKitEnderChest(kit.getSlot());
        // The ender chest is replaced only when this slot has stored ender chest items; an empty
        // map leaves the current ender chest as it is.
        if (!ecKit.isEmpty()) {
            player.getEnderChest().clear();
            ecKit.forEach((s, i) -> player.getEnderChest().setItem(s, i.clone()));
        }

        // The kit name is colour-translated before it is inserted, and the whole message again
        // afterwards.
        String msg = plugin.getConfig().getString("messages.kit-loaded", "&a✔ Loaded &e{kit}&a!")
                .replace("{kit}", CC.color(kit.getName()));
        player.sendMessage(CC.color(msg));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> out = new ArrayList<>();
        if (!(sender instanceof Player player)) return out;
        String cmdName = cmd.getName().toLowerCase();
        // Admin completions are offered to ops only, in line with the op gate in onCommand.
        if (cmdName.equals("kit") || cmdName.equals("kits") || cmdName.equals("k")) {
            if (player.isOp()) {
                if (args.length == 1) {
                    for (String s : List.of("reload", "preset"))
                        if (s.startsWith(args[0].toLowerCase())) out.add(s);
                } else if (args.length == 2 && args[0].equalsIgnoreCase("preset")) {
                    // Each preset name is matched as stored against the lower-cased second
                    // argument.
                    for (String name : plugin.getPresetKitManager().getPresetNames())
                        if (name.startsWith(args[1].toLowerCase())) out.add(name);
                }
            }
        }
        if (cmdName.equals("kitroom") && args.length == 1) {
            // Offers each page from 1 up to the kit room's max pages whose text starts with the
            // input; with 12 pages, typing 1 gives 1, 10, 11 and 12.
            for (int i = 1; i <= plugin.getKitRoomManager().getMaxPages(); i++) {
                String s = String.valueOf(i);
                if (s.startsWith(args[0])) out.add(s);
            }
        }
        if (cmdName.equals("kitload") && args.length == 1) {
            // Only single digits exist here, so typing 1 matches just 1.
            for (int i = 1; i <= 9; i++) {
                String s = String.valueOf(i);
                if (s.startsWith(args[0])) out.add(s);
            }
        }
        return out;
    }
}
