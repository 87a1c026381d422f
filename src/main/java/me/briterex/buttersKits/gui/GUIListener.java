/*
 * Handles player join and quit, free-text chat prompts, and clicks and drags in the plugin's menus
 * for personal kits, presets, the shared kit room, claim kits, kit sharing, logs and settings.
 * onClick and onDrag first need a GUISession from the GUI manager, then test the open view's title
 * against each menu class's predicate in turn, so the first predicate that matches decides the
 * handler. Buttons that need typed input close the inventory and store a PendingChatInput in
 * chatInputs under the player's UUID; onChat removes that entry on the player's next message,
 * cancels the message and runs the matching action as a main-thread task, usually ending by
 * reopening a menu. Save handlers read GUI slots 0-40 from the open inventory, convert them with
 * KitEditorGUI.guiSlotToPlayerKitSlot and hand clones to the relevant manager, while load handlers
 * write kit slots 0-35 into player storage and 36-40 into armour and off-hand.
 */
package me.briterex.buttersKits.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.managers.LogManager;
import me.briterex.buttersKits.managers.ShareKitManager;
import me.briterex.buttersKits.models.ClaimKit;
import me.briterex.buttersKits.models.PlayerData;
import me.briterex.buttersKits.models.PlayerKit;
import me.briterex.buttersKits.models.PresetKit;
import me.briterex.buttersKits.util.CC;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;

/**
 * One instance owns the chat-prompt map for all players, so the click that starts a prompt and the
 * chat message that answers it must reach this same listener object.
 */
public class GUIListener implements Listener {

    /**
     * Every manager, the config and the scheduler are reached through this reference; apart from
     * chatInputs the listener keeps no player state of its own and reads it back from the managers
     * on each event.
     */
    private final ButtersKits plugin;

    // Pending chat input sessions: player UUID -> PendingChatInput
    private final Map<UUID, PendingChatInput> chatInputs = new ConcurrentHashMap<>();

    public GUIListener(ButtersKits plugin) {
        this.plugin = plugin;
    }

    // ─────────────────────────────────────────────────────────────
    //  Event Handlers
    // ─────────────────────────────────────────────────────────────

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Loads the joining player's stored data through the player data manager; the handlers
        // below read it with get(player) on that same manager.
        plugin.getPlayerDataManager().load(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Saves and unloads the player's data, drops their GUI session, and removes any unanswered
        // chat prompt, so a prompt started before leaving cannot consume a message after the
        // player rejoins with the same UUID.
        plugin.getPlayerDataManager().saveAndUnload(event.getPlayer());
        plugin.getGUIManager().clearSession(event.getPlayer());
        chatInputs.remove(event.getPlayer().getUniqueId());
    }

