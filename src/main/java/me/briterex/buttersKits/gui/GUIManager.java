/*
 * Keeps one long-lived instance of each menu and a per-player record of which menu is open and on
 * what data. The constructor builds every menu up front and each open method forwards to its
 * instance; the menus shown then store a fresh GUISession through setSession before calling
 * player.openInventory, so a click handler reading getSession sees the menu just opened. Sessions
 * are keyed by UUID and replaced on every open, so at most one session per player exists at a
 * time. The kit type menu alone is built anew on each call.
 */
package me.briterex.buttersKits.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.managers.ShareKitManager;

import org.bukkit.entity.Player;

/**
 * Central registry and dispatcher for all GUI instances.
 * <p>
 * Stored GUI objects are instantiated once and reused across player interactions.
 */
public class GUIManager {

    /**
     * Read only by openKitTypeSelect, which needs it to build a new menu per call; the constructor
     * uses its parameter instead.
     */
    private final ButtersKits plugin;

    /**
     * Maps each player's UUID to their current {@link GUISession}.
     * Sessions are created when a GUI opens.
     */
    private final Map<UUID, GUISession> sessions;

    // ── GUI instances ──
    private final MainMenuGUI              mainMenuGUI;
    private final KitRoomGUI               kitRoomGUI;
    private final KitEditorGUI             kitEditorGUI;
    private final EnderChestKitGUI         enderChestKitGUI;
    private final PresetBrowserGUI         presetBrowserGUI;
    private final PresetEditorGUI          presetEditorGUI;
    private final KitSlotSelectorGUI       kitSlotSelectorGUI;
    private final ColorPickerGUI           colorPickerGUI;
    private final DisplayItemPickerGUI     displayItemPickerGUI;
    private final PersonalPresetLayoutGUI  personalPresetLayoutGUI;
    private final ShareKitGUI              shareKitGUI;
    private final ShareCodeGUI             shareCodeGUI;
    private final BKSettingsGUI            bkSettingsGUI;
    private final BeginnerSettingsGUI      beginnerSettingsGUI;
    private final PluginSettingsGUI        pluginSettingsGUI;
    private final KitsConfigGUI            kitsConfigGUI;
    private final LogsGUI                  logsGUI;
    private final KitClaimGUI              kitClaimGUI;
    private final CKBrowserGUI             ckBrowserGUI;
    private final ClaimKitEditorGUI        claimKitEditorGUI;
    private final ClaimLimitsGUI           claimLimitsGUI;
    private final GuiEditorGUI             guiEditorGUI;
    private final PresetDisplayItemsGUI    presetDisplayItemsGUI;

    /**
     * Every menu is built here, before any player can open one, so the open methods below never
     * meet a null instance; the shown menu constructors only keep the plugin reference.
     */
    public GUIManager(ButtersKits plugin) {
        this.plugin   = plugin;
        this.sessions = new HashMap<>();

        // Instantiate all GUI objects
        this.mainMenuGUI             = new MainMenuGUI(plugin);
        this.kitRoomGUI              = new KitRoomGUI(plugin);
        this.kitEditorGUI            = new KitEditorGUI(plugin);
        this.enderChestKitGUI        = new EnderChestKitGUI(plugin);
        this.presetBrowserGUI        = new PresetBrowserGUI(plugin);
        this.presetEditorGUI         = new PresetEditorGUI(plugin);
        this.kitSlotSelectorGUI      = new KitSlotSelectorGUI(plugin);
        this.colorPickerGUI          = new ColorPickerGUI(plugin);
        this.displayItemPickerGUI    = new DisplayItemPickerGUI(plugin);
        this.personalPresetLayoutGUI = new PersonalPresetLayoutGUI(plugin);
        this.shareKitGUI             = new ShareKitGUI(plugin);
        this.shareCodeGUI            = new ShareCodeGUI(plugin);
        this.bkSettingsGUI           = new BKSettingsGUI(plugin);
        this.beginnerSettingsGUI     = new BeginnerSettingsGUI(plugin);
        this.pluginSettingsGUI       = new PluginSettingsGUI(plugin);
        this.kitsConfigGUI           = new KitsConfigGUI(plugin);
        this.logsGUI                 = new LogsGUI(plugin);
        this.kitClaimGUI             = new KitClaimGUI(plugin);
        this.ckBrowserGUI            = new CKBrowserGUI(plugin);
        this.claimKitEditorGUI       = new ClaimKitEditorGUI(plugin);
        this.claimLimitsGUI          = new ClaimLimitsGUI(plugin);
        this.guiEditorGUI            = new GuiEditorGUI(plugin);
        this.presetDisplayItemsGUI   = new PresetDisplayItemsGUI(plugin);
    }

