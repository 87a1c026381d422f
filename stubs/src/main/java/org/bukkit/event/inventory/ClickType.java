// Stand-in for the Minecraft server API (stubs/): how a slot was clicked.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT;

    public boolean isShiftClick() { return this == SHIFT_LEFT || this == SHIFT_RIGHT; }
    public boolean isLeftClick() { return this == LEFT || this == SHIFT_LEFT; }
    public boolean isRightClick() { return this == RIGHT || this == SHIFT_RIGHT; }
}