    /**
     * LOWEST priority runs this before listeners registered at higher priorities, so a message
     * that answers a prompt is cancelled early in the chain.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // remove rather than get means the prompt is used up by the first message, even when that
        // message later fails a check such as a duplicate name or a bad number; the player has to
        // click the menu button again to retry. This event can fire off the main server thread,
        // which is why chatInputs is a concurrent map.
        PendingChatInput input = chatInputs.remove(player.getUniqueId());
        if (input == null) return;

        // Cancelling keeps the typed answer out of public chat, and the trimmed text is what every
        // branch below works with.
        event.setCancelled(true);
        String text = event.getMessage().trim();

        // Typing cancel in any letter case discards the prompt and sends the player back to the
        // menu that started it, chosen by PendingChatInput.reopen from the prompt type.
        if (text.equalsIgnoreCase("cancel")) {
            player.sendMessage(CC.color("&7Cancelled."));
            // Inventories are opened through the Bukkit scheduler's runTask so it happens on the
            // main server thread rather than on the chat thread that delivered this event.
            plugin.getServer().getScheduler().runTask(plugin, () -> input.reopen(player));
            return;
        }

        // Every prompt action touches inventories, config or managers, so the whole switch runs
        // inside one main-thread task; a return inside this lambda ends only the task, and a type
        // with no case here does nothing.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            switch (input.type) {
                case RENAME_KIT -> {
                    // kitSlot was captured when Rename was pressed in the kit editor; the typed
                    // text becomes the kit name as is, the player's data is saved, and the editor
                    // for the same slot reopens. The kit-renamed message comes from config with
                    // {name} replaced, falling back to the built-in text when the key is missing.
                    PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(input.kitSlot);
                    kit.setName(text);
                    plugin.getPlayerDataManager().save(player);
                    String msg = plugin.getConfig().getString("messages.kit-renamed", "&a✔ Kit renamed to &e{name}&a!")
                            .replace("{name}", text);
                    player.sendMessage(CC.color(msg));
                    plugin.getGUIManager().openKitEditor(player, input.kitSlot);
                }
                case CREATE_PRESET -> {
                    // Duplicate names are rejected before anything is written. Otherwise an empty
                    // PresetKit with the typed name is saved, logged as PRESET_CREATED under the
                    // player's name, announced with the preset-saved message, and opened in the
                    // preset editor so the op can fill it.
                    if (plugin.getPresetKitManager().exists(text)) {
                        player.sendMessage(CC.color("&cA preset named &f" + text + "&c already exists."));
                        return;
                    }
                    plugin.getPresetKitManager().savePreset(new PresetKit(text));
                    plugin.getLogManager().record(player.getName(), LogManager.Action.PRESET_CREATED, text);
                    String msg = plugin.getConfig().getString("messages.preset-saved", "&a✔ Preset &e{name}&a saved!")
                            .replace("{name}", text);
                    player.sendMessage(CC.color(msg));
                    plugin.getGUIManager().openPresetEditor(player, text);
                }
                case RENAME_PRESET -> {
                    // Changing only the letter case of the current name is allowed even though
                    // exists would report a match, because the match is the preset being renamed.
                    // Example: renaming MyKit to mykit passes, while renaming MyKit to Other is
                    // refused when a preset named Other already exists.
                    if (!text.equalsIgnoreCase(input.presetName) && plugin.getPresetKitManager().exists(text)) {
                        player.sendMessage(CC.color("&cA preset named &f" + text + "&c already exists."));
                        return;
                    }
                    // presetName holds the name shown in the preset editor when Rename was
                    // pressed.
                    PresetKit old = plugin.getPresetKitManager().getPreset(input.presetName);
                    if (old != null) {
                        // The old entry is deleted before the name changes and the same object is
                        // saved again, so the preset ends up stored under the new name only. If
                        // the old preset no longer exists, nothing is sent and no menu reopens.
                        plugin.getPresetKitManager().deletePreset(input.presetName);
                        old.setName(text);
                        plugin.getPresetKitManager().savePreset(old);
                        player.sendMessage(CC.color("&a✔ Preset renamed to &e" + text));
                        plugin.getGUIManager().openPresetEditor(player, text);
                    }
                }
                case SHARE_KIT_RECIPIENT -> {
                    // The typed text is looked up as an online player name; an unknown or offline
                    // name stops here before any share code is created.
                    Player target = plugin.getServer().getPlayer(text);
                    if (target == null) {
                        player.sendMessage(CC.color("&cPlayer &f" + text + "&c is not online."));
                        return;
                    }
                    // kitSlot names which of the sender's kits is shared; createCode receives the
                    // sender's UUID, name and that kit and returns the SharedKit whose code is
                    // shown to both players.
                    PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(input.kitSlot);
                    ShareKitManager.SharedKit shared = plugin.getShareKitManager().createCode(
                            player.getUniqueId(), player.getName(), kit);
                    // The expiry in minutes comes from the share manager and is shown in the
                    // sender's message and in the recipient's hover text, so both see the same
                    // figure.
                    int mins = plugin.getShareKitManager().getExpireMinutes();
                    player.sendMessage(CC.color(plugin.getConfig()
                            .getString("messages.share-sent",
                                    "&a✔ Kit shared! Code: &e{code}&a (expires in {minutes} min)")
                            .replace("{code}", shared.code())
                            .replace("{minutes}", String.valueOf(mins))));

                    // The recipient receives one chat component: a plain lead-in naming the sender
                    // with the code appended as a child component. Clicking the code runs /kitcode
                    // with that code, and hovering shows how long it stays valid; it is delivered
                    // through the spigot() component API so the click and hover actions survive.
                    TextComponent base = new TextComponent(CC.color(
                            "&e" + player.getName() + " &7shared a kit! Click to claim: "));
                    TextComponent code = new TextComponent(CC.color("&a&l[" + shared.code() + "]"));
                    code.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/kitcode " + shared.code()));
                    code.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            new ComponentBuilder(CC.color("&eClick to redeem!\n&7Expires in " + mins + " min")).create()));
                    base.addExtra(code);
                    target.spigot().sendMessage(base);
                }
                case SAVE_SHARED_KIT -> {
                    int destSlot;
                    // The typed slot must parse as an integer and lie in 1-9; a non-number and an
                    // out-of-range number get the same message. Example: 0 or 10 are refused, 3
                    // goes on.
                    try { destSlot = Integer.parseInt(text); } catch (NumberFormatException e) {
                        player.sendMessage(CC.color("&cInvalid slot. Use 1-9."));
                        return;
                    }
                    if (destSlot < 1 || destSlot > 9) {
                        player.sendMessage(CC.color("&cInvalid slot. Use 1-9."));
                        return;
                    }
                    // presetName holds the share code stored when Save was chosen in the receive
                    // menu. The code is looked up again here because it can expire between that
                    // click and this chat answer; a null lookup means it is gone.
                    ShareKitManager.SharedKit sk = plugin.getShareKitManager().getCode(input.presetName);
                    if (sk == null) { player.sendMessage(CC.color("&cThat share code has expired.")); return; }
                    PlayerKit dest = plugin.getPlayerDataManager().get(player).getKit(destSlot);
                    // The destination kit is emptied first so none of its old items remain, then
                    // filled with the shared items under their own kit slot keys and given the
                    // shared kit's name before the data is saved.
                    dest.clear();
                    sk.items().forEach(dest::setItem);
                    dest.setName(sk.kitName());
                    plugin.getPlayerDataManager().save(player);
                    // Unless the share manager allows infinite uses, the code is revoked after
                    // this one save, so a second attempt with the same code will find nothing.
                    if (!plugin.getShareKitManager().isInfiniteUses()) plugin.getShareKitManager().revokeCode(sk.code());
                    player.sendMessage(CC.color("&a✔ Kit saved to slot &e" + destSlot + "&a!"));
                }
                case SET_CONFIG_INT -> {
                    int val;
                    try { val = Integer.parseInt(text); } catch (NumberFormatException e) {
                        player.sendMessage(CC.color("&cInvalid number."));
                        return;
                    }
                    // presetName here is the config path picked in plugin settings, such as
                    // max-kits-per-player, repair-gear-percent or sharing.expire-minutes. The
                    // parsed integer is written under that path and the config saved; typing 5 for
                    // max-kits-per-player stores 5 and logs the detail max-kits-per-player -> 5.
                    plugin.getConfig().set(input.presetName, val);
                    plugin.saveConfig();
                    plugin.getLogManager().record(player.getName(),
                            LogManager.Action.PLUGIN_SETTING_CHANGED,
                            input.presetName + " -> " + val);
                    player.sendMessage(CC.color("&a✔ &e" + input.presetName + " &7set to &f" + val));
                    // Plugin settings reopen so the new value is visible right away.
                    plugin.getGUIManager().openPluginSettings(player);
                }
                case ADD_PRESET_ITEM -> {
                    // The name is upper-cased and spaces become underscores before the Material
                    // lookup, so typing diamond sword checks DIAMOND_SWORD. An unknown name is
                    // reported and settings reopen without any change.
                    String matName = text.toUpperCase().replace(" ", "_");
                    try {
                        Material.valueOf(matName);
                    } catch (IllegalArgumentException e) {
                        player.sendMessage(CC.color("&cUnknown material: &f" + matName));
                        plugin.getGUIManager().openPluginSettings(player);
                        return;
                    }
                    // The display-items list is copied into a new ArrayList before changing it; a
                    // material already listed is not added a second time, and only an actual
                    // addition writes and saves the config.
                    List<String> items = new ArrayList<>(
                            plugin.getConfig().getStringList("presets.display-items"));
                    if (!items.contains(matName)) {
                        items.add(matName);
                        plugin.getConfig().set("presets.display-items", items);
                        plugin.saveConfig();
                        player.sendMessage(CC.color("&a✔ Added &f" + matName + "&a to preset display items."));
                    } else {
                        player.sendMessage(CC.color("&7That item is already in the list."));
                    }
                    // Plugin settings reopen in both the added and already-listed cases.
                    plugin.getGUIManager().openPluginSettings(player);
                }

                case CREATE_CLAIM_KIT -> {
                    // The text was already trimmed, so a length below 1 means the message was
                    // blank, and no kit is created.
                    if (text.length() < 1) {
                        player.sendMessage(CC.color("&cKit name cannot be empty.")); return;
                    }
                    // generateId derives the new kit's id from the typed name; the kit is stored
                    // under that id, logged with the PRESET_CREATED action and a detail naming the
                    // id, and opened in the claim kit editor by id.
                    String id = plugin.getClaimKitManager().generateId(text);
                    ClaimKit newKit = new ClaimKit(id, text);
                    plugin.getClaimKitManager().addKit(newKit);
                    plugin.getLogManager().record(player.getName(),
                            LogManager.Action.PRESET_CREATED, "Claim kit created: " + id);
                    player.sendMessage(CC.color("&a✔ Claim kit &e" + text + "&a created!"));
                    plugin.getGUIManager().openClaimKitEditor(player, id);
                }
                case RENAME_CLAIM_KIT -> {
                    // Claim kits are looked up by id, so only the display name changes and the
                    // editor reopens with the same id. If the kit was deleted in the meantime,
                    // nothing is sent and no menu opens.
                    ClaimKit ck = plugin.getClaimKitManager().getKit(input.presetName);
                    if (ck != null) { ck.setName(text); plugin.getClaimKitManager().save();
                        player.sendMessage(CC.color("&a✔ Claim kit renamed to &e" + text));
                        plugin.getGUIManager().openClaimKitEditor(player, input.presetName); }
                }
                case SET_CK_DISPLAY -> {
                    // Uses the same upper-case and underscore normalising as the preset
                    // display-item prompt. A valid material is set as the kit's icon and saved
                    // when the kit still exists; an unknown one only prints an error. The claim
                    // kit editor reopens in both cases.
                    String mat = text.toUpperCase().replace(" ", "_");
                    try {
                        Material m = Material.valueOf(mat);
                        ClaimKit ck = plugin.getClaimKitManager().getKit(input.presetName);
                        if (ck != null) { ck.setDisplayItem(m); plugin.getClaimKitManager().save(); }
                        player.sendMessage(CC.color("&a✔ Display item set to &f" + mat)); }
                    catch (IllegalArgumentException e) { player.sendMessage(CC.color("&cUnknown material: &f" + mat)); }
                    plugin.getGUIManager().openClaimKitEditor(player, input.presetName);
                }
                case SET_CK_LIMIT_TOTAL, SET_CK_LIMIT_WINDOW, SET_CK_LIMIT_MINS -> {
                    int val;
                    // Math.max clamps negative input to 0, so typing -3 stores 0. A non-number
                    // returns early without reopening any menu.
                    try { val = Math.max(0, Integer.parseInt(text)); }
                    catch (NumberFormatException e) { player.sendMessage(CC.color("&cInvalid number.")); return; }
                    ClaimKit ck = plugin.getClaimKitManager().getKit(input.presetName);
                    if (ck != null) {
                        // The inner switch on the same prompt type picks which of the three limit
                        // setters receives the value; the claim kit manager then saves.
                        switch (input.type) {
                            case SET_CK_LIMIT_TOTAL -> ck.setMaxClaimsPerPlayer(val);
                            case SET_CK_LIMIT_WINDOW -> ck.setMaxClaimsPerWindow(val);
                            case SET_CK_LIMIT_MINS -> ck.setWindowMinutes(val);
                            default -> {}
                        }
                        plugin.getClaimKitManager().save();
                        player.sendMessage(CC.color("&a✔ Limit updated."));
                    }
                    // The limits menu reopens after a parsed number even if the kit id no longer
                    // resolved.
                    plugin.getGUIManager().openClaimLimits(player, input.presetName);
                }
            }
        });
    }

    /**
     * HIGH priority runs this after listeners at LOWEST, LOW and NORMAL, so the setCancelled calls
     * made in the handlers take precedence over theirs.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onClick(InventoryClickEvent event) {
        // Non-player clickers are ignored, and a player with no GUISession gets vanilla click
        // handling, so inventories not opened through the GUI manager are left alone.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        GUISession session = plugin.getGUIManager().getSession(player);
        if (session == null) return;

        // Menus are recognised only by view title; the predicates are tried in this order and the
        // first match handles the click, so a title that matched two predicates would go to the
        // earlier menu.
        if (MainMenuGUI.isMainMenu(title)) {
            handleMainMenu(event, player, session);
        } else if (KitRoomGUI.isKitRoom(title)) {
            handleKitRoom(event, player, session);
        } else if (KitEditorGUI.isKitEditor(title)) {
            handleKitEditor(event, player, session);
        } else if (EnderChestKitGUI.isEnderChestKit(title)) {
            handleEnderChestKit(event, player, session);
        } else if (PresetBrowserGUI.isPresetBrowser(title)) {
            handlePresetBrowser(event, player, session);
        } else if (PresetEditorGUI.isPresetEditor(title)) {
            handlePresetEditor(event, player, session);
        } else if (KitSlotSelectorGUI.isKitSelector(title)) {
            handleKitSelector(event, player, session);
        } else if (ColorPickerGUI.isColorPicker(title)) {
            handleColorPicker(event, player, session);
        } else if (DisplayItemPickerGUI.isDisplayPicker(title)) {
            handleDisplayItemPicker(event, player, session);
        } else if (PersonalPresetLayoutGUI.isPersonalLayout(title)) {
            handlePersonalPresetLayout(event, player, session);
        } else if (ShareKitGUI.isShareKitSelect(title)) {
            handleShareKitSelect(event, player, session);
        } else if (ShareCodeGUI.isShareReceive(title)) {
            handleShareCodeReceive(event, player, session);
        } else if (BKSettingsGUI.isBKSettings(title)) {
            handleBKSettings(event, player, session);
        } else if (BeginnerSettingsGUI.isBeginnerSettings(title)) {
            handleBeginnerSettings(event, player, session);
        } else if (PluginSettingsGUI.isPluginSettings(title)) {
            handlePluginSettings(event, player, session);
        } else if (KitsConfigGUI.isKitsConfig(title)) {
            handleKitsConfig(event, player, session);
        } else if (LogsGUI.isLogsGUI(title)) {
            handleLogsGUI(event, player, session);
        } else if (KitClaimGUI.isKitClaimGUI(title)) {
            handleKitClaimGUI(event, player, session);
        } else if (KitTypeSelectGUI.isKitTypeSelect(title)) {
            handleKitTypeSelect(event, player, session);
        } else if (CKBrowserGUI.isCKBrowser(title)) {
            handleCKBrowser(event, player, session);
        } else if (ClaimKitEditorGUI.isCKEditor(title)) {
            handleCKEditor(event, player, session);
        } else if (ClaimLimitsGUI.isClaimLimits(title)) {
            handleClaimLimits(event, player, session);
        } else if (GuiEditorGUI.isGuiEditor(title)) {
            handleGuiEditor(event, player, session);
        } else if (PresetDisplayItemsGUI.isPresetDisplayItems(title)) {
            handlePresetDisplayItems(event, player, session);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        GUISession session = plugin.getGUIManager().getSession(player);
        if (session == null) return;

        // Raw slots below the top inventory's size belong to the menu; slots at or above it are
        // the player's own inventory, which every branch below leaves free.
        int invSize = event.getInventory().getSize();

        if (KitRoomGUI.isKitRoom(title)) {
            // An op in edit mode may drag into the kit room's item area but not into slot 45 and
            // above; anyone else is blocked from dragging into any menu slot. One blocked slot
            // cancels the whole drag.
            boolean editMode = KitRoomGUI.isEditMode(session);
            if (player.isOp() && editMode) {
                // allow drags in the item area only, not the bottom button row
                for (int s : event.getRawSlots()) {
                    if (s >= 45 && s < invSize) { event.setCancelled(true); return; }
                }
            } else {
                for (int s : event.getRawSlots()) {
                    if (s < invSize) { event.setCancelled(true); return; }
                }
            }
        } else if (KitEditorGUI.isKitEditor(title)) {
            // The kit editor blocks a drag if any touched slot is a control slot, 45 up to the
            // menu size, or one of the filler slots 41-44; slots 0-40 hold the kit and accept
            // drags.
            for (int s : event.getRawSlots()) {
                if (s >= 45 && s < invSize) { event.setCancelled(true); return; }
                if (s >= 41 && s <= 44) { event.setCancelled(true); return; }
            }
        } else if (EnderChestKitGUI.isEnderChestKit(title)) {
            for (int s : event.getRawSlots()) {
                // Only the first 27 menu slots of the ender chest kit editor accept drags; slot 27
                // and up within the menu are buttons or filler.
                if (s >= 27 && s < invSize) { event.setCancelled(true); return; }
            }
        } else if (PresetEditorGUI.isPresetEditor(title)) {
            for (int s : event.getRawSlots()) {
                if (s >= 45 && s < invSize) { event.setCancelled(true); return; }
                if (s >= 41 && s <= 44) { event.setCancelled(true); return; }
            }
        } else if (PersonalPresetLayoutGUI.isPersonalLayout(title)) {
            // Same control and filler rule as the kit editor; the second loop also rejects any
            // drag that touches the player's own inventory, so nothing from outside can be dragged
            // into a personal layout.
            for (int s : event.getRawSlots()) { if (s >= 45 && s < invSize) { event.setCancelled(true); return; } if (s >= 41 && s <= 44) { event.setCancelled(true); return; } }
            for (int s : event.getRawSlots()) { if (s >= invSize) { event.setCancelled(true); return; } }
        } else if (MainMenuGUI.isMainMenu(title) || PresetBrowserGUI.isPresetBrowser(title)
                || KitSlotSelectorGUI.isKitSelector(title) || ColorPickerGUI.isColorPicker(title)
                || DisplayItemPickerGUI.isDisplayPicker(title)
                || PresetDisplayItemsGUI.isPresetDisplayItems(title)) {
            // These menus are made of buttons only, so any drag that touches one of their slots is
            // cancelled.
            for (int s : event.getRawSlots()) {
                if (s < invSize) { event.setCancelled(true); return; }
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
    }

    // ─────────────────────────────────────────────────────────────
    //  Main Menu Handler
    // ─────────────────────────────────────────────────────────────

    private void handleMainMenu(InventoryClickEvent event, Player player, GUISession session) {
        // Every click is cancelled first so icons cannot be taken; clicks in the player's own
        // inventory, or outside the window where the clicked inventory is null, stop right after
        // that.
        event.setCancelled(true);
        if (event.getClickedInventory() == null || event.getClickedInventory() != event.getInventory()) return;

        int slot = event.getRawSlot();

        // Kit item slots
        int kitSlotFromKit = MainMenuGUI.getKitSlotForGui(slot);
        // getKitSlotForGui returns a kit number of 1 or more for kit icons and less than 1 for
        // every other slot. Kits above max-kits-per-player, default 9, are refused: with a limit
        // of 5, clicking kit 7 only prints that it is not available.
        if (kitSlotFromKit >= 1) {
            if (kitSlotFromKit > plugin.getConfig().getInt("max-kits-per-player", 9)) {
                player.sendMessage(CC.color("&cKit " + kitSlotFromKit + " is not available."));
                return;
            }
            PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(kitSlotFromKit);
            // Right-click opens the editor; left-click also opens it when the kit is empty, since
            // there is nothing to load; left-click on a filled kit loads it and closes the menu.
            if (event.isRightClick()) {
                // Right-click = open kit editor
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openKitEditor(player, kitSlotFromKit);
            } else if (kit.isEmpty()) {
                // Empty kit: open editor
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openKitEditor(player, kitSlotFromKit);
            } else {
                // Load kit
                loadKit(player, kit);
                player.closeInventory();
            }
            return;
        }

        // Ender chest kit slots
        int ecKitSlot = MainMenuGUI.getEcSlotForGui(slot);
        // getEcSlotForGui works the same way for ender chest kit icons: right-click edits that
        // kit's ender chest layout, any other click loads it straight into the player's real ender
        // chest.
        if (ecKitSlot >= 1) {
            if (event.isRightClick()) {
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openEnderChestKit(player, ecKitSlot);
            } else {
                loadKitEnderChest(player, ecKitSlot);
            }
            return;
        }

        // Filler row
        if (slot >= 27 && slot <= 35) return;

        // The remaining slots are matched against MainMenuGUI's button constants; a click on an
        // unlisted slot does nothing because the event is already cancelled.
        switch (slot) {
            case MainMenuGUI.SLOT_KIT_ROOM -> {
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openKitRoom(player, 1);
            }
            case MainMenuGUI.SLOT_PRESETS -> {
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openPresetBrowser(player, 1);
            }
            case MainMenuGUI.SLOT_CLEAR_INV -> {
                // Shift+Click = clear inventory
                if (!event.isShiftClick()) {
                    player.sendMessage(CC.color("&eShift-Click to confirm clearing your inventory."));
                    return;
                }
                player.getInventory().clear();
                player.getInventory().setHelmet(null);
                player.getInventory().setChestplate(null);
                player.getInventory().setLeggings(null);
                player.getInventory().setBoots(null);
                player.getInventory().setItemInOffHand(null);
                player.sendMessage(CC.color("&c❌ Inventory cleared!"));
                playSound(player, Sound.BLOCK_ANVIL_LAND);
                plugin.getGUIManager().openMainMenu(player); // Refresh
            }
            case MainMenuGUI.SLOT_SHARE -> {
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openShareKitSelect(player);
            }
            case MainMenuGUI.SLOT_REPAIR -> {
                // Repair works on the player's live inventory; the menu stays open.
                repairGear(player);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    //  Kit Room Handler
    // ─────────────────────────────────────────────────────────────

    private void handleKitRoom(InventoryClickEvent event, Player player, GUISession session) {
        int rawSlot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        int page = session.getPage();
        boolean editMode = KitRoomGUI.isEditMode(session);
        boolean isOp = player.isOp();
        // icons chooses between the two bottom-row layouts, page icons or page turning, from the
        // plugin; editMode comes from the session that opened this kit room.
        boolean icons = KitRoomGUI.isIconsMode(plugin);

        // Clicks in the player's own inventory are allowed, except a shift-click by a non-op
        // outside edit mode, which would move items up into the room.
        if (rawSlot >= invSize) {
            if (!isOp && !editMode && event.isShiftClick()) {
                event.setCancelled(true);
            }
            return;
        }

        // Slots from CONTENT_SIZE up are buttons and are cancelled before dispatch. Clicks below
        // CONTENT_SIZE fall through to the end without being cancelled, so items in the content
        // area can be picked up.
        if (rawSlot >= KitRoomGUI.CONTENT_SIZE) {
            event.setCancelled(true);

            if (icons) {
                // ── PAGE_ICONS mode: slots 45–53 ─────────────────────────
                switch (rawSlot) {
                    case KitRoomGUI.PI_BACK -> {
                        // Leaving by Back while an op is in edit mode saves the open page first,
                        // so edits are kept.
                        if (editMode && isOp) saveCurrentKitRoomPage(player, event.getInventory(), page);
                        playSound(player, Sound.UI_BUTTON_CLICK);
                        plugin.getGUIManager().openMainMenu(player);
                    }
                    case KitRoomGUI.PI_REFILL -> {
                        playSound(player, Sound.UI_BUTTON_CLICK);
                        // Refill reopens the current page with the same edit mode.
                        plugin.getGUIManager().openKitRoom(player, page, editMode);
                    }
                    // The five category buttons jump to fixed pages 1 to 5 through navigate, which
                    // saves the current page first when an op is editing.
                    case KitRoomGUI.PI_BASICS -> navigate(player, 1, editMode, event.getInventory(), page);
                    case KitRoomGUI.PI_UTILS -> navigate(player, 2, editMode, event.getInventory(), page);
                    case KitRoomGUI.PI_POTIONS -> navigate(player, 3, editMode, event.getInventory(), page);
                    case KitRoomGUI.PI_CRYSTAL -> navigate(player, 4, editMode, event.getInventory(), page);
                    case KitRoomGUI.PI_MISC -> navigate(player, 5, editMode, event.getInventory(), page);
                    case KitRoomGUI.PI_EDIT -> {
                        // The edit toggle is op-only. Turning edit mode off saves the page and
                        // reopens it read-only; turning it on only reopens the page editable and
                        // saves nothing yet.
                        if (!isOp) return;
                        if (editMode) {
                            saveKitRoomPage(player, event.getInventory(), page);
                            player.sendMessage(CC.color("&a✔ Edit mode off. Changes saved."));
                            plugin.getGUIManager().openKitRoom(player, page, false);
                        } else {
                            player.sendMessage(CC.color("&c✏ Edit mode ON. Make changes freely. Click the toggle again to save."));
                            plugin.getGUIManager().openKitRoom(player, page, true);
                        }
                    }
                }
            } else {
                // ── PAGE_TURN mode: bottom-row buttons ───────────
                switch (rawSlot) {
                    case KitRoomGUI.PT_PREV -> {
                        // On page 1 there is no previous page, so the click is ignored.
                        if (page > 1) { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openKitRoom(player, page - 1); }
                    }
                    case KitRoomGUI.PT_SAVE -> {
                        if (!isOp) return;
                        // Saving a page in page-turn mode needs an op and a shift-click; a plain
                        // click prints the hint instead.
                        if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to confirm save.")); return; }
                        saveKitRoomPage(player, event.getInventory(), page);
                    }
                    case KitRoomGUI.PT_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openMainMenu(player); }
                    case KitRoomGUI.PT_NEXT -> {
                        // Non-ops stop at max-kitroom-pages, default 3. An op going past it raises
                        // the kit room manager's page count to the new page: with a maximum of 3,
                        // an op on page 3 opens page 4 and the count becomes 4.
                        int np = page + 1;
                        int max = plugin.getConfig().getInt("max-kitroom-pages", 3);
                        if (!isOp && np > max) return;
                        if (isOp && np > max) plugin.getKitRoomManager().setMaxPages(np);
                        playSound(player, Sound.UI_BUTTON_CLICK);
                        plugin.getGUIManager().openKitRoom(player, np);
                    }
                }
            }
            return;
        }

        // Inventory area
        if (isOp && editMode) {
            // OP edit mode: allow free editing, no special cancellations needed
            return;
        }
    }

    /**
     * Shared by the category buttons: persists the current page when an op is editing, plays the
     * click, then opens destPage keeping the same edit mode.
     */
    private void navigate(Player player, int destPage, boolean editMode, Inventory inv, int currentPage) {
        if (editMode && player.isOp()) saveKitRoomPage(player, inv, currentPage);
        playSound(player, Sound.UI_BUTTON_CLICK);
        plugin.getGUIManager().openKitRoom(player, destPage, editMode);
    }

