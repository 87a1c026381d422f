package me.briterex.buttersKits.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Represents a pre-made kit that players can claim.
 * Supports two claim-limit modes (can be used together):
 *
 *   MODE A – per-player lifetime limit:
 *     maxClaimsPerPlayer == 0  → unlimited claims per player
 *     maxClaimsPerPlayer == N  → player can claim at most N times total
 *
 *   MODE B – rolling time-window limit:
 *     maxClaimsPerWindow == 0  → no window limit
 *     maxClaimsPerWindow == N  → at most N claims per <windowMinutes> window
 *     windowMinutes == M  → rolling window length in minutes
 *
 * Claim records are kept in memory in this object.
 */
public class ClaimKit {

    private String id;   // unique key — internal ID
    private String name;          // display name
    private Material displayItem = Material.CHEST;
    private String displayColor  = "&e";
    private final Map<Integer, ItemStack> items = new HashMap<>();

    // ── Claim mode configuration ───────────────────────────────────────
    private int maxClaimsPerPlayer = 0;   // 0 = unlimited
    /**
     * The window limit applies only when both this and windowMinutes are above 0.
     */
    private int maxClaimsPerWindow = 0;   // 0 = disabled
    private int windowMinutes      = 0;   // window size in minutes

    // ── In-memory claim records ────────────────────────────────────────
    // Map<playerUUID, claimCount>
    private final Map<UUID, Integer>     totalClaims        = new HashMap<>();
    // Map<playerUUID, List of claim timestamps (epoch ms)>
    private final Map<UUID, List<Long>>  windowClaims       = new HashMap<>();

    public ClaimKit(String id, String name) {
        this.id   = id;
        this.name = name;
    }

    //  Metadata 

    public String getId()   { return id; }
    public String getName()               { return name; }
    public void   setName(String n)       { this.name = n; }

    public Material getDisplayItem()             { return displayItem; }
    public void     setDisplayItem(Material m)   { this.displayItem = m; }

    public String getDisplayColor()           { return displayColor; }
    public void   setDisplayColor(String c)   { this.displayColor = c; }

    //  Items 

    public Map<Integer, ItemStack> getItems() { return items; }

    /**
     * The item is stored as a clone. A null item clears the slot.
     */
    public void setItem(int slot, ItemStack item) {
        if (item == null) items.remove(slot);
        else              items.put(slot, item.clone());
    }

    public void    clear()        { items.clear(); }
    public boolean isEmpty()      { return items.isEmpty(); }

    //  Claim mode config 

    public int  getMaxClaimsPerPlayer() { return maxClaimsPerPlayer; }
    /**
     * Not validated. Zero or a negative value means unlimited, because canClaim tests only for
     * values above 0.
     */
    public void setMaxClaimsPerPlayer(int v) { this.maxClaimsPerPlayer = v; }

    public int  getMaxClaimsPerWindow() { return maxClaimsPerWindow; }
    public void setMaxClaimsPerWindow(int v) { this.maxClaimsPerWindow = v; }

    public int  getWindowMinutes() { return windowMinutes; }
    public void setWindowMinutes(int v) { this.windowMinutes = v; }

    //  Claim enforcement 

    /**
     * Returns true if the player is allowed to claim this kit right now.
     * Checks both the lifetime cap and the rolling-window cap.
     */
    public boolean canClaim(UUID uuid) {
        // Mode A: lifetime cap
        if (maxClaimsPerPlayer > 0) {
            // Counts live only in this object and nothing here resets them.
            int total = totalClaims.getOrDefault(uuid, 0);
            if (total >= maxClaimsPerPlayer) return false;
        }
        // Mode B: rolling-window cap
        if (maxClaimsPerWindow > 0 && windowMinutes > 0) {
            // The long multiplier avoids overflow. For example, 60 minutes gives a cutoff of now −
            // 3,600,000 ms, and claims at or after it count.
            long cutoff = System.currentTimeMillis() - windowMinutes * 60_000L;
            // The default list is not stored, so checking a player creates no record.
            List<Long> ts = windowClaims.getOrDefault(uuid, new ArrayList<>());
            // Older timestamps are only skipped here. recordClaim appends to the list and nothing
            // in this class removes from it.
            long recentCount = ts.stream().filter(t -> t >= cutoff).count();
            if (recentCount >= maxClaimsPerWindow) return false;
        }
        return true;
    }

    /**
     * Returns the reason code ("LIMIT" or "WINDOW") why the player cannot claim, or null if allowed.
     */
    public String getBlockReason(UUID uuid) {
        // Uses the same checks and order as canClaim, so a lifetime block is reported before a
        // window block.
        if (maxClaimsPerPlayer > 0) {
            int total = totalClaims.getOrDefault(uuid, 0);
            if (total >= maxClaimsPerPlayer) return "LIMIT";
        }
        if (maxClaimsPerWindow > 0 && windowMinutes > 0) {
            long cutoff = System.currentTimeMillis() - windowMinutes * 60_000L;
            List<Long> ts = windowClaims.getOrDefault(uuid, new ArrayList<>());
            long recentCount = ts.stream().filter(t -> t >= cutoff).count();
            if (recentCount >= maxClaimsPerWindow) return "WINDOW";
        }
        return null;
    }

    /** Records a claim for the given player. Call only after canClaim() returns true. */
    public void recordClaim(UUID uuid) {
        // No limit check is made here. Recording without canClaim can push counts past the caps.
        totalClaims.merge(uuid, 1, Integer::sum);
        windowClaims.computeIfAbsent(uuid, k -> new ArrayList<>())
                    .add(System.currentTimeMillis());
    }

    //  Raw claim data 

    /** Returns the raw total claim count map — do NOT modify; read-only intent only. */
    public Map<UUID, Integer> getTotalClaims() { return totalClaims; }

    /** Returns the raw window claim timestamp map. */
    public Map<UUID, List<Long>> getWindowClaims() { return windowClaims; }
}
