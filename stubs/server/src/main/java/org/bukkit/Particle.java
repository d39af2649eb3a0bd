// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

/** The particles the plug-ins' YAML files name (a small part of the real list, 1.20.4 names). */
public enum Particle {
    CLOUD, CRIT, CRIT_MAGIC, DRAGON_BREATH, ENCHANTMENT_TABLE, END_ROD, EXPLOSION_LARGE, EXPLOSION_NORMAL, FIREWORKS_SPARK,
    FLAME, HEART, NOTE, PORTAL, REDSTONE, SMOKE_NORMAL, SPELL_WITCH, TOTEM, VILLAGER_ANGRY, VILLAGER_HAPPY
}
