package me.briterex.buttersKits.managers;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.briterex.buttersKits.ButtersKits;
import me.briterex.buttersKits.models.PlayerKit;

import org.bukkit.inventory.ItemStack;

/**
 * Manages short expiring share codes for kit sharing.
 */
public class ShareKitManager {

    /**
     * @param ownerUUID UUID of the player who owns the kit
     * @param ownerName Username of the kit owner (for display)
     * @param kitName   Name of the kit being shared
     * @param items     Snapshot of the kit items at time of sharing
     * @param expiresAt expiry timestamp (epoch ms), 0 = no expiry
     */
    public record SharedKit(
        String code,
        UUID ownerUUID,
        String ownerName,
        String kitName,
        Map<Integer, ItemStack> items,
        long expiresAt
    ) {
        /**
         * An expiresAt of 0 never expires. Otherwise the code is expired only strictly after that
         * moment.
         */
        public boolean isExpired() {
            return expiresAt > 0 && System.currentTimeMillis() > expiresAt;
        }
    }

    private final ButtersKits plugin;
    private final Map<String, SharedKit> activeCodes = new HashMap<>();
    private final Random random = new SecureRandom();

    public ShareKitManager(ButtersKits plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates a new share code for the given kit, valid for the configured
     * number of minutes (0 = infinite). Returns the completed SharedKit record.
     */
    public SharedKit createCode(UUID ownerUUID, String ownerName, PlayerKit kit) {
        // Read at creation time, so a config change affects only new codes.
        int expireMinutes = plugin.getConfig().getInt("sharing.expire-minutes", 30);
        // The long multiplier avoids int overflow. For example, 30 minutes gives now + 1,800,000
        // ms.
        long expiresAt = expireMinutes > 0
            ? System.currentTimeMillis() + expireMinutes * 60_000L
            : 0L;

        String code = generateCode();

        Map<Integer, ItemStack> itemSnapshot = new HashMap<>();
        // Items are cloned so later edits to the kit do not change what was shared.
        kit.getItems().forEach((slot, item) -> itemSnapshot.put(slot, item.clone()));

        SharedKit shared = new SharedKit(code, ownerUUID, ownerName, kit.getName(),
            itemSnapshot, expiresAt);
        activeCodes.put(code, shared);

        // Auto-expire on timer if finite
        if (expireMinutes > 0) {
            // Converts minutes to ticks at 20 per second: 30 minutes is 30 × 60 × 20 = 36,000
            // ticks. If the timer runs late, getCode still rejects the code by wall-clock time.
            plugin.getServer().getScheduler().runTaskLater(
                plugin, () -> activeCodes.remove(code), expireMinutes * 60L * 20L);
        }

        return shared;
    }

    /** Returns the SharedKit for a code, or null if not found / expired. */
    public SharedKit getCode(String code) {
        // Trimmed and upper-cased so user input matches the upper-case generated codes.
        SharedKit s = activeCodes.get(normalise(code));
        if (s == null) return null;
        if (s.isExpired()) {
            // Expired entries are removed lazily here, as well as by the timer.
            activeCodes.remove(normalise(code));
            return null;
        }
        return s;
    }

    /** Removes a code. */
    public void revokeCode(String code) {
        activeCodes.remove(normalise(code));
    }

    /** Whether sharing uses infinite uses mode from config. */
    public boolean isInfiniteUses() {
        // Defaults to true when the key is absent.
        return plugin.getConfig().getBoolean("sharing.infinite-uses", true);
    }

    public int getExpireMinutes() {
        return plugin.getConfig().getInt("sharing.expire-minutes", 30);
    }

    // ── Internal ───────────────────────────────────────────────────────────

    /** Generates a unique code in XXX-YYY alphanumeric format. */
    private String generateCode() {
        // 32 characters, so 32^6 = 1,073,741,824 possible codes.
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"; // omit ambiguous chars
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            sb.append('-');
            for (int i = 0; i < 3; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            code = sb.toString();
        } while (activeCodes.containsKey(code));
        return code;
    }

    public static String normalise(String code) {
        // Null becomes an empty string, so callers need no null check.
        if (code == null) return "";
        return code.trim().toUpperCase();
    }
}
