// Stand-in of the host for tests and the host example: a world holding the players in it and spawned entities.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    final List<Entity> entities = new ArrayList<>();
    private final String name;

    public StandInWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }

    /** Entities spawned or dropped here and not removed (players are not counted). */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        if (type == EntityType.FIREWORK) return new StandInFirework(this, location);
        throw new IllegalArgumentException("The stand-in cannot spawn " + type);
    }

    public Item dropItem(Location location, ItemStack item) {
        return new StandInEntity.Dropped(this, location, item);
    }

    @Override
    public String toString() {
        return "World{" + name + "}";
    }
}