    // ── Session helpers ──

    /**
     * Stores the given session for the player, overwriting any previous one.
     */
    public void setSession(Player player, GUISession session) {
        // Called by each menu's open method, so opening any menu discards the old session; for
        // example opening the display item picker replaces a preset editor session with one of
        // type DISPLAY_ITEM_PICKER that carries only the preset name.
        sessions.put(player.getUniqueId(), session);
    }

    /**
     * Returns the current session for the player, or {@code null} if none.
     */
    public GUISession getSession(Player player) {
        // Null when this player has opened no menu since the map was created or since clearSession
        // removed the entry; callers must check for it before reading the type.
        return sessions.get(player.getUniqueId());
    }

    /**
     * Clears the session for the given player.
     */
    public void clearSession(Player player) {
        // Removing a UUID that has no entry leaves the map unchanged, so calling this twice is
        // harmless.
        sessions.remove(player.getUniqueId());
    }

    // ── Open methods ──

    public void openMainMenu(Player p)                        { mainMenuGUI.open(p); }
    /**
     * The two overloads differ only in the edit flag, which is forwarded unchanged to the kit room
     * menu.
     */
    public void openKitRoom(Player p, int page)               { kitRoomGUI.open(p, page); }
    public void openKitRoom(Player p, int page, boolean edit) { kitRoomGUI.open(p, page, edit); }
    public void openKitEditor(Player p, int slot)             { kitEditorGUI.open(p, slot); }
    public void openEnderChestKit(Player p, int slot)         { enderChestKitGUI.open(p, slot); }
    public void openPresetBrowser(Player p, int page)         { presetBrowserGUI.open(p, page); }
    public void openPresetEditor(Player p, String name)       { presetEditorGUI.open(p, name); }
    public void openKitSlotSelector(Player p, String preset)  { kitSlotSelectorGUI.open(p, preset); }
    public void openColorPicker(Player p, String preset)      { colorPickerGUI.open(p, preset); }
    public void openDisplayItemPicker(Player p, String preset){ displayItemPickerGUI.open(p, preset); }
    public void openPersonalPresetLayout(Player p, String n)  { personalPresetLayoutGUI.open(p, n); }
    public void openShareKitSelect(Player p)                  { shareKitGUI.open(p); }
    /**
     * The shared kit object is passed straight through; this class neither reads nor checks it.
     */
    public void openShareCodeReceive(Player p, ShareKitManager.SharedKit sk) { shareCodeGUI.open(p, sk); }
    public void openBKSettings(Player p)                      { bkSettingsGUI.open(p); }
    public void openBeginnerSettings(Player p)                { beginnerSettingsGUI.open(p); }
    public void openPluginSettings(Player p)                  { pluginSettingsGUI.open(p); }
    public void openKitsConfig(Player p)                       { kitsConfigGUI.open(p); }
    /**
     * The page number is forwarded as given; any range handling belongs to the menu itself.
     */
    public void openLogsGUI(Player p, int page)               { logsGUI.open(p, page); }
    public void openKitClaimGUI(Player p)                     { kitClaimGUI.open(p); }
    public void openCKBrowser(Player p, int page)             { ckBrowserGUI.open(p, page); }
    public void openClaimKitEditor(Player p, String id)       { claimKitEditorGUI.open(p, id); }
    public void openClaimLimits(Player p, String id)          { claimLimitsGUI.open(p, id); }
    public void openGuiEditor(Player p)                       { guiEditorGUI.open(p); }
    public void openKitTypeSelect(Player p, String level) {
        // Unlike the other menus this one is not cached, because each instance is built around the
        // level string; a new object is made on every call.
        new KitTypeSelectGUI(plugin, level).open(p);
    }
    public void openPresetDisplayItems(Player p)              { presetDisplayItemsGUI.open(p); }

    /**
     * These two instances are handed out directly, so callers act on the same objects the open
     * methods use.
     */
    public ShareKitGUI getShareKitGUI()            { return shareKitGUI; }
    public PluginSettingsGUI getPluginSettingsGUI() { return pluginSettingsGUI; }
}
