// Stand-in of the host for tests and the host example: a firework rocket that explodes when detonated.
package standin;

import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.FireworkExplodeEvent;
import org.bukkit.inventory.meta.FireworkMeta;

public class StandInFirework extends StandInEntity implements Firework {
    private FireworkMeta meta = (FireworkMeta) StandInItemMeta.of(Material.FIREWORK_ROCKET, null);

    StandInFirework(StandInWorld world, Location location) {
        super(world, location);
        near().forEach(player -> player.played().add("firework launched"));
    }

    /** The players within 5 blocks, whom the launch is shown and the blast reaches. */
    private List<StandInPlayer> near() {
        Location at = getLocation();
        return world.getPlayers().stream().map(StandInPlayer.class::cast).filter(player -> {
            Location from = player.getLocation();
            return Math.pow(from.getX() - at.getX(), 2) + Math.pow(from.getY() - at.getY(), 2) + Math.pow(from.getZ() - at.getZ(), 2) <= 25;
        }).toList();
    }

    public EntityType getType() {
        return EntityType.FIREWORK;
    }

    public FireworkMeta getFireworkMeta() {
        return (FireworkMeta) meta.clone();
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = (FireworkMeta) meta.clone();
    }

    /** Raises FireworkExplodeEvent; unless it is cancelled, the blast damages the players nearby and the rocket is gone. */
    public void detonate() {
        if (isDead()) return;
        FireworkExplodeEvent event = new FireworkExplodeEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        near().forEach(player -> player.played().add(explodeOn(player) ? "firework damage" : "firework damage cancelled"));
        remove();
    }

    /** Raises the damage this rocket's blast does to a player nearby; true if the damage was not cancelled. */
    public boolean explodeOn(Player player) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(this, player);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }
}
