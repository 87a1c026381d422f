// Stand-in for the Minecraft server API (stubs/): a command's name, aliases and usage.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {
    private final String name;
    private final List<String> aliases;
    private final String usage;
    private final String description;

    public Command(String name, String description, String usage, List<String> aliases) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.usage = usage == null ? "/" + name : usage;
        this.aliases = aliases == null ? new ArrayList<>() : new ArrayList<>(aliases);
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public String getUsage() { return usage; }
    public String getDescription() { return description; }

    /**
     * Uses the simple class name where Bukkit's Command uses the fully qualified one.
     */
    @Override public String toString() { return getClass().getSimpleName() + "(" + name + ")"; }
}
