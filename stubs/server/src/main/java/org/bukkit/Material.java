// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.Locale;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;

/** The item types the plug-ins, their YAML files and the stand-ins name (a small part of the real list). */
public enum Material {
    AIR, STONE, BEDROCK, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_LOG, OAK_PLANKS, GLASS, GLASS_PANE, CHEST, ENDER_CHEST,
    HOPPER, BARRIER, TORCH, OAK_SIGN, BEACON, ANVIL,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    IRON_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE, IRON_AXE, DIAMOND_AXE, IRON_SHOVEL, DIAMOND_SHOVEL,
    BOW, CROSSBOW, TRIDENT, SHIELD, FISHING_ROD, ELYTRA, ARROW, SPECTRAL_ARROW,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
    CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS,
    BREAD, APPLE, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE, COOKED_BEEF, COOKED_CHICKEN, COOKED_PORKCHOP, CAKE,
    POTION, SPLASH_POTION, ENDER_PEARL, TOTEM_OF_UNDYING, EXPERIENCE_BOTTLE, FIREWORK_ROCKET, FIREWORK_STAR,
    PLAYER_HEAD, SKELETON_SKULL, BOOK, ENCHANTED_BOOK, WRITABLE_BOOK, PAPER, NAME_TAG, CLOCK, COMPASS, MAP, FILLED_MAP,
    DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, COAL, NETHER_STAR, SUNFLOWER,
    WHITE_BANNER, RED_BANNER, WHITE_WOOL, RED_WOOL, LIME_DYE, GRAY_DYE, RED_DYE,
    WHITE_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE,
    ORANGE_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE;

    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Also takes lower case, a "minecraft:" prefix and spaces. */
    public static Material matchMaterial(String name) {
        // Bukkit collapses each run of whitespace into one underscore and deletes other non-word
        // characters such as hyphens, while this stub turns each single space or hyphen into an
        // underscore. So "diamond-sword" matches here but not in Bukkit, and "diamond  sword" with
        // two spaces matches only in Bukkit.
        return getMaterial(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]", "_"));
    }

    public int getMaxStackSize() {
        String n = name();
        if (this == AIR) return 0;
        if (n.matches(".*(SWORD|PICKAXE|_AXE|SHOVEL|HELMET|CHESTPLATE|LEGGINGS|BOOTS|BOW|TRIDENT|SHIELD|ROD|ELYTRA|POTION|CAKE|TOTEM_OF_UNDYING|ENCHANTED_BOOK|WRITABLE_BOOK)")) return 1;
        return n.equals("ENDER_PEARL") || n.endsWith("_BANNER") || n.endsWith("_SIGN") ? 16 : 64;
    }

    /** The stand-in keeps no attribute table: no item has default modifiers here. */
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }
}
