package me.briterex.buttersKits.gui;

/**
 * Enumeration of all GUI types used in ButtersKits.
 * <p>
 * Stored in {@link GUISession} to identify which GUI a player currently has open.
 */
public enum GUIType {

    /** Main menu */
    MAIN_MENU,

    /** Kit Room */
    KIT_ROOM,

    /** Kit Editor */
    KIT_EDITOR,

    /** Ender Chest Kit editor — separate 27-slot ender chest save UI */
    ENDER_CHEST_KIT,

    /** Preset Kits browser */
    PRESET_BROWSER,

    /** Preset Editor */
    PRESET_EDITOR,

    /** Color Picker — choose preset slot accent color */
    COLOR_PICKER,

    /** Display Item Picker — choose preset slot icon material */
    DISPLAY_ITEM_PICKER,

    /** Personal Preset Layout Editor */
    PERSONAL_PRESET_LAYOUT,

    /** Share Kit — select a kit to share */
    SHARE_KIT_SELECT,

    /** Share Code Receive — receive a shared kit */
    SHARE_KIT_RECEIVE,

    /** BK Settings menu */
    BK_SETTINGS,

    /** Beginner Settings sub-menu */
    BEGINNER_SETTINGS,

    /** Plugin Settings sub-menu */
    PLUGIN_SETTINGS,

    /** Kits Config sub-menu */
    KITS_CONFIG,

    /** Logs GUI */
    LOGS_GUI,

    /**
     * Kit Claim GUI — player-facing GUI for claiming claim kits.
     * 6-row (54 slot) layout with a colour border.
     */
    KIT_CLAIM_GUI,

    /** Kit type selection GUI */
    KIT_TYPE_SELECT,

    /** CK Browser (Claim Kit Browser) — paged list of claim kits */
    CK_BROWSER,

    /** CK Editor (Claim Kit Editor) — editor for one claim kit */
    CK_EDITOR,

    /** Claim Limits GUI — sets claim limits for a claim kit */
    CLAIM_LIMITS,

    /**
     * GUI Editor — parent menu for customising the layout of the main menu,
     * kit room, kit editor, and preset browser GUIs.
     * All sub-editors are placeholders.
     */
    GUI_EDITOR,

    /** Preset Display Items */
    PRESET_DISPLAY_ITEMS
}
