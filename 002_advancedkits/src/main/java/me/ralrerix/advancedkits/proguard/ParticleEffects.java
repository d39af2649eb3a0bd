/*
 * Loads one list of particle entries per ParticleTrigger from the particles file at construction,
 * and play spawns that trigger's list for the player.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;

import org.bukkit.Effect;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParticleEffects {

    private final Map<ParticleTrigger, List<String>> particles = new HashMap<>();

    public ParticleEffects(@NotNull AdvancedKits plugin) {
        for (ParticleTrigger value : ParticleTrigger.values()) {
            // The config key is the constant name lowercased with underscores as hyphens, so
            // FILL_KIT_ITEMS reads fill-kit-items.
            this.particles.put(value, plugin.configFileStore.getFile(ConfigFile.PARTICLES).getStringList(value.name().toLowerCase().replace("_", "-")));
        }
    }

    public final void play(@NotNull ParticleTrigger trigger, @NotNull Player player) {
        playParticles(this.particles.get(trigger), player);
    }

    public static void playParticles(@Nullable List<String> list, @NotNull Player player) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (String effect : list) {
            // An entry reads NAME;count;offsetX;offsetY;offsetZ;extra, for example
            // FLAME;10;0.5;0.5;0.5;0.01, spawned at the player's location; a bad name, bad number
            // or missing part skips that entry silently.
            final String[] parts = effect.split(";");
            try {
                final Particle particle = Particle.valueOf(parts[0]);
                player.spawnParticle(particle, player.getLocation(), Integer.parseInt(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]), null);
            } catch (Exception ex) {
            } catch (NoClassDefFoundError er) {
                try {
                    player.playEffect(player.getLocation(), Effect.valueOf(parts[0]), Integer.parseInt(parts[1]));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
