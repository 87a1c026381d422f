/*
 * Plugin entry point: at startup it builds one of each manager, the GUI manager and the GUI
 * listener, passing itself to each so they can reach the others through the getters below. It then
 * registers the listener for events and sends every kit command name, plus k1 to k9, to one shared
 * command handler. On shutdown it saves data for players still online and the claim kit state.
 */
package me.briterex.buttersKits;

import me.briterex.buttersKits.commands.KitCommand;
import me.briterex.buttersKits.gui.GUIListener;
import me.briterex.buttersKits.gui.GUIManager;
import me.briterex.buttersKits.managers.ClaimKitManager;
import me.briterex.buttersKits.managers.KitRoomManager;
import me.briterex.buttersKits.managers.LogManager;
import me.briterex.buttersKits.managers.PlayerDataManager;
import me.briterex.buttersKits.managers.PresetKitManager;
import me.briterex.buttersKits.managers.ShareKitManager;

import org.bukkit.plugin.java.JavaPlugin;

public class ButtersKits extends JavaPlugin {

    private KitRoomManager kitRoomManager;
    private PlayerDataManager playerDataManager;
    private PresetKitManager presetKitManager;
    private ShareKitManager shareKitManager;
    private LogManager logManager;
    private ClaimKitManager claimKitManager;
    private GUIManager guiManager;
    private GUIListener guiListener;

    @Override
    public void onEnable() {
        // Writes the bundled default config only when none exists, and does it before any manager
        // is built.
        saveDefaultConfig();

        kitRoomManager  = new KitRoomManager(this);
        playerDataManager = new PlayerDataManager(this);
        presetKitManager = new PresetKitManager(this);
        shareKitManager = new ShareKitManager(this);
        logManager      = new LogManager(this);
        claimKitManager  = new ClaimKitManager(this);
        guiManager      = new GUIManager(this);
        guiListener     = new GUIListener(this);

        // Registration comes after every field is set, so no event is handled before the managers
        // exist.
        getServer().getPluginManager().registerEvents(guiListener, this);

        // One handler serves all these names and branches on the command's declared name.
        KitCommand kitCmd = new KitCommand(this);
        for (String cmd : new String[]{"kit", "k", "kitroom", "kitload",
                "kitpreset", "sharekit", "kitcode",
                "bk", "butterkit", "ck"}) {
            registerCommand(cmd, kitCmd);
        }
        // Adds k1 to k9, each of which loads the kit slot with that number.
        for (int i = 1; i <= 9; i++) registerCommand("k" + i, kitCmd);

        getLogger().info("ButtersKits v" + getDescription().getVersion() + " (Sample Labs) enabled.");
    }

    @Override
    public void onDisable() {
        // Only online players are saved here; the claim kit state is then saved once.
        getServer().getOnlinePlayers().forEach(p -> playerDataManager.save(p));
        claimKitManager.save();
        getLogger().info("ButtersKits disabled.");
    }

    /**
     * getCommand returns null for a name not declared in the plugin description, so such names are
     * skipped without error.
     */
    private void registerCommand(String name, KitCommand executor) {
        if (getCommand(name) != null) {
            getCommand(name).setExecutor(executor);
            getCommand(name).setTabCompleter(executor);
        }
    }

    public KitRoomManager getKitRoomManager()   { return kitRoomManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public PresetKitManager getPresetKitManager()  { return presetKitManager; }
    public ShareKitManager getShareKitManager()   { return shareKitManager; }
    public LogManager getLogManager()        { return logManager; }
    public ClaimKitManager getClaimKitManager()   { return claimKitManager; }
    public GUIManager getGUIManager()       { return guiManager; }
    public GUIListener getGUIListener()      { return guiListener; }
}
