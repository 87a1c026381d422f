// Stand-in for the Minecraft server API (stubs/): a position in the world.
package org.bukkit;

public class Location {
    private final double x, y, z;

    public Location(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    @Override public String toString() { return "Location{x=" + x + ",y=" + y + ",z=" + z + "}"; }
}