    /**
     * Passes straight through to saveKitRoomPage; the page-icons Back button calls it.
     */
    private void saveCurrentKitRoomPage(Player player, Inventory inv, int currentPage) {
        saveKitRoomPage(player, inv, currentPage);
    }

    // ─────────────────────────────────────────────────────────────
    //  Kit Editor Handler
    // ─────────────────────────────────────────────────────────────

    private void handleKitEditor(InventoryClickEvent event, Player player, GUISession session) {
        int rawSlot = event.getRawSlot();
        int invSize = event.getInventory().getSize();

        // Clicks in the player's own inventory are left untouched so items can move between it and
        // the editor.
        if (rawSlot >= invSize) return; // inventory

        // Slot 45 and up are buttons and are cancelled; slots 0-40 hold the kit being edited and
        // stay editable; 41-44 are handled below the switch.
        if (rawSlot >= 45) {
            event.setCancelled(true);
            // The kit number comes from the session, set when the editor was opened for that kit.
            int kitSlot = session.getKitSlot();

            switch (rawSlot) {
                case KitEditorGUI.CTRL_BACK -> {
                    // No autosave — changes discarded
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openMainMenu(player);
                }
                // Kit Room and the right-click ender chest edit autosave first, so work in
                // progress survives leaving the editor; Back, Rename and Clear do not save.
                case KitEditorGUI.CTRL_KITROOM -> {
                    autosaveKitEditor(player, event.getInventory(), kitSlot);
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openKitRoom(player, 1);
                }
                case KitEditorGUI.CTRL_ECHEST -> {
                    // Right-click edits this kit's ender chest layout after autosaving; left-click
                    // loads the stored ender chest into the player's ender chest and leaves the
                    // editor open.
                    if (event.isRightClick()) {
                        autosaveKitEditor(player, event.getInventory(), kitSlot);
                        playSound(player, Sound.UI_BUTTON_CLICK);
                        plugin.getGUIManager().openEnderChestKit(player, kitSlot);
                    } else {
                        loadKitEnderChest(player, kitSlot);
                    }
                }
                case KitEditorGUI.CTRL_IMPORT -> {
                    // Copy player's current inventory into the editor
                    importInventoryToEditor(player, event.getInventory());
                    // Import only overwrites the editor's slots; nothing is stored until Save or
                    // an autosaving button is used.
                    playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
                    player.sendMessage(CC.color("&b⬆ &7Inventory imported into kit editor!"));
                }
                case KitEditorGUI.CTRL_RENAME -> {
                    // Renaming is refused when allow-kit-rename is false, default true. Otherwise
                    // the menu closes and a RENAME_KIT prompt keeps kitSlot for onChat to finish.
                    if (!plugin.getConfig().getBoolean("allow-kit-rename", true)) {
                        player.sendMessage(CC.color("&cRenaming kits is disabled."));
                        return;
                    }
                    // No autosave — discard any in-progress changes
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType the new kit name in chat. &7Type &fcancel &7to abort."));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.RENAME_KIT, kitSlot, null));
                }
                case KitEditorGUI.CTRL_CLEAR -> {
                    // Shift-click confirm — no autosave
                    if (!event.isShiftClick()) {
                        player.sendMessage(CC.color("&eShift-Click Clear to confirm."));
                        return;
                    }
                    // After the shift-click check the stored kit is emptied and saved at once, the
                    // kit-cleared message gets {kit} replaced with the kit name, and the editor
                    // reopens showing the empty kit.
                    PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(kitSlot);
                    kit.clear();
                    plugin.getPlayerDataManager().save(player);
                    String msg = plugin.getConfig().getString("messages.kit-cleared", "&e✔ Kit &7{kit}&e cleared.")
                            .replace("{kit}", kit.getName());
                    player.sendMessage(CC.color(msg)); playSound(player, Sound.BLOCK_ANVIL_LAND);
                    plugin.getGUIManager().openKitEditor(player, kitSlot);
                }
                case KitEditorGUI.CTRL_SAVE -> saveKitEditor(player, event.getInventory(), kitSlot);
            }
            return;
        }

        // Block filler slots 41-44
        if (rawSlot >= 41 && rawSlot <= 44) {
            event.setCancelled(true);
        }
    }

    // ─────────────────────────────────────────────────────────────
    //  Ender Chest Kit Handler
    // ─────────────────────────────────────────────────────────────

    private void handleEnderChestKit(InventoryClickEvent event, Player player, GUISession session) {
        int rawSlot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        // Clicks in the player's own inventory pass. Slots from EC_SIZE up are buttons and
        // cancelled; slots below are the editable ender chest layout and any other top click is
        // left alone.
        if (rawSlot >= invSize) return;

        if (rawSlot >= EnderChestKitGUI.EC_SIZE) {
            event.setCancelled(true);
            int kitSlot = session.getKitSlot();
            switch (rawSlot) {
                case EnderChestKitGUI.CTRL_BACK -> {
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openMainMenu(player);
                }
                case EnderChestKitGUI.CTRL_CLEAR -> {
                    if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click Clear to confirm.")); return; }
                    // Shift-click confirms; the stored ender chest layout for this kit slot is
                    // removed and saved immediately, then the editor reopens empty.
                    plugin.getPlayerDataManager().get(player).clearKitEnderChest(kitSlot);
                    plugin.getPlayerDataManager().save(player);
                    player.sendMessage(CC.color("&e✔ Kit &d" + kitSlot + "&e Ender Chest cleared."));
                    playSound(player, Sound.BLOCK_ANVIL_LAND);
                    plugin.getGUIManager().openEnderChestKit(player, kitSlot);
                }
                case EnderChestKitGUI.CTRL_SAVE -> saveEnderChestKit(player, event.getInventory(), kitSlot);
            }
            return;
        }
    }

    // ─────────────────────────────────────────────────────────────
    //  Preset Browser Handler
    // ─────────────────────────────────────────────────────────────

