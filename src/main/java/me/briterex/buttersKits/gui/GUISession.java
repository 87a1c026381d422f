package me.briterex.buttersKits.gui;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Represents a player's active GUI session, storing the current GUI type
 * and any relevant metadata.
 * <p>
 * Sessions are created when a GUI is opened. They are keyed by player UUID
 * in {@link GUIManager}.
 */
public class GUISession {

    /**
     * The type is fixed at creation, so a different GUI needs a new session.
     */
    private final GUIType type;

    /** The kit slot this session operates on. */
    private int kitSlot = 0;

    /** The current page number in paged GUIs. */
    private int page = 1;

    /** The preset name this session is editing. */
    private String presetName;

    /** The share code being viewed or received. */
    private String shareCode;

    /** Items loaded from a shared kit code. */
    private Map<Integer, ItemStack> sharedKitItems;

    /**
     * Only the type is required. kitSlot defaults to 0 and page to 1, while the string and map
     * fields stay null until set.
     */
    public GUISession(GUIType type) {
        this.type = type;
    }

    // ── Getters ──

    public GUIType getType()                           { return type; }
    public int getKitSlot()                            { return kitSlot; }
    public int getPage()                               { return page; }
    public String getPresetName()                      { return presetName; }
    public String getShareCode()                       { return shareCode; }
    public Map<Integer, ItemStack> getSharedKitItems() { return sharedKitItems; }

    // ── Fluent setters — each returns this for chaining ──

    public GUISession kitSlot(int s)    { this.kitSlot = s;             return this; }
    /**
     * Setters do no range checking and store values exactly as given.
     */
    public GUISession page(int p)       { this.page = p;                return this; }
    public GUISession presetName(String n) { this.presetName = n;       return this; }
    public GUISession shareCode(String c)  { this.shareCode = c;        return this; }
    /**
     * The map is stored by reference, not copied, so later changes to it show through this
     * session.
     */
    public GUISession sharedKitItems(Map<Integer, ItemStack> m) {
        this.sharedKitItems = m; return this;
    }
}
