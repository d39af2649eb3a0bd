/*
 * Loads a list of particle lines for each menu event from the particles config and plays them at a
 * player's location. Each line is split on semicolons into a particle name, a count and four
 * numbers for spawnParticle. A line that fails to parse is skipped without stopping the others.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashMap;
import java.util.List;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;

import org.bukkit.Effect;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParticleManager {
    private final HashMap<MenuEvent, List<String>> particlesByEvent = new HashMap<>();

    public ParticleManager(@NotNull AdvancedKits plugin) {
        for (MenuEvent event : MenuEvent.values()) {
            // The config key is the enum constant name in lower case with underscores turned into
            // hyphens, so a constant named A_B reads the key a-b.
            particlesByEvent.put(event, plugin.getConfigManager().getFile(ConfigFile.PARTICLES).getStringList(event.name().toLowerCase().replace("_", "-")));
        }
    }

    public final void play(@NotNull MenuEvent event, @NotNull Player player) {
        // An event with no entry gives null, which spawnParticles treats as nothing to play.
        spawnParticles(particlesByEvent.get(event), player);
    }

    public static void spawnParticles(@Nullable List<String> particles, @NotNull Player player) {
        if (particles == null || particles.isEmpty()) return;

        for (String line : particles) {
            // For example, "FLAME;10;0.1;0.2;0.1;0.05" gives particle FLAME, count 10, offsets
            // 0.1, 0.2 and 0.1, and extra 0.05. A line with fewer than six parts throws, and that
            // line is skipped.
            String[] args = line.split(";");

            try {
                player.spawnParticle(Particle.valueOf(args[0]), player.getLocation(), Integer.parseInt(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]),
                        Float.parseFloat(args[4]), Float.parseFloat(args[5]), null);
            } catch (Exception ignored) {
            } catch (NoClassDefFoundError ignored) {
                // Servers without the particle API fall back to effects.
                try {
                    // Only the name and the count are used here, and the count is passed as the
                    // effect's data value.
                    player.playEffect(player.getLocation(), Effect.valueOf(args[0]), Integer.parseInt(args[1]));
                } catch (Exception ignore) {
                }
            }
        }
    }
}
