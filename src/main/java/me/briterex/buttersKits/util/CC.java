package me.briterex.buttersKits.util;

import net.md_5.bungee.api.ChatColor;

/**
 * Chat colour helper: translates &amp; colour codes into the § codes the client shows.
 */
public final class CC {

    private CC() {}

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