    private void handlePresetBrowser(InventoryClickEvent event, Player player, GUISession session) {
        // Every click is cancelled, and clicks that are not in the browser's own inventory stop
        // here.
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        int page = session.getPage();

        // Slot 45 and up are controls. Back steps one page back, or to the main menu from page 1;
        // New is op-only and starts a CREATE_PRESET chat prompt; Next opens page + 1.
        if (slot >= 45) {
            switch (slot) {
                case PresetBrowserGUI.CTRL_BACK -> {
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    if (page > 1) plugin.getGUIManager().openPresetBrowser(player, page - 1);
                    else plugin.getGUIManager().openMainMenu(player);
                }
                case PresetBrowserGUI.CTRL_NEW -> {
                    if (!player.isOp()) return;
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType the preset name in chat. &7Type &fcancel &7to abort."));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.CREATE_PRESET, 0, null));
                }
                case PresetBrowserGUI.CTRL_NEXT -> {
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openPresetBrowser(player, page + 1);
                }
            }
            return;
        }

        // Preset list area
        List<PresetKit> list = new ArrayList<>(plugin.getPresetKitManager().getAllPresets());
        // getPresetAtSlot maps the slot and page onto a copy of the preset list; null means the
        // slot holds no preset.
        PresetKit preset = PresetBrowserGUI.getPresetAtSlot(slot, page, list);
        if (preset == null) return;

        boolean isShift = event.isShiftClick();
        boolean isRight = event.isRightClick();

        // Shift-right-click by an op opens the preset editor; any other shift-click, including a
        // non-op's shift-right-click, opens the kit slot selector to copy the preset into a kit;
        // plain right-click opens the player's personal layout; a plain left-click loads the
        // preset and closes the menu.
        if (isShift && isRight && player.isOp()) {
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openPresetEditor(player, preset.getName());
        } else if (isShift) {
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openKitSlotSelector(player, preset.getName());
        } else if (isRight) {
            // Right-click → open personal preset layout editor
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openPersonalPresetLayout(player, preset.getName());
        } else {
            loadPresetDirect(player, preset);
            player.closeInventory();
        }
    }

    // ─────────────────────────────────────────────────────────────
    //  Preset Editor Handler
    // ─────────────────────────────────────────────────────────────

