// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
