// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    @Override
    String getName();

    @Override
    java.util.UUID getUniqueId();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    int getTotalExperience();

    void setTotalExperience(int exp);

    void giveExp(int amount);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);

    @Deprecated
    void playEffect(Location location, Effect effect, int data);
}