    private void handlePresetEditor(InventoryClickEvent event, Player player, GUISession session) {
        // Non-ops have every click in the preset editor cancelled, including clicks in their own
        // inventory.
        if (!player.isOp()) { event.setCancelled(true); return; }
        int rawSlot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        if (rawSlot >= invSize) return;

        // Same layout as the kit editor: slot 45 and up are buttons, 41-44 filler, 0-40 the
        // preset's items; the preset name comes from the session.
        if (rawSlot >= 45) {
            event.setCancelled(true);
            String pname = session.getPresetName();
            switch (rawSlot) {
                case PresetEditorGUI.CTRL_BACK -> {
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openPresetBrowser(player, 1);
                }
                case PresetEditorGUI.CTRL_KITROOM -> {
                    // Kit Room, Display Item and Colour autosave first so edits survive the round
                    // trip; Kit Room opens page 1 without a click sound.
                    autosavePresetEditor(player, event.getInventory(), pname);
                    plugin.getGUIManager().openKitRoom(player, 1);
                }
                case PresetEditorGUI.CTRL_DISPLAY -> {
                    // Autosave before going to display item picker
                    autosavePresetEditor(player, event.getInventory(), pname);
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openDisplayItemPicker(player, pname);
                }
                case PresetEditorGUI.CTRL_COLOR -> {
                    autosavePresetEditor(player, event.getInventory(), pname);
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openColorPicker(player, pname);
                }
                case PresetEditorGUI.CTRL_RENAME -> {
                    // No autosave — name is entered in chat
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType new preset name in chat. &7Type &fcancel &7to abort."));
                    // Rename stores the current name in the RENAME_PRESET prompt; onChat uses it
                    // to find and move the preset.
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.RENAME_PRESET, 0, pname));
                }
                case PresetEditorGUI.CTRL_IMPORT -> {
                    // Copy player's current inventory into this preset
                    importInventoryToEditor(player, event.getInventory());
                    playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
                    player.sendMessage(CC.color("&b⬆ &7Inventory imported into preset!"));
                }
                case PresetEditorGUI.CTRL_DELETE -> {
                    // No autosave — being deleted
                    if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click Delete to confirm.")); return; }
                    // Shift-click confirms; the preset is deleted by name, logged as
                    // PRESET_DELETED, announced, and the browser reopens at page 1.
                    plugin.getPresetKitManager().deletePreset(pname);
                    plugin.getLogManager().record(player.getName(), LogManager.Action.PRESET_DELETED, pname);
                    player.sendMessage(CC.color("&c✔ Preset &f" + pname + "&c deleted."));
                    playSound(player, Sound.BLOCK_ANVIL_LAND);
                    plugin.getGUIManager().openPresetBrowser(player, 1);
                }
                case PresetEditorGUI.CTRL_SAVE -> savePresetEditor(player, event.getInventory(), pname);
            }
            return;
        }

        if (rawSlot >= 41 && rawSlot <= 44) { event.setCancelled(true); return; }
    }

    // ─────────────────────────────────────────────────────────────
    //  Kit Slot Selector (apply preset to slot) Handler
    // ─────────────────────────────────────────────────────────────

    private void handleKitSelector(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        // Slots 0-8 map to kits 1-9, so clicking slot 4 applies the preset to Kit 5; other slots
        // are ignored.
        if (slot < 0 || slot > 8) return;
        int kitSlot = slot + 1;
        String presetName = session.getPresetName();
        // The preset name comes from the session set when the selector opened; if the preset was
        // deleted meanwhile the player is sent back to the main menu.
        PresetKit preset = plugin.getPresetKitManager().getPreset(presetName);
        if (preset == null) { player.sendMessage(CC.color("&cPreset not found.")); plugin.getGUIManager().openMainMenu(player); return; }

        PlayerData data = plugin.getPlayerDataManager().get(player);
        PlayerKit kit = data.getKit(kitSlot);
        // The target kit is emptied first so none of its old items remain, and each preset item is
        // cloned so the kit and the preset hold separate ItemStack objects.
        kit.clear();
        for (Map.Entry<Integer, ItemStack> e : preset.getItems().entrySet()) {
            kit.setItem(e.getKey(), e.getValue().clone());
        }
        plugin.getPlayerDataManager().save(player);
        String msg = plugin.getConfig().getString("messages.preset-applied",
                        "&a✔ Preset &e{preset}&a applied to &eKit {slot}&a.")
                .replace("{preset}", presetName).replace("{slot}", String.valueOf(kitSlot));
        player.sendMessage(CC.color(msg));
        playSound(player, Sound.ENTITY_PLAYER_LEVELUP);
        plugin.getGUIManager().openMainMenu(player);
    }

    // ─────────────────────────────────────────────────────────────
    //  Helper Methods
    // ─────────────────────────────────────────────────────────────

    private void saveKitRoomPage(Player player, Inventory inv, int page) {
        // Collects the occupied content slots, 0 up to CONTENT_SIZE - 1, keyed by their GUI slot
        // number; button slots are not read. Only occupied slots are in the map passed to
        // savePage.
        Map<Integer, ItemStack> items = new HashMap<>();
        for (int i = 0; i < KitRoomGUI.CONTENT_SIZE; i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;
            items.put(i, item.clone());
        }
        plugin.getKitRoomManager().savePage(page, items);
        // Each save is logged with the page number and announced with the kitroom-saved message,
        // {page} replaced by the number.
        plugin.getLogManager().record(player.getName(), LogManager.Action.KITROOM_PAGE_SAVED, "Page " + page);
        String msg = plugin.getConfig().getString("messages.kitroom-saved",
                        "&a✔ Kit Room page &e{page}&a saved for all players!")
                .replace("{page}", String.valueOf(page));
        player.sendMessage(CC.color(msg));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
    }

    /**
     * Empties the stored kit and rebuilds it from GUI slots 0-40. A negative result from
     * guiSlotToPlayerKitSlot marks a slot with no kit position, which is skipped. Items whose
     * display name contains both [ and ] are treated as labels and dropped, and
     * isKitRoomItemAllowed may drop more. An item in a slot that maps to kit slot 5 is cloned into
     * kit slot 5.
     */
    private void saveKitEditor(Player player, Inventory inv, int kitSlot) {
        PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(kitSlot);
        kit.clear();
        for (int guiSlot = 0; guiSlot <= 40; guiSlot++) {
            int pkSlot = KitEditorGUI.guiSlotToPlayerKitSlot(guiSlot);
            if (pkSlot < 0) continue;
            ItemStack item = inv.getItem(guiSlot);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.hasItemMeta() && item.getItemMeta().getDisplayName().contains("[")
                    && item.getItemMeta().getDisplayName().contains("]")) {
                // Skip label items (display names containing [ and ])
                continue;
            }
            if (!isKitRoomItemAllowed(item)) continue;
            kit.setItem(pkSlot, item.clone());
        }
        plugin.getPlayerDataManager().save(player);
        String msg = plugin.getConfig().getString("messages.kit-saved", "&a✔ Kit &e{kit}&a saved!")
                .replace("{kit}", kit.getName());
        player.sendMessage(CC.color(msg));
        // The save sound is resolved from the save-sound config name, default MEDIUM, by
        // PluginSettingsGUI.resolveSound.
        playSound(player, PluginSettingsGUI.resolveSound(plugin.getConfig().getString("save-sound", "MEDIUM"), false));
        plugin.getGUIManager().openKitEditor(player, kitSlot);
    }

    /**
     * Autosave the kit editor contents silently (no message, no sound, no reopen).
     * Called before navigating from the editor to another GUI.
     */
    private void autosaveKitEditor(Player player, Inventory inv, int kitSlot) {
        // Same slot mapping and filters as saveKitEditor; keep the two loops matching when either
        // changes.
        PlayerKit kit = plugin.getPlayerDataManager().get(player).getKit(kitSlot);
        kit.clear();
        for (int guiSlot = 0; guiSlot <= 40; guiSlot++) {
            int pkSlot = KitEditorGUI.guiSlotToPlayerKitSlot(guiSlot);
            if (pkSlot < 0) continue;
            ItemStack item = inv.getItem(guiSlot);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.hasItemMeta() && item.getItemMeta().getDisplayName().contains("[")
                    && item.getItemMeta().getDisplayName().contains("]")) continue;
            if (!isKitRoomItemAllowed(item)) continue;
            kit.setItem(pkSlot, item.clone());
        }
        plugin.getPlayerDataManager().save(player);
    }

    /** With only-save-kitroom-items on, a kit keeps only materials the kit room holds. */
    private boolean isKitRoomItemAllowed(ItemStack item) {
        // The match is by material name only: if the kit room holds any DIAMOND_SWORD, every
        // diamond sword passes whatever its enchantments or meta. With the setting off, every item
        // passes.
        return !plugin.getConfig().getBoolean("only-save-kitroom-items", false)
                || plugin.getKitRoomManager().getAllItems().containsKey(item.getType().name());
    }

    /**
     * Copy the player's current inventory into the open editor GUI:
     *   • Hotbar (player 0-8)    → GUI slots 27-35
     *   • Main inv (player 9-35) → GUI slots 0-26
     *   • Armor + offhand        → GUI slots 36-40
     */
    private void importInventoryToEditor(Player player, Inventory editorInv) {
        // Empty or air slots write null so leftovers in the editor are cleared, and items are
        // cloned so the editor holds copies, not the player's own stacks. Example: hotbar slot 3
        // goes to GUI slot 30, and player slot 12 goes to GUI slot 3.
        PlayerInventory pi = player.getInventory();

        // Hotbar (player slots 0-8) → editor row 3 (GUI slots 27-35)
        for (int i = 0; i <= 8; i++) {
            ItemStack item = pi.getItem(i);
            editorInv.setItem(i + 27, (item != null && item.getType() != Material.AIR) ? item.clone() : null);
        }

        // Main inventory (player slots 9-35) → editor rows 0-2 (GUI slots 0-26)
        for (int i = 9; i <= 35; i++) {
            ItemStack item = pi.getItem(i);
            editorInv.setItem(i - 9, (item != null && item.getType() != Material.AIR) ? item.clone() : null);
        }

        // Armor + offhand → editor row 4 (GUI slots 36-40)
        ItemStack helmet     = pi.getHelmet();
        ItemStack chestplate = pi.getChestplate();
        ItemStack leggings   = pi.getLeggings();
        ItemStack boots      = pi.getBoots();
        ItemStack offhand    = pi.getItemInOffHand();
        editorInv.setItem(36, (helmet     != null && helmet.getType()     != Material.AIR) ? helmet.clone()     : null);
        editorInv.setItem(37, (chestplate != null && chestplate.getType() != Material.AIR) ? chestplate.clone() : null);
        editorInv.setItem(38, (leggings   != null && leggings.getType()   != Material.AIR) ? leggings.clone()   : null);
        editorInv.setItem(39, (boots      != null && boots.getType()      != Material.AIR) ? boots.clone()      : null);
        editorInv.setItem(40, (offhand    != null && offhand.getType()    != Material.AIR) ? offhand.clone()    : null);
    }

    private void saveEnderChestKit(Player player, Inventory inv, int kitSlot) {
        // Refused when allow-enderchest-kit is false, default true. Otherwise the stored layout
        // for this kit is cleared, then clones of the occupied slots 0 to EC_SIZE - 1 are stored
        // by the same index, and the player's data is saved.
        if (!plugin.getConfig().getBoolean("allow-enderchest-kit", true)) {
            player.sendMessage(CC.color("&cEnder chest kits are disabled."));
            return;
        }
        PlayerData data = plugin.getPlayerDataManager().get(player);
        data.clearKitEnderChest(kitSlot);
        for (int i = 0; i < EnderChestKitGUI.EC_SIZE; i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && item.getType() != Material.AIR) {
                data.setKitEnderChestItem(kitSlot, i, item.clone());
            }
        }
        plugin.getPlayerDataManager().save(player);
        player.sendMessage(CC.color("&a✔ Kit &d" + kitSlot + "&a Ender Chest Kit saved!"));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        plugin.getGUIManager().openEnderChestKit(player, kitSlot);
    }

    private void savePresetEditor(Player player, Inventory inv, String presetName) {
        // A preset missing from the manager is recreated under the same name rather than failing.
        // Only the [ ] label check filters items here; the kit-room material rule is not applied
        // to presets.
        PresetKit preset = plugin.getPresetKitManager().getPreset(presetName);
        if (preset == null) preset = new PresetKit(presetName);
        preset.clear();
        for (int guiSlot = 0; guiSlot <= 40; guiSlot++) {
            int pkSlot = KitEditorGUI.guiSlotToPlayerKitSlot(guiSlot);
            if (pkSlot < 0) continue;
            ItemStack item = inv.getItem(guiSlot);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.hasItemMeta() && item.getItemMeta().getDisplayName().contains("[")
                    && item.getItemMeta().getDisplayName().contains("]")) continue;
            preset.setItem(pkSlot, item.clone());
        }
        plugin.getPresetKitManager().savePreset(preset);
        plugin.getLogManager().record(player.getName(), LogManager.Action.PRESET_EDITED, presetName);
        String msg = plugin.getConfig().getString("messages.preset-saved", "&a✔ Preset &e{name}&a saved!")
                .replace("{name}", presetName);
        player.sendMessage(CC.color(msg));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        plugin.getGUIManager().openPresetEditor(player, presetName);
    }

    /**
     * Silently autosave the preset editor contents (no message, no reopen).
     */
    private void autosavePresetEditor(Player player, Inventory inv, String presetName) {
        // Same loop as savePresetEditor without logging, message, sound or reopen.
        PresetKit preset = plugin.getPresetKitManager().getPreset(presetName);
        if (preset == null) preset = new PresetKit(presetName);
        preset.clear();
        for (int guiSlot = 0; guiSlot <= 40; guiSlot++) {
            int pkSlot = KitEditorGUI.guiSlotToPlayerKitSlot(guiSlot);
            if (pkSlot < 0) continue;
            ItemStack item = inv.getItem(guiSlot);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.hasItemMeta() && item.getItemMeta().getDisplayName().contains("[")
                    && item.getItemMeta().getDisplayName().contains("]")) continue;
            preset.setItem(pkSlot, item.clone());
        }
        plugin.getPresetKitManager().savePreset(preset);
    }

    private void loadPresetDirect(Player player, PresetKit preset) {
        // Uses the player's personal layout when one is stored for this preset name, otherwise the
        // preset's own slots.
        PlayerData data = plugin.getPlayerDataManager().get(player);
        Map<Integer, ItemStack> layout = data.hasPersonalPresetLayout(preset.getName())
                ? data.getPersonalPresetLayout(preset.getName())
                : preset.getItems();

        // The inventory is cleared before filling; keys 0-35 go to the same storage index, 36 to
        // 39 to helmet, chestplate, leggings and boots, 40 to the off-hand, and any other key is
        // ignored.
        player.getInventory().clear();
        for (Map.Entry<Integer, ItemStack> entry : layout.entrySet()) {
            int pkSlot = entry.getKey();
            ItemStack item = entry.getValue().clone();
            if      (pkSlot >= 0  && pkSlot <= 8)  player.getInventory().setItem(pkSlot, item);
            else if (pkSlot >= 9  && pkSlot <= 35) player.getInventory().setItem(pkSlot, item);
            else if (pkSlot == 36) player.getInventory().setHelmet(item);
            else if (pkSlot == 37) player.getInventory().setChestplate(item);
            else if (pkSlot == 38) player.getInventory().setLeggings(item);
            else if (pkSlot == 39) player.getInventory().setBoots(item);
            else if (pkSlot == 40) player.getInventory().setItemInOffHand(item);
        }
        // Also load Ender Chest from most recently loaded kit
        Map<Integer, ItemStack> ecKit = data.getKitEnderChest(data.getLastLoadedKitSlot());
        // The ender chest comes from the last loaded kit's stored layout and is replaced only when
        // that layout has items; otherwise the current ender chest is kept. Loading a preset does
        // not change the last loaded kit slot.
        if (!ecKit.isEmpty()) {
            player.getEnderChest().clear();
            ecKit.forEach((s, i) -> player.getEnderChest().setItem(s, i.clone()));
        }
        player.sendMessage(CC.color("&a✔ Loaded preset &e" + preset.getName() + "&a!"));
        playSound(player, Sound.ENTITY_PLAYER_LEVELUP);
    }

    private void loadKit(Player player, PlayerKit kit) {
        // Clears the inventory and fills it with clones using the same slot mapping as
        // loadPresetDirect.
        player.getInventory().clear();

        for (Map.Entry<Integer, ItemStack> entry : kit.getItems().entrySet()) {
            int pkSlot = entry.getKey();
            ItemStack item = entry.getValue().clone();
            if      (pkSlot >= 0  && pkSlot <= 8)  player.getInventory().setItem(pkSlot, item);
            else if (pkSlot >= 9  && pkSlot <= 35) player.getInventory().setItem(pkSlot, item);
            else if (pkSlot == 36) player.getInventory().setHelmet(item);
            else if (pkSlot == 37) player.getInventory().setChestplate(item);
            else if (pkSlot == 38) player.getInventory().setLeggings(item);
            else if (pkSlot == 39) player.getInventory().setBoots(item);
            else if (pkSlot == 40) player.getInventory().setItemInOffHand(item);
        }

        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Recording the kit's slot lets preset loads and loadEnderChestKit reuse this kit's ender
        // chest; the data is saved right away.
        data.setLastLoadedKitSlot(kit.getSlot());
        plugin.getPlayerDataManager().save(player);

        // Load ender chest for this kit slot
        Map<Integer, ItemStack> ecKit = data.getKitEnderChest(kit.getSlot());
        // The ender chest is replaced only when this kit has a stored ender chest layout; a kit
        // without one leaves the ender chest as it was.
        if (!ecKit.isEmpty()) {
            player.getEnderChest().clear();
            for (Map.Entry<Integer, ItemStack> ec : ecKit.entrySet()) {
                player.getEnderChest().setItem(ec.getKey(), ec.getValue().clone());
            }
        }

        // The kit name is inserted into the kit-loaded message; the load sound comes from
        // load-sound, default SOFT, resolved by PluginSettingsGUI.
        String msg = plugin.getConfig().getString("messages.kit-loaded", "&a✔ Loaded &e{kit}&a!")
                .replace("{kit}", CC.color(kit.getName()));
        player.sendMessage(CC.color(msg));

        player.playSound(player.getLocation(), PluginSettingsGUI.resolveSound(
                plugin.getConfig().getString("load-sound", "SOFT"), true), 1f, 1f);
    }

    /**
     * Public, and also used by the main menu and the kit editor. An empty stored layout is
     * reported and leaves the ender chest untouched; otherwise the ender chest is cleared and
     * refilled with clones by slot index.
     */
    public void loadKitEnderChest(Player player, int kitSlot) {
        Map<Integer, ItemStack> ecKit = plugin.getPlayerDataManager().get(player).getKitEnderChest(kitSlot);
        if (ecKit.isEmpty()) { player.sendMessage(CC.color("&cKit &d" + kitSlot + "&c has no ender chest kit saved.")); return; }
        player.getEnderChest().clear();
        for (Map.Entry<Integer, ItemStack> entry : ecKit.entrySet()) {
            player.getEnderChest().setItem(entry.getKey(), entry.getValue().clone());
        }
        player.sendMessage(CC.color("&a✔ Kit &d" + kitSlot + "&a Ender Chest loaded!"));
        playSound(player, Sound.BLOCK_ENDER_CHEST_OPEN);
    }

    /**
     * Loads the ender chest of whichever kit loadKit recorded last.
     */
    public void loadEnderChestKit(Player player) {
        PlayerData data = plugin.getPlayerDataManager().get(player);
        loadKitEnderChest(player, data.getLastLoadedKitSlot());
    }

    // ─────────────────────────────────────────────────────────────
    //  Personal Preset Layout Handler
    // ─────────────────────────────────────────────────────────────

    private void handlePersonalPresetLayout(InventoryClickEvent event, Player player, GUISession session) {
        int rawSlot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        String pname = session.getPresetName();
        // Every click in the player's own inventory is cancelled with a message, so nothing new
        // can enter the layout that way.
        if (rawSlot >= invSize) { event.setCancelled(true); player.sendMessage(CC.color("&cYou can only rearrange items already in the layout.")); return; }

        // Slot 45 and up are buttons; slots 41-44 are filler; slots 0-40 may be rearranged, but
        // shift-clicks there are cancelled too.
        if (rawSlot >= 45) {
            event.setCancelled(true);
            switch (rawSlot) {
                case PersonalPresetLayoutGUI.CTRL_BACK -> {
                    playSound(player, Sound.UI_BUTTON_CLICK);
                    plugin.getGUIManager().openPresetBrowser(player, 1);
                }
                case PersonalPresetLayoutGUI.CTRL_LOAD -> {
                    // Load saves the layout first and then loads the preset if it still exists.
                    // When the count check in savePersonalPresetLayout fails, that save is skipped
                    // and the load uses the previously stored layout or the preset's own slots.
                    savePersonalPresetLayout(player, event.getInventory(), pname);
                    PresetKit preset = plugin.getPresetKitManager().getPreset(pname);
                    if (preset != null) { player.closeInventory(); loadPresetDirect(player, preset); }
                }
                case PersonalPresetLayoutGUI.CTRL_RESET -> {
                    // Shift-click removes the personal layout, so later loads fall back to the
                    // preset's own slots, and the layout menu reopens showing the original.
                    if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to reset to the original layout.")); return; }
                    plugin.getPlayerDataManager().get(player).clearPersonalPresetLayout(pname);
                    plugin.getPlayerDataManager().save(player);
                    player.sendMessage(CC.color("&6↺ Layout reset to original preset."));
                    playSound(player, Sound.BLOCK_ANVIL_LAND);
                    plugin.getGUIManager().openPersonalPresetLayout(player, pname);
                }
                case PersonalPresetLayoutGUI.CTRL_SAVE -> savePersonalPresetLayout(player, event.getInventory(), pname);
            }
            return;
        }

        if (rawSlot >= 41 && rawSlot <= 44) { event.setCancelled(true); return; }

        // Allow free rearranging within the kit items area
        // But prevent adding items not already present
        // We track this on save by comparing item count
        if (event.isShiftClick()) { event.setCancelled(true); return; }
    }

    private void savePersonalPresetLayout(Player player, Inventory inv, String pname) {
        PresetKit preset = plugin.getPresetKitManager().getPreset(pname);
        if (preset == null) { player.sendMessage(CC.color("&cPreset no longer exists.")); return; }

        // Rebuilds the layout from GUI slots 0-40, skipping empty slots, black glass filler and
        // slots with no kit position.
        Map<Integer, ItemStack> newLayout = new HashMap<>();
        for (int guiSlot = 0; guiSlot <= 40; guiSlot++) {
            if (guiSlot >= 41 && guiSlot <= 44) continue;
            ItemStack item = inv.getItem(guiSlot);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.getType() == Material.BLACK_STAINED_GLASS_PANE) continue;
            int pkSlot = KitEditorGUI.guiSlotToPlayerKitSlot(guiSlot);
            if (pkSlot >= 0) newLayout.put(pkSlot, item.clone());
        }

        // Safety check: total item count should match
        int originalCount = preset.getItems().size();
        // The layout is refused when its item count differs from the preset's: with a 12-item
        // preset, moving one item out of the layout leaves 11 and nothing is stored. Only the
        // number of occupied slots is compared, not which items they hold.
        if (newLayout.size() != originalCount) {
            player.sendMessage(CC.color("&cLayout mismatch! You have &f" + newLayout.size()
                    + "&c items but the preset has &f" + originalCount + "&c. Please don't remove items."));
            return;
        }

        // On success the layout is stored for this player under the preset name and saved, and the
        // browser reopens at page 1.
        plugin.getPlayerDataManager().get(player).setPersonalPresetLayout(pname, newLayout);
        plugin.getPlayerDataManager().save(player);
        player.sendMessage(CC.color("&a✔ Personal layout saved for &e" + pname + "&a!"));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        plugin.getGUIManager().openPresetBrowser(player, 1);
    }

    // ─────────────────────────────────────────────────────────────
    //  Color Picker Handler
    // ─────────────────────────────────────────────────────────────

    private void handleColorPicker(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        String pname = session.getPresetName();

        // Slot 26 returns to the preset editor; other slots go through getCodeForSlot, where null
        // means no colour is there.
        if (slot == 26) {
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openPresetEditor(player, pname);
            return;
        }

        String code = ColorPickerGUI.getCodeForSlot(slot);
        if (code == null) return;

        PresetKit preset = plugin.getPresetKitManager().getPreset(pname);
        if (preset == null) return;
        // The chosen code is stored on the preset and saved; the confirmation prefixes the code to
        // the preset name.
        preset.setNameColor(code);
        plugin.getPresetKitManager().savePreset(preset);
        player.sendMessage(CC.color("&a✔ Name color set to: " + code + preset.getName()));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        plugin.getGUIManager().openPresetEditor(player, pname);
    }

    // ─────────────────────────────────────────────────────────────
    //  Display Item Picker Handler
    // ─────────────────────────────────────────────────────────────

    private void handleDisplayItemPicker(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        // The back button's slot depends on the menu size, so it is computed from invSize; only
        // slots before it can be picked.
        int backSlot = DisplayItemPickerGUI.getBackSlot(invSize);
        String pname = session.getPresetName();

        if (slot == backSlot) {
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openPresetEditor(player, pname);
            return;
        }

        if (slot < 0 || slot >= backSlot) return;
        ItemStack clicked = event.getCurrentItem();
        // Empty slots and black glass filler are ignored; otherwise the clicked item's material
        // becomes the preset's icon and the editor reopens.
        if (clicked == null || clicked.getType() == Material.AIR
                || clicked.getType() == Material.BLACK_STAINED_GLASS_PANE) return;

        PresetKit preset = plugin.getPresetKitManager().getPreset(pname);
        if (preset == null) return;
        preset.setDisplayItem(clicked.getType());
        plugin.getPresetKitManager().savePreset(preset);
        player.sendMessage(CC.color("&a✔ Display item set to &f" + clicked.getType().name() + "&a!"));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        plugin.getGUIManager().openPresetEditor(player, pname);
    }

    // ─────────────────────────────────────────────────────────────
    //  Utilities
    // ─────────────────────────────────────────────────────────────

    private void playSound(Player player, Sound sound) {
        // Shared click feedback at volume 0.6 and normal pitch, played at the player's location
        // through Player.playSound, so only that player hears it.
        player.playSound(player.getLocation(), sound, 0.6f, 1.0f);
    }

    // ─────────────────────────────────────────────────────────────
    //  Settings and Sharing Handlers
    // ─────────────────────────────────────────────────────────────

    private void handleKitTypeSelect(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        // Op-only: for non-ops the click stays cancelled and nothing else happens.
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        String title = event.getView().getTitle();
        // The title carries the settings level that opened this menu; Back uses it to decide where
        // to return.
        String level = KitTypeSelectGUI.extractLevel(title);
        int slot = event.getRawSlot();
        switch (slot) {
            case KitTypeSelectGUI.SLOT_VKR -> {
                String current = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
                // The config is written and logged only when the value changes, so re-selecting
                // the current type leaves no log entry. Both choices then open the beginner
                // settings menu.
                if (!current.equals("VIRTUAL_KITROOM")) setConfigAndLog(player, "kit-type", "VIRTUAL_KITROOM");
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openBeginnerSettings(player);
            }
            case KitTypeSelectGUI.SLOT_KC -> {
                String current = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
                if (!current.equals("KIT_CLAIM")) setConfigAndLog(player, "kit-type", "KIT_CLAIM");
                playSound(player, Sound.UI_BUTTON_CLICK);
                plugin.getGUIManager().openBeginnerSettings(player);
            }
            case KitTypeSelectGUI.SLOT_BACK -> { // Back
                playSound(player, Sound.UI_BUTTON_CLICK);
                // Any level other than beginner returns to the main settings menu.
                switch (level) {
                    case "beginner" -> plugin.getGUIManager().openBeginnerSettings(player);
                    default          -> plugin.getGUIManager().openBKSettings(player);
                }
            }
        }
    }

    private void handlePresetDisplayItems(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        // The last two slots are Add and Back; in a 54-slot menu they are 52 and 53. Item icons
        // sit in the slot equal to their list index.
        int addSlot  = invSize - 2;
        int backSlot = invSize - 1;

        if (slot == backSlot) {
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openPluginSettings(player);
            return;
        }
        if (slot == addSlot) {
            player.closeInventory();
            player.sendMessage(CC.color("&eType a material name (e.g. DIAMOND_SWORD) in chat, or 'cancel'."));
            // Add closes the menu and starts an ADD_PRESET_ITEM prompt for a material name.
            chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.ADD_PRESET_ITEM, 0, null));
            return;
        }
        // Remove on shift-click
        List<String> items = new ArrayList<>(plugin.getConfig().getStringList("presets.display-items"));
        if (slot >= 0 && slot < items.size()) {
            if (event.isShiftClick()) {
                // Shift-click removes the entry whose index equals the clicked slot, writes the
                // shorter list back and saves the config; a plain click on an item only prints a
                // hint.
                String removed = items.remove(slot);
                plugin.getConfig().set("presets.display-items", items);
                plugin.saveConfig();
                player.sendMessage(CC.color("&c✖ Removed &f" + removed + "&c from preset display items."));
                playSound(player, Sound.BLOCK_ANVIL_LAND);
                plugin.getGUIManager().openPresetDisplayItems(player);
            } else {
                player.sendMessage(CC.color("&7Shift-Click to remove this item, or use the &aAdd&7 button to add one."));
            }
        }
    }

    private void repairGear(Player player) {
        // Restores pct percent of each item's maximum durability, with damage floored at 0. With
        // maxDur 250 and 40 percent, restore is 100, so damage 160 becomes 60 and damage 60
        // becomes 0.
        int pct = plugin.getConfig().getInt("repair-gear-percent", 100);
        int repaired = 0;
        // Storage (0-35), armour and off hand
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null || item.getType() == Material.AIR) continue;
            // Only items enchanted with Mending whose meta is Damageable are repaired.
            if (!item.containsEnchantment(Enchantment.MENDING)) continue;
            if (!(item.getItemMeta() instanceof Damageable dmg)) continue;
            int maxDur = item.getType().getMaxDurability();
            int restore = (int) (maxDur * (pct / 100.0));
            dmg.setDamage(Math.max(0, dmg.getDamage() - restore));
            // getItemMeta returns a copy, so the changed meta has to be set back on the item for
            // the repair to take effect.
            item.setItemMeta(dmg);
            // The count includes every Mending item processed, even one that had no damage.
            repaired++;
        }
        if (repaired == 0) {
            player.sendMessage(CC.color(plugin.getConfig()
                    .getString("messages.repair-none", "&7No items with Mending found to repair.")));
        } else {
            player.sendMessage(CC.color(plugin.getConfig()
                    .getString("messages.repair-done", "&a✔ Repaired &e{count}&a item(s)!")
                    .replace("{count}", String.valueOf(repaired))));
            playSound(player, Sound.BLOCK_ANVIL_USE);
        }
    }

    private void handleShareKitSelect(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        // Slots 0-8 map to kits 1-9; ShareKitGUI.handleKitClick takes it from there.
        if (slot < 0 || slot > 8) return;
        int kitSlot = slot + 1;
        playSound(player, Sound.UI_BUTTON_CLICK);
        plugin.getGUIManager().getShareKitGUI().handleKitClick(player, kitSlot);
    }

    private void handleShareCodeReceive(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        // The share code and its items were put on the session when this menu opened; if either is
        // missing the menu just closes.
        String code = session.getShareCode();
        Map<Integer, ItemStack> items = session.getSharedKitItems();
        if (items == null || code == null) { player.closeInventory(); return; }

        switch (slot) {
            case ShareCodeGUI.CTRL_LOAD -> { // Load directly
                // Apply shared kit items to player inventory
                player.getInventory().clear();
                // Load clears the inventory and applies clones with the usual kit slot mapping;
                // the player's saved kits do not change.
                items.forEach((s, i) -> {
                    if      (s >= 0  && s <= 8)  player.getInventory().setItem(s, i.clone());
                    else if (s >= 9  && s <= 35) player.getInventory().setItem(s, i.clone());
                    else if (s == 36) player.getInventory().setHelmet(i.clone());
                    else if (s == 37) player.getInventory().setChestplate(i.clone());
                    else if (s == 38) player.getInventory().setLeggings(i.clone());
                    else if (s == 39) player.getInventory().setBoots(i.clone());
                    else if (s == 40) player.getInventory().setItemInOffHand(i.clone());
                });
                // The code is revoked after a load unless the share manager allows infinite uses.
                if (!plugin.getShareKitManager().isInfiniteUses()) plugin.getShareKitManager().revokeCode(code);
                player.sendMessage(CC.color("&a✔ Shared kit loaded!"));
                playSound(player, Sound.ENTITY_PLAYER_LEVELUP);
                player.closeInventory();
            }
            case ShareCodeGUI.CTRL_SAVE -> { // Save to slot
                player.closeInventory();
                player.sendMessage(CC.color("&eType the kit slot (1–9) to save this kit to, or 'cancel'."));
                // Save passes the code on in a SAVE_SHARED_KIT prompt, which asks for a kit slot
                // and looks the code up again in onChat.
                chatInputs.put(player.getUniqueId(),
                        new PendingChatInput(ChatInputType.SAVE_SHARED_KIT, 0, code));
            }
            // Discard only closes the menu; it does not revoke the code.
            case ShareCodeGUI.CTRL_DISCARD -> { // Discard
                player.sendMessage(CC.color("&7Shared kit discarded."));
                player.closeInventory();
            }
        }
    }

    private void handleBKSettings(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        // Op-only; for non-ops the click stays cancelled and nothing else happens.
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        switch (slot) {
            case BKSettingsGUI.SLOT_BASIC -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openBeginnerSettings(player); }
            case BKSettingsGUI.SLOT_KIT_TYPE -> {
                String cur = plugin.getConfig().getString("kit-type", "VIRTUAL_KITROOM");
                // Toggles kit-type between VIRTUAL_KITROOM and KIT_CLAIM; any stored value other
                // than VIRTUAL_KITROOM becomes VIRTUAL_KITROOM. The write, log and message are
                // done inline here rather than through setConfigAndLog.
                String next = cur.equals("VIRTUAL_KITROOM") ? "KIT_CLAIM" : "VIRTUAL_KITROOM";
                plugin.getConfig().set("kit-type", next); plugin.saveConfig();
                plugin.getLogManager().record(player.getName(),
                        LogManager.Action.PLUGIN_SETTING_CHANGED,
                        "kit-type -> " + next);
                player.sendMessage(CC.color("&a✔ Kit Type set to &e" + next));
                playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
                plugin.getGUIManager().openBKSettings(player);
            }
            // The Advanced slot only prints a notice.
            case BKSettingsGUI.SLOT_ADVANCED -> player.sendMessage(CC.color("&7&oAdvanced settings are coming in 1.0.7!"));
            case BKSettingsGUI.SLOT_LOGS -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openLogsGUI(player, 1); }
        }
    }

    private void handleBeginnerSettings(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        switch (slot) {
            // Opens the kit type selector tagged beginner, so its Back button returns here.
            case BeginnerSettingsGUI.SLOT_KIT_TYPE -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openKitTypeSelect(player, "beginner"); }
            case BeginnerSettingsGUI.SLOT_PLUGIN_SET -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openPluginSettings(player); }
            case BeginnerSettingsGUI.SLOT_KITS_CONFIG -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openKitsConfig(player); }
            case BeginnerSettingsGUI.SLOT_PERMS -> player.sendMessage(CC.color("&7Coming soon — Will be Compatible with Player Perms and LuckPerms. Stay Tuned."));
            case BeginnerSettingsGUI.SLOT_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openBKSettings(player); }
        }
    }

    private void handlePluginSettings(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        switch (slot) {
            // General
            case PluginSettingsGUI.S_KIT_LIMITS -> {
                // Numeric settings need a shift-click, then close the menu and start a
                // SET_CONFIG_INT prompt whose presetName is the config path to write.
                if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to change the kit limit.")); return; }
                player.closeInventory();
                player.sendMessage(CC.color("&eType the new kit limit (1–9) in chat, or 'cancel'."));
                chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CONFIG_INT, 0, "max-kits-per-player"));
            }
            // Boolean settings flip through toggleConfig and reopen the menu to show the new
            // state.
            case PluginSettingsGUI.S_ALLOW_ECHEST -> { toggleConfig(player, "allow-enderchest-kit"); plugin.getGUIManager().openPluginSettings(player); }
            case PluginSettingsGUI.S_KIT_DISPLAY -> {
                String cur = plugin.getConfig().getString("kit-display-type", "FIRST_ITEM");
                // Flips between FIRST_ITEM and CHEST; any other stored value becomes FIRST_ITEM.
                setConfigAndLog(player, "kit-display-type", cur.equals("FIRST_ITEM") ? "CHEST" : "FIRST_ITEM");
                plugin.getGUIManager().openPluginSettings(player);
            }
            case PluginSettingsGUI.S_KITROOM_MODE -> { // Kit Room Mode toggle
                String cur = plugin.getConfig().getString("kitroom-mode", "PAGE_ICONS");
                // Flips between PAGE_ICONS and PAGE_TURN; any other stored value becomes
                // PAGE_ICONS.
                String next = cur.equals("PAGE_ICONS") ? "PAGE_TURN" : "PAGE_ICONS";
                setConfigAndLog(player, "kitroom-mode", next);
                plugin.getGUIManager().openPluginSettings(player);
            }
            case PluginSettingsGUI.S_MAX_PAGES -> { // Max Pages (only active in PAGE_TURN)
                String mode = plugin.getConfig().getString("kitroom-mode", "PAGE_ICONS");
                // Max pages applies only in page-turn mode, so the click does nothing while
                // PAGE_ICONS is set.
                if (mode.equals("PAGE_ICONS")) return; // blocked
                if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to change max pages.")); return; }
                player.closeInventory();
                player.sendMessage(CC.color("&eType the new max pages in chat, or 'cancel'."));
                chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CONFIG_INT, 0, "max-kitroom-pages"));
            }
            // Safety
            case PluginSettingsGUI.S_ONLY_KITROOM -> { toggleConfig(player, "only-save-kitroom-items"); plugin.getGUIManager().openPluginSettings(player); }
            case PluginSettingsGUI.S_ALLOW_RENAME -> { toggleConfig(player, "allow-kit-rename");         plugin.getGUIManager().openPluginSettings(player); }
            case PluginSettingsGUI.S_REPAIR_PCT -> {
                if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to change the repair %.")); return; }
                player.closeInventory();
                player.sendMessage(CC.color("&eType the repair percentage (1–100) in chat, or 'cancel'."));
                chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CONFIG_INT, 0, "repair-gear-percent"));
            }
            // Kit Share
            case PluginSettingsGUI.S_SHARE_EXPIRY -> {
                if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to change the expiry time.")); return; }
                player.closeInventory();
                player.sendMessage(CC.color("&eType the new expiry time in minutes, or 'cancel'."));
                chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CONFIG_INT, 0, "sharing.expire-minutes"));
            }
            // Sounds — click to cycle
            case PluginSettingsGUI.S_SAVE_SOUND -> {
                // nextSound returns the option after the current one, so each click steps to the
                // next; defaults are MEDIUM for save-sound and SOFT for load-sound.
                String next = PluginSettingsGUI.nextSound(
                        plugin.getConfig().getString("save-sound", "MEDIUM"));
                setConfigAndLog(player, "save-sound", next);
                plugin.getGUIManager().openPluginSettings(player);
            }
            case PluginSettingsGUI.S_LOAD_SOUND -> {
                String next = PluginSettingsGUI.nextSound(
                        plugin.getConfig().getString("load-sound", "SOFT"));
                setConfigAndLog(player, "load-sound", next);
                plugin.getGUIManager().openPluginSettings(player);
            }
            // Preset Display Items
            case PluginSettingsGUI.S_PRESET_ITEMS -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openPresetDisplayItems(player); }
            // Back
            case PluginSettingsGUI.S_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openBeginnerSettings(player); }
        }
    }

    private void handleKitsConfig(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        switch (slot) {
            // Kit Room opens page 1 straight into edit mode; the other slots open the preset
            // browser, claim kit browser or GUI editor, or go back.
            case KitsConfigGUI.SLOT_KITROOM -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openKitRoom(player, 1, true); }
            case KitsConfigGUI.SLOT_PRESETS -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openPresetBrowser(player, 1); }
            case KitsConfigGUI.SLOT_LIMITS -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openCKBrowser(player, 1); }
            case KitsConfigGUI.SLOT_GUI_EDITOR -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openGuiEditor(player); }
            case KitsConfigGUI.SLOT_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openBeginnerSettings(player); }
        }
    }

    private void handleLogsGUI(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        int page = session.getPage();
        // Prev does nothing on page 1; Next opens page + 1; Back returns to the main settings
        // menu.
        if (slot == LogsGUI.CTRL_PREV) { if (page > 1) plugin.getGUIManager().openLogsGUI(player, page - 1); }
        else if (slot == LogsGUI.CTRL_NEXT) { plugin.getGUIManager().openLogsGUI(player, page + 1); }
        else if (slot == LogsGUI.CTRL_BACK) { plugin.getGUIManager().openBKSettings(player); }
        else if (slot == LogsGUI.CTRL_RESET) {
            // Full reset — shift-click required
            if (!event.isShiftClick()) {
                player.sendMessage(CC.color("&cShift-Click to confirm a FULL RESET of all plugin data."));
                return;
            }
            // Empties kit room pages 1 to getMaxPages by saving empty maps, deletes each preset by
            // name, clears the log, then records the reset so it is the first entry in the fresh
            // log. Player kits and claim kits are not touched here.
            for (int p = 1; p <= plugin.getKitRoomManager().getMaxPages(); p++)
                plugin.getKitRoomManager().savePage(p, new HashMap<>());
            plugin.getPresetKitManager().getPresetNames().forEach(plugin.getPresetKitManager()::deletePreset);
            plugin.getLogManager().clearAll();
            plugin.getLogManager().record(player.getName(),
                    LogManager.Action.ALL_RESET,
                    "Full plugin reset performed");
            player.sendMessage(CC.color("&c⚠ Full reset complete. Kit room, presets, and logs have been cleared."));
            playSound(player, Sound.ENTITY_WITHER_SPAWN);
            plugin.getGUIManager().openLogsGUI(player, 1);
        } else if (slot >= 0 && slot < LogsGUI.PER_PAGE) {
            // Remove individual entry on click
            List<LogManager.LogEntry> entries =
                    plugin.getLogManager().getPage(page, LogsGUI.PER_PAGE);
            // A click in the first PER_PAGE slots maps to the entry at that index on the current
            // page, and that entry is removed by its id, not by its position.
            if (slot < entries.size()) {
                LogManager.LogEntry e = entries.get(slot);
                plugin.getLogManager().removeById(e.id());
                player.sendMessage(CC.color("&a✔ Log entry removed: &7" + e.detail()));
                plugin.getGUIManager().openLogsGUI(player, page);
            }
        }
    }

    private void toggleConfig(Player player, String key) {
        // A missing key reads as true, so the first toggle of an unset key writes false. The save,
        // log detail and chat message all use the new value.
        boolean cur = plugin.getConfig().getBoolean(key, true);
        plugin.getConfig().set(key, !cur);
        plugin.saveConfig();
        plugin.getLogManager().record(player.getName(),
                LogManager.Action.PLUGIN_SETTING_CHANGED,
                key + " -> " + !cur);
        player.sendMessage(CC.color("&a✔ &e" + key + " &7set to &f" + !cur));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
    }

    private void setConfigAndLog(Player player, String key, Object value) {
        // Writes value as given, saves the config, logs key -> value and reports it; callers
        // reopen their own menu afterwards.
        plugin.getConfig().set(key, value);
        plugin.saveConfig();
        plugin.getLogManager().record(player.getName(),
                LogManager.Action.PLUGIN_SETTING_CHANGED,
                key + " -> " + value);
        player.sendMessage(CC.color("&a✔ &e" + key + " &7set to &f" + value));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
    }

    // ─────────────────────────────────────────────────────────────
    //  Kit Claim GUI Handler
    // ─────────────────────────────────────────────────────────────

    private void handleKitClaimGUI(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        // Border slots are decorative; getClaimIndex maps the rest to positions in the claim kit
        // list, with a negative result meaning no kit.
        if (KitClaimGUI.BORDER_SLOTS.contains(slot)) return;
        int idx = KitClaimGUI.getClaimIndex(slot);
        if (idx < 0) return;
        List<ClaimKit> kits =
                plugin.getClaimKitManager().getKitList();
        if (idx >= kits.size()) return;
        ClaimKit kit = kits.get(idx);

        // Check claim eligibility
        String reason = kit.getBlockReason(player.getUniqueId());
        // getBlockReason returns null when the player may claim. LIMIT selects the limit message;
        // any other reason selects the wait message.
        if (reason != null) {
            String msg = reason.equals("LIMIT")
                    ? plugin.getConfig().getString("messages.claim-limit-reached",
                        "&cYou have reached the claim limit for that kit.")
                    : plugin.getConfig().getString("messages.claim-window-wait",
                        "&cYou must wait before claiming that kit again.");
            player.sendMessage(CC.color(msg));
            return;
        }

        // Apply kit to player inventory
        player.getInventory().clear();
        // Claiming clears the inventory and applies clones with the kit slot mapping; the ender
        // chest is not touched.
        kit.getItems().forEach((s, i) -> {
            ItemStack item = i.clone();
            if      (s >= 0  && s <= 8)  player.getInventory().setItem(s, item);
            else if (s >= 9  && s <= 35) player.getInventory().setItem(s, item);
            else if (s == 36) player.getInventory().setHelmet(item);
            else if (s == 37) player.getInventory().setChestplate(item);
            else if (s == 38) player.getInventory().setLeggings(item);
            else if (s == 39) player.getInventory().setBoots(item);
            else if (s == 40) player.getInventory().setItemInOffHand(item);
        });

        // The claim is recorded against the player's UUID only after the items are handed out,
        // then saved, so the limits count it from the next attempt.
        kit.recordClaim(player.getUniqueId());
        plugin.getClaimKitManager().save();
        String msg = plugin.getConfig().getString("messages.kit-claimed", "&a✔ Claimed &e{kit}&a!")
                .replace("{kit}", kit.getName());
        player.sendMessage(CC.color(msg));
        playSound(player, Sound.ENTITY_PLAYER_LEVELUP);
        player.closeInventory();
    }

    // ─────────────────────────────────────────────────────────────
    //  Claim Kit Browser Handler
    // ─────────────────────────────────────────────────────────────

    private void handleCKBrowser(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        int page = session.getPage();
        // Slots from CONTENT_SIZE up are controls: Prev ignores page 1, New prompts for a kit name
        // in chat, Back returns to kits config, Next opens page + 1.
        if (slot >= CKBrowserGUI.CONTENT_SIZE) {
            switch (slot) {
                case CKBrowserGUI.CTRL_PREV -> { if (page > 1) plugin.getGUIManager().openCKBrowser(player, page - 1); }
                case CKBrowserGUI.CTRL_NEW -> {
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType the kit name in chat. &7('cancel' to abort)"));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.CREATE_CLAIM_KIT, 0, null));
                }
                case CKBrowserGUI.CTRL_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openKitsConfig(player); }
                case CKBrowserGUI.CTRL_NEXT -> plugin.getGUIManager().openCKBrowser(player, page + 1);
            }
            return;
        }
        // Click a kit in the list
        List<ClaimKit> kits = plugin.getClaimKitManager().getKitList();
        // Converts the slot to a list index: on page 2, slot 3 maps to index CONTENT_SIZE + 3. An
        // index past the end is an empty slot and is ignored.
        int idx = (page - 1) * CKBrowserGUI.CONTENT_SIZE + slot;
        if (idx >= kits.size()) return;
        ClaimKit kit = kits.get(idx);
        // Shift-right-click deletes the kit; a plain right-click only prints the hint; any other
        // click opens the kit's editor.
        if (event.isRightClick()) {
            if (!event.isShiftClick()) {
                player.sendMessage(CC.color("&cShift-Right-Click to delete &f" + kit.getName())); return;
            }
            plugin.getClaimKitManager().deleteKit(kit.getId());
            player.sendMessage(CC.color("&c✖ Deleted claim kit: &f" + kit.getName()));
            playSound(player, Sound.BLOCK_ANVIL_LAND);
            plugin.getGUIManager().openCKBrowser(player, page);
        } else {
            playSound(player, Sound.UI_BUTTON_CLICK);
            plugin.getGUIManager().openClaimKitEditor(player, kit.getId());
        }
    }

    // ─────────────────────────────────────────────────────────────
    //  Claim Kit Editor Handler
    // ─────────────────────────────────────────────────────────────

    private void handleCKEditor(InventoryClickEvent event, Player player, GUISession session) {
        // Non-ops have every click cancelled. The layout matches the kit editor: own inventory
        // free, 45 and up buttons, 41-44 filler; the claim kit id comes from the session's preset
        // name field.
        if (!player.isOp()) { event.setCancelled(true); return; }
        int rawSlot = event.getRawSlot();
        int invSize = event.getInventory().getSize();
        if (rawSlot >= invSize) return;
        if (rawSlot >= 45) {
            event.setCancelled(true);
            String kitId = session.getPresetName();
            switch (rawSlot) {
                case ClaimKitEditorGUI.CTRL_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openCKBrowser(player, 1); }
                // Kit Room and Limits autosave the kit before leaving; the kit room opens out of
                // edit mode.
                case ClaimKitEditorGUI.CTRL_KITROOM -> { autosaveCKEditor(player, event.getInventory(), kitId); plugin.getGUIManager().openKitRoom(player, 1, false); }
                case ClaimKitEditorGUI.CTRL_RENAME -> {
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType new kit name in chat. &7('cancel' to abort)"));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.RENAME_CLAIM_KIT, 0, kitId));
                }
                case ClaimKitEditorGUI.CTRL_LIMITS -> { autosaveCKEditor(player, event.getInventory(), kitId); plugin.getGUIManager().openClaimLimits(player, kitId); }
                case ClaimKitEditorGUI.CTRL_DISPLAY -> {
                    // Changing the icon needs a shift-click, then a SET_CK_DISPLAY prompt takes a
                    // material name.
                    if (!event.isShiftClick()) { player.sendMessage(CC.color("&eShift-Click to change the display item.")); return; }
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType a material name (e.g. DIAMOND_SWORD) in chat. &7('cancel' to abort)"));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CK_DISPLAY, 0, kitId));
                }
                case ClaimKitEditorGUI.CTRL_IMPORT -> {
                    importInventoryToEditor(player, event.getInventory());
                    playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
                    player.sendMessage(CC.color("&b⬆ &7Inventory imported into claim kit!"));
                }
                case ClaimKitEditorGUI.CTRL_DELETE -> {
                    if (!event.isShiftClick()) { player.sendMessage(CC.color("&cShift-Click to confirm delete.")); return; }
                    // Shift-click confirms; the kit is deleted by id and the browser reopens at
                    // page 1.
                    plugin.getClaimKitManager().deleteKit(kitId);
                    player.sendMessage(CC.color("&c✖ Claim kit deleted."));
                    plugin.getGUIManager().openCKBrowser(player, 1);
                }
                case ClaimKitEditorGUI.CTRL_SAVE -> saveCKEditor(player, event.getInventory(), kitId);
            }
            return;
        }
        if (rawSlot >= 41 && rawSlot <= 44) event.setCancelled(true);
    }

    // ─────────────────────────────────────────────────────────────
    //  Claim Kit Limits Handler
    // ─────────────────────────────────────────────────────────────

    private void handleClaimLimits(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        if (event.getClickedInventory() != event.getInventory()) return;
        int slot = event.getRawSlot();
        String kitId = session.getPresetName();
        ClaimKit kit = plugin.getClaimKitManager().getKit(kitId);
        // If the kit id no longer resolves, clicks in this menu do nothing.
        if (kit == null) return;
        switch (slot) {
            case ClaimLimitsGUI.SLOT_TOTAL -> { // total limit
                // Each limit slot works the same way: shift-click types an exact value in chat,
                // left-click adds 1, any other click subtracts 1 with a floor of 0, so
                // right-clicking at 0 leaves 0. Each step saves and reopens to show the new value.
                if (event.isShiftClick()) {
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType max claims per player (0=unlimited):"));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CK_LIMIT_TOTAL, 0, kitId));
                } else if (event.isLeftClick()) {
                    kit.setMaxClaimsPerPlayer(Math.max(0, kit.getMaxClaimsPerPlayer() + 1));
                    plugin.getClaimKitManager().save(); plugin.getGUIManager().openClaimLimits(player, kitId);
                } else {
                    kit.setMaxClaimsPerPlayer(Math.max(0, kit.getMaxClaimsPerPlayer() - 1));
                    plugin.getClaimKitManager().save(); plugin.getGUIManager().openClaimLimits(player, kitId);
                }
            }
            case ClaimLimitsGUI.SLOT_WINDOW -> { // window limit
                if (event.isShiftClick()) {
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType max claims per window (0=unlimited):"));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CK_LIMIT_WINDOW, 0, kitId));
                } else if (event.isLeftClick()) {
                    kit.setMaxClaimsPerWindow(Math.max(0, kit.getMaxClaimsPerWindow() + 1));
                    plugin.getClaimKitManager().save(); plugin.getGUIManager().openClaimLimits(player, kitId);
                } else {
                    kit.setMaxClaimsPerWindow(Math.max(0, kit.getMaxClaimsPerWindow() - 1));
                    plugin.getClaimKitManager().save(); plugin.getGUIManager().openClaimLimits(player, kitId);
                }
            }
            case ClaimLimitsGUI.SLOT_MINS -> { // window duration
                if (event.isShiftClick()) {
                    player.closeInventory();
                    player.sendMessage(CC.color("&eType window duration in minutes (0=disabled):"));
                    chatInputs.put(player.getUniqueId(), new PendingChatInput(ChatInputType.SET_CK_LIMIT_MINS, 0, kitId));
                } else if (event.isLeftClick()) {
                    kit.setWindowMinutes(Math.max(0, kit.getWindowMinutes() + 1));
                    plugin.getClaimKitManager().save(); plugin.getGUIManager().openClaimLimits(player, kitId);
                } else {
                    kit.setWindowMinutes(Math.max(0, kit.getWindowMinutes() - 1));
                    plugin.getClaimKitManager().save(); plugin.getGUIManager().openClaimLimits(player, kitId);
                }
            }
            case ClaimLimitsGUI.SLOT_RESET -> { // reset
                if (!event.isShiftClick()) { player.sendMessage(CC.color("&cShift-Click to confirm reset.")); return; }
                // Clears both the lifetime and per-window claim records for this kit, so every
                // player's count starts over under the current limits.
                kit.getTotalClaims().clear(); kit.getWindowClaims().clear();
                plugin.getClaimKitManager().save();
                player.sendMessage(CC.color("&a✔ Claim records reset for &e" + kit.getName()));
                plugin.getGUIManager().openClaimLimits(player, kitId);
            }
            case ClaimLimitsGUI.SLOT_BACK -> { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openClaimKitEditor(player, kitId); }
        }
    }

    // ─────────────────────────────────────────────────────────────
    //  GUI Editor Handler (placeholder)
    // ─────────────────────────────────────────────────────────────

    private void handleGuiEditor(InventoryClickEvent event, Player player, GUISession session) {
        event.setCancelled(true);
        if (!player.isOp()) return;
        int slot = event.getRawSlot();
        // Back returns to kits config; any other slot only prints a notice.
        if (slot == GuiEditorGUI.SLOT_BACK) { playSound(player, Sound.UI_BUTTON_CLICK); plugin.getGUIManager().openKitsConfig(player); }
        else player.sendMessage(CC.color("&7&oGUI customisation is coming in 1.0.7!"));
    }

    /**
     * Rebuilds the claim kit from GUI slots 0-40 with the kit slot mapping, skipping empty slots,
     * black glass panes and slots with no kit position. Neither the [ ] label check nor the
     * kit-room rule applies here.
     */
    private void saveCKEditor(Player player, Inventory inv, String kitId) {
        ClaimKit kit = plugin.getClaimKitManager().getKit(kitId);
        if (kit == null) { player.sendMessage(CC.color("&cKit not found.")); return; }
        kit.clear();
        for (int gui = 0; gui <= 40; gui++) {
            if (gui >= 41 && gui <= 44) continue;
            ItemStack item = inv.getItem(gui);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.getType() == Material.BLACK_STAINED_GLASS_PANE) continue;
            int pk = KitEditorGUI.guiSlotToPlayerKitSlot(gui);
            if (pk >= 0) kit.setItem(pk, item.clone());
        }
        plugin.getClaimKitManager().save();
        plugin.getLogManager().record(player.getName(),
                LogManager.Action.PRESET_EDITED, "Claim kit saved: " + kitId);
        player.sendMessage(CC.color("&a✔ Claim kit &e" + kit.getName() + "&a saved!"));
        playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        plugin.getGUIManager().openClaimKitEditor(player, kitId);
    }

    private void autosaveCKEditor(Player player, Inventory inv, String kitId) {
        ClaimKit kit = plugin.getClaimKitManager().getKit(kitId);
        // Same loop as saveCKEditor without the log, message or reopen; a missing kit is skipped
        // silently.
        if (kit == null) return; kit.clear();
        for (int gui = 0; gui <= 40; gui++) {
            if (gui >= 41 && gui <= 44) continue;
            ItemStack item = inv.getItem(gui);
            if (item == null || item.getType() == Material.AIR) continue;
            if (item.getType() == Material.BLACK_STAINED_GLASS_PANE) continue;
            int pk = KitEditorGUI.guiSlotToPlayerKitSlot(gui);
            if (pk >= 0) kit.setItem(pk, item.clone());
        }
        plugin.getClaimKitManager().save();
    }

    // ─────────────────────────────────────────────────────────────
    //  Pending chat input sessions
    // ─────────────────────────────────────────────────────────────

    private enum ChatInputType {
        /**
         * Each constant picks a branch in onChat's switch and a menu in PendingChatInput.reopen.
         */
        RENAME_KIT, CREATE_PRESET, RENAME_PRESET, SHARE_KIT_RECIPIENT, SAVE_SHARED_KIT,
        SET_CONFIG_INT, ADD_PRESET_ITEM,
        CREATE_CLAIM_KIT, RENAME_CLAIM_KIT, SET_CK_DISPLAY,
        SET_CK_LIMIT_TOTAL, SET_CK_LIMIT_WINDOW, SET_CK_LIMIT_MINS
    }

    /**
     * Inner, non-static class so reopen can reach plugin. kitSlot is used by kit prompts and is 0
     * otherwise; presetName carries whatever string the type needs: preset name, config path,
     * share code or claim kit id.
     */
    private class PendingChatInput {
        final ChatInputType type;
        final int kitSlot;
        final String presetName;

        PendingChatInput(ChatInputType type, int kitSlot, String presetName) {
            this.type = type; this.kitSlot = kitSlot; this.presetName = presetName;
        }

        /**
         * Called only when the player types cancel. Types with no case here, such as
         * SAVE_SHARED_KIT, fall back to the main menu.
         */
        void reopen(Player player) {
            switch (type) {
                case RENAME_KIT -> plugin.getGUIManager().openKitEditor(player, kitSlot);
                case CREATE_PRESET, RENAME_PRESET -> plugin.getGUIManager().openPresetBrowser(player, 1);
                case SHARE_KIT_RECIPIENT -> plugin.getGUIManager().openShareKitSelect(player);
                case SET_CONFIG_INT, ADD_PRESET_ITEM -> plugin.getGUIManager().openPluginSettings(player);
                case CREATE_CLAIM_KIT -> plugin.getGUIManager().openCKBrowser(player, 1);
                case RENAME_CLAIM_KIT, SET_CK_DISPLAY -> plugin.getGUIManager().openClaimKitEditor(player, presetName);
                case SET_CK_LIMIT_TOTAL, SET_CK_LIMIT_WINDOW, SET_CK_LIMIT_MINS -> plugin.getGUIManager().openClaimLimits(player, presetName);
                default -> plugin.getGUIManager().openMainMenu(player);
            }
        }
    }
}
