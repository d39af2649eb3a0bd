// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

/** Dye colours in wool-data order. */
public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    @Deprecated
    public static DyeColor getByWoolData(byte data) {
        return data >= 0 && data < values().length ? values()[data] : null;
    }
}
