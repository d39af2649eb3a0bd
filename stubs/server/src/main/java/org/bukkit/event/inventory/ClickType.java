// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, WINDOW_BORDER_LEFT, WINDOW_BORDER_RIGHT, MIDDLE, NUMBER_KEY, DOUBLE_CLICK, DROP,
    CONTROL_DROP, CREATIVE, SWAP_OFFHAND, UNKNOWN
}
