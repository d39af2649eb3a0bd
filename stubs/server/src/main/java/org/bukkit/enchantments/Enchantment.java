// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Enchantments under their 1.20.4 field names, with their minecraft keys (a part of the real list). */
public class Enchantment implements Keyed {
    private static final List<Enchantment> ALL = new ArrayList<>();
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("protection", "PROTECTION_ENVIRONMENTAL", 4),
            DAMAGE_ALL = new Enchantment("sharpness", "DAMAGE_ALL", 5), KNOCKBACK = new Enchantment("knockback", "KNOCKBACK", 2),
            FIRE_ASPECT = new Enchantment("fire_aspect", "FIRE_ASPECT", 2), DIG_SPEED = new Enchantment("efficiency", "DIG_SPEED", 5),
            DURABILITY = new Enchantment("unbreaking", "DURABILITY", 3), LOOT_BONUS_BLOCKS = new Enchantment("fortune", "LOOT_BONUS_BLOCKS", 3),
            ARROW_DAMAGE = new Enchantment("power", "ARROW_DAMAGE", 5), ARROW_INFINITE = new Enchantment("infinity", "ARROW_INFINITE", 1),
            MENDING = new Enchantment("mending", "MENDING", 1);
    private final NamespacedKey key;
    private final String name;
    private final int maxLevel;

    private Enchantment(String key, String name, int maxLevel) {
        this.key = NamespacedKey.minecraft(key);
        this.name = name;
        this.maxLevel = maxLevel;
        ALL.add(this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Only the ten enchantments declared above can be found. Any other key, such as
     * minecraft:looting, gives null, while Bukkit's registry knows every vanilla enchantment.
     */
    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment e : ALL) if (e.key.equals(key)) return e;
        return null;
    }

    @Deprecated
    public static Enchantment getByName(String name) {
        for (Enchantment e : ALL) if (e.name.equals(name)) return e;
        return null;
    }
}
