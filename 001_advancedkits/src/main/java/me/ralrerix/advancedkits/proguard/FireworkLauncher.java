/*
 * Spawns short-lived decorative fireworks at a player or location and marks each one in a tracker
 * so other code can recognise it. The tracker is chosen once at construction. On servers at 1.14
 * or newer, marks go into the entity's persistent data; older servers use an in-memory registry
 * plus a listener that prunes it after explosions.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;
import me.ralrerix.advancedkits.libs.xseries.XEntityType;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.NotNull;

public final class FireworkLauncher extends PluginComponent {

    public final FireworkTracker tracker;

    public FireworkLauncher(@NotNull AdvancedKits plugin) {
        super(plugin);

        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_14_R1)) {
            this.tracker = new PdcFireworkTracker(plugin);
        } else {
            FireworkRegistry registry = new FireworkRegistry();
            this.tracker = registry;

            Server server = plugin.getServer();
            PluginManager pluginManager = server.getPluginManager();

            // Without this listener, the registry's list would keep every firework ever launched.
            FireworkExplodeListener listener = new FireworkExplodeListener(plugin, registry);
            pluginManager.registerEvents(listener, plugin);
        }
    }

    public final void launch(Player player, List<Color> colorType, String fireworkType) {
        this.launch(player.getLocation(), colorType, fireworkType);
    }

    public final void launch(@NotNull Location location, List<Color> fireworkColors, String fireworkType) {

        // A location with no world fails here with NullPointerException before anything is
        // spawned.
        World world = Objects.requireNonNull(location.getWorld());
        Firework firework = (Firework) world.spawnEntity(location, XEntityType.FIREWORK_ROCKET.get());

        FireworkMeta meta = firework.getFireworkMeta();
        // valueOf needs an exact FireworkEffect.Type constant name, e.g. "BALL_LARGE". Any other
        // string, such as "big", throws IllegalArgumentException after the rocket has already been
        // spawned.
        FireworkEffect effect = FireworkEffect.builder().with(FireworkEffect.Type.valueOf(fireworkType))
                .withColor(fireworkColors).trail(false).flicker(false).build();

        meta.addEffects(effect);

        // The edited meta only takes effect on the entity once it is written back.
        firework.setFireworkMeta(meta);

        // Register the new Firework to the tracker.
        this.tracker.mark(firework);

        // The delay runs on the plugin's taskScheduler, and the detonate call is then passed to
        // TaskRunner.runTask. 150 ms is about three ticks at 20 ticks per second.
        this.plugin.taskScheduler.runLater(() ->
                        TaskRunner.runTask(this.plugin, firework::detonate)
                , 150L, TimeUnit.MILLISECONDS);
    }
}
