// Stand-in for the Minecraft server API (stubs/): a position in the world.
package org.bukkit;

public class Location {
}
