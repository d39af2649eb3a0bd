// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

public enum Effect {
    BOW_FIRE, CLICK1, CLICK2, ENDER_SIGNAL, MOBSPAWNER_FLAMES, POTION_BREAK, SMOKE, VILLAGER_PLANT_GROW
}
