package me.briterex.buttersKits.models;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Per-player state: kits, one ender chest per kit slot, the last loaded slot, and personal preset
 * layouts.
 */
public class PlayerData {

    private final String playerName;
    private final Map<Integer, PlayerKit> kits = new HashMap<>();

    // Per-kit ender chest storage: kitSlot → (inner slot → item)
    private final Map<Integer, Map<Integer, ItemStack>> kitEnderChests = new HashMap<>();

    // The kit slot whose kit was most recently loaded
    private int lastLoadedKitSlot = 1;

    /** Personal (per-player) preset layouts, keyed by lower-cased preset name. */
    private final Map<String, Map<Integer, ItemStack>> personalPresetLayouts = new HashMap<>();

    public PlayerData(String playerName) {
        this.playerName = playerName;
        // Slots 1 to 9 are pre-filled with empty kits and empty ender chests.
        for (int i = 1; i <= 9; i++) {
            kits.put(i, new PlayerKit(i));
            kitEnderChests.put(i, new HashMap<>());
        }
    }

    // ── Kit access ──────────────────────────────────────────────────────

    public PlayerKit getKit(int slot) {
        // Any slot number, even outside 1 to 9, creates and stores a new kit.
        return kits.computeIfAbsent(slot, k -> new PlayerKit(k));
    }

    public Map<Integer, PlayerKit> getKits() { return kits; }

    // ── Last loaded kit slot ────────────────────────────────────────────

    public int getLastLoadedKitSlot() { return lastLoadedKitSlot; }

    public void setLastLoadedKitSlot(int slot) {
        // Out-of-range values are ignored and the previous slot is kept.
        if (slot >= 1 && slot <= 9) {
            this.lastLoadedKitSlot = slot;
        }
    }

    // ── Per-kit ender chest ─────────────────────────────────────────────

    public Map<Integer, ItemStack> getKitEnderChest(int kitSlot) {
        // Creates and stores an empty chest for an unknown slot, and returns the live map.
        return kitEnderChests.computeIfAbsent(kitSlot, k -> new HashMap<>());
    }

    public void setKitEnderChestItem(int kitSlot, int ecSlot, ItemStack item) {
        // The item is stored as a clone. A null item clears that slot.
        Map<Integer, ItemStack> ec = kitEnderChests.computeIfAbsent(kitSlot, k -> new HashMap<>());
        if (item == null) ec.remove(ecSlot);
        else ec.put(ecSlot, item.clone());
    }

    public void clearKitEnderChest(int kitSlot) {
        // For an unknown slot only a temporary map is cleared, so nothing is stored.
        kitEnderChests.getOrDefault(kitSlot, new HashMap<>()).clear();
    }

    public boolean kitEnderChestHasItems(int kitSlot) {
        // Unlike getKitEnderChest, this never creates an entry.
        Map<Integer, ItemStack> ec = kitEnderChests.get(kitSlot);
        return ec != null && !ec.isEmpty();
    }

    public Map<Integer, Map<Integer, ItemStack>> getAllKitEnderChests() {
        return kitEnderChests;
    }

    /** Returns the ender chest for the last loaded kit. */
    public Map<Integer, ItemStack> getActiveEnderChest() {
        // The active chest follows whichever kit was loaded last, starting at slot 1.
        return getKitEnderChest(lastLoadedKitSlot);
    }

    // ── Personal preset layouts ─────────────────────────────────────────

    /**
     * Returns the player's personal layout for the given preset name, or null
     * if the player has no personal layout for this preset.
     */
    public Map<Integer, ItemStack> getPersonalPresetLayout(String presetName) {
        // Keys are lower-cased, so preset names match regardless of case.
        return personalPresetLayouts.get(presetName.toLowerCase());
    }

    /**
     * Saves (or updates) the player's personal layout for the given preset name.
     * The items are cloned so subsequent changes to the input do not affect it.
     */
    public void setPersonalPresetLayout(String presetName, Map<Integer, ItemStack> layout) {
        Map<Integer, ItemStack> copy = new HashMap<>();
        // The layout must not hold null items, because clone on null throws NullPointerException.
        layout.forEach((k, v) -> copy.put(k, v.clone()));
        personalPresetLayouts.put(presetName.toLowerCase(), copy);
    }

    /** Removes the player's personal layout for the given preset. */
    public void clearPersonalPresetLayout(String presetName) {
        personalPresetLayouts.remove(presetName.toLowerCase());
    }

    /** Returns the entire personal preset layout map (read-only intent). */
    public Map<String, Map<Integer, ItemStack>> getAllPersonalPresetLayouts() {
        // Returns the live map, so edits change this player's data.
        return personalPresetLayouts;
    }

    public boolean hasPersonalPresetLayout(String presetName) {
        return personalPresetLayouts.containsKey(presetName.toLowerCase());
    }

    public String getPlayerName() { return playerName; }
}
