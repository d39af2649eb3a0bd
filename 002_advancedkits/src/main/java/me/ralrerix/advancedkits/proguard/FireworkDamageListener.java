package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Cancels hits only from fireworks the firework spawner's tracker knows about; other firework damage
 * is left alone.
 */
public final class FireworkDamageListener extends PluginComponent implements Listener
{
    public FireworkDamageListener(@NotNull AdvancedKits plugin)
    {
        super(plugin);
    }

    @EventHandler(ignoreCancelled = true)
    public final void onEntityDamageByEntity(EntityDamageByEntityEvent event)
    {
        if (event.getDamager() instanceof Firework)
        {
            Firework firework = (Firework) event.getDamager();
            // Fireworks launched by the plugin deal no damage
            if (this.plugin.fireworkSpawner.tracker.isTracked(firework))
                event.setCancelled(true);
        }
    }
}
