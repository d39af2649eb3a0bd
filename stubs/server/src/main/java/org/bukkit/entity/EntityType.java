// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.entity;

/** Entity types under their 1.20.4 names (FIREWORK became FIREWORK_ROCKET in 1.20.5). */
public enum EntityType {
    DROPPED_ITEM, EXPERIENCE_ORB, FIREWORK, ARMOR_STAND, PLAYER, ZOMBIE, SKELETON, WITHER, SPIDER, CAVE_SPIDER, SILVERFISH,
    ENDERMITE, UNKNOWN
}
