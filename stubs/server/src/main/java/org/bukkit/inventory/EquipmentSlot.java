// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
