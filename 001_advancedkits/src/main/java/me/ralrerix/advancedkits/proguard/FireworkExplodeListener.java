/*
 * Listens for firework explosions and, for fireworks the registry has marked, schedules their
 * removal from its list a few ticks later. Unmarked fireworks are ignored. It is only registered
 * when the launcher falls back to the in-memory registry.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.Server;
import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FireworkExplodeEvent;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;

/**
 * Removes exploded fireworks from the FireworkRegistry.
 */
public final class FireworkExplodeListener extends PluginComponent implements Listener {

    private final FireworkRegistry registry;

    public FireworkExplodeListener(@NotNull AdvancedKits plugin, @NotNull FireworkRegistry registry) {
        super(plugin);
        this.registry = registry;
    }

    @EventHandler
    public void onFireworkExplode(FireworkExplodeEvent event) {
        Firework firework = event.getEntity();

        if (!this.registry.isMarked(firework)) return;

        // The firework stays tracked for 5 more ticks after it explodes.
        Server server = this.plugin.getServer();
        BukkitScheduler scheduler = server.getScheduler();

        // The delay is in server ticks, and until the task runs, isMarked still returns true for
        // this firework. Removal compares list entries by equality, so only this entity is
        // dropped.
        scheduler.runTaskLater(this.plugin, () -> this.registry.fireworks.remove(firework), 5L);
    }
}
