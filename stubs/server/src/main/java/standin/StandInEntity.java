// Stand-in of the host for tests and the host example: an entity in a world (the base of fireworks and dropped items).
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public abstract class StandInEntity implements Entity {
    private final UUID id = UUID.randomUUID();
    private final StandInDataContainer data = new StandInDataContainer();
    final StandInWorld world;
    private Location location;
    private boolean dead;

    StandInEntity(StandInWorld world, Location location) {
        this.world = world;
        this.location = location.clone();
        world.entities.add(this);
    }

    /** An item lying on the ground. */
    public static class Dropped extends StandInEntity implements Item {
        private final ItemStack stack;

        Dropped(StandInWorld world, Location location, ItemStack stack) {
            super(world, location);
            this.stack = stack.clone();
        }

        public EntityType getType() {
            return EntityType.DROPPED_ITEM;
        }

        /**
         * Gives back the held stack itself, so changing it changes the item on the ground; a
         * server's getItemStack hands out a copy.
         */
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public String toString() {
            return "Item{" + stack + "}";
        }
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return world;
    }

    public UUID getUniqueId() {
        return id;
    }

    public void remove() {
        dead = true;
        world.entities.remove(this);
    }

    public boolean isDead() {
        return dead;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
