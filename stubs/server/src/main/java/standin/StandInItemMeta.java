// Stand-in of the host for tests and the host example: item meta; the nested classes are the kinds of meta a material has.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Banner;
import org.bukkit.block.BlockState;
import org.bukkit.block.banner.Pattern;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.FireworkEffectMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * All the data any kind of meta holds lives here; a nested class only says which meta interfaces an item of its
 * materials has, so {@code instanceof} checks answer as on a real server.
 */
public class StandInItemMeta implements ItemMeta, Damageable {
    /** The banner a shield shows (the stand-in keeps no patterns on it). */
    private static final Banner PLAIN_BANNER = () -> true;
    private String displayName;
    private List<String> lore;
    private Integer customModelData, maxStackSize;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable, hideTooltip;
    private int damage;
    private Multimap<Attribute, AttributeModifier> attributes;
    private Boolean glintOverride;
    private StandInDataContainer data = new StandInDataContainer();
    private Color color;
    private StandInProfile profile;
    private List<FireworkEffect> effects = new ArrayList<>();
    private FireworkEffect effect;
    private List<Pattern> patterns = new ArrayList<>();
    private ArmorTrim trim;
    private BlockState blockState;

    public static class Skull extends StandInItemMeta implements SkullMeta {}

    public static class Leather extends StandInItemMeta implements LeatherArmorMeta, ArmorMeta {}

    public static class Armor extends StandInItemMeta implements ArmorMeta {}

    public static class Potion extends StandInItemMeta implements PotionMeta {}

    public static class Firework extends StandInItemMeta implements FireworkMeta {}

    public static class FireworkStar extends StandInItemMeta implements FireworkEffectMeta {}

    public static class BannerItem extends StandInItemMeta implements BannerMeta {}

    public static class MapItem extends StandInItemMeta implements MapMeta {}

    public static class Shield extends StandInItemMeta implements BlockStateMeta {}

    /** The meta an item of this material has, holding a copy of {@code from}'s data; null for air. */
    public static ItemMeta of(Material type, ItemMeta from) {
        if (type == Material.AIR) return null;
        String n = type.name();
        boolean armour = n.matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)");
        // Kinds are picked from the name text only, so here CREEPER_HEAD and the other heads get
        // no SkullMeta, TIPPED_ARROW no PotionMeta, LEATHER_HORSE_ARMOR no LeatherArmorMeta and
        // block items such as SHULKER_BOX no BlockStateMeta, unlike on a server.
        StandInItemMeta meta = n.equals("PLAYER_HEAD") || n.endsWith("_SKULL") ? new Skull()
                : armour ? n.startsWith("LEATHER_") ? new Leather() : new Armor()
                : n.endsWith("POTION") ? new Potion()
                : n.equals("FIREWORK_ROCKET") ? new Firework()
                : n.equals("FIREWORK_STAR") ? new FireworkStar()
                : n.endsWith("_BANNER") ? new BannerItem()
                : n.equals("FILLED_MAP") ? new MapItem()
                : n.equals("SHIELD") ? new Shield() : new StandInItemMeta();
        if (from != null) {
            StandInItemMeta copy = (StandInItemMeta) from.clone();
            try {
                // Every field is carried over whatever the two kinds are, so a skull owner or a
                // colour survives a change to a material whose meta has none, whereas a server
                // keeps only the data the new kind holds.
                for (Field f : StandInItemMeta.class.getDeclaredFields()) if (!Modifier.isStatic(f.getModifiers())) f.set(meta, f.get(copy));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return meta;
    }

    private List<Object> state() {
        return Arrays.asList(displayName, lore, customModelData, maxStackSize, enchants, flags, unbreakable, hideTooltip, damage,
                attributes, glintOverride, data, color, profile, effects, effect, patterns, trim, blockState);
    }

    public boolean isEmpty() {
        return state().equals(new StandInItemMeta().state());
    }

    public Integer maxStackSize() {
        return maxStackSize;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((StandInItemMeta) o).state().equals(state());
    }

    @Override
    public int hashCode() {
        return state().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + serialize();
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta c = (StandInItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.flags = flags.clone();
            c.attributes = attributes == null ? null : LinkedHashMultimap.create(attributes);
            c.data = data.copy();
            c.profile = profile == null ? null : profile.copy();
            c.effects = new ArrayList<>(effects);
            c.patterns = new ArrayList<>(patterns);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > ench.getMaxLevel())) return false;
        // A null enchantment gives NullPointerException here, where the server rejects it with
        // IllegalArgumentException.
        return !Objects.equals(enchants.put(Objects.requireNonNull(ench, "Enchantment cannot be null"), level), level);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        flags.removeAll(Arrays.asList(itemFlags));
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    public boolean setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        attributes = modifiers == null ? null : LinkedHashMultimap.create(modifiers);
        return true;
    }

    public void setMaxStackSize(Integer max) {
        // Any value is taken, where a server rejects a size below 1 or above 99.
        maxStackSize = max;
    }

    public void setEnchantmentGlintOverride(Boolean override) {
        glintOverride = override;
    }

    public void setHideTooltip(boolean hideTooltip) {
        this.hideTooltip = hideTooltip;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    // LeatherArmorMeta, PotionMeta, MapMeta
    public Color getColor() {
        // With no colour set this gives null, while a real leather armour meta gives the default
        // leather colour.
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    // SkullMeta
    public boolean setOwner(String owner) {
        // Always true here; a server refuses a name longer than 16 characters and returns false.
        return setOwningPlayer(owner == null ? null : Bukkit.getOfflinePlayer(owner));
    }

    public OfflinePlayer getOwningPlayer() {
        return profile == null ? null : profile.getId() != null ? Bukkit.getOfflinePlayer(profile.getId()) : Bukkit.getOfflinePlayer(profile.getName());
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        profile = owner == null ? null : new StandInProfile(owner.getUniqueId(), owner.getName());
        return true;
    }

    public PlayerProfile getPlayerProfile() {
        return profile == null ? null : profile.copy();
    }

    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = profile == null ? null : new StandInProfile(profile.getId(), profile.getName());
        if (profile != null) profile.getProperties().forEach(this.profile::setProperty);
    }

    // FireworkMeta, FireworkEffectMeta
    public void addEffects(FireworkEffect... effects) {
        for (FireworkEffect e : effects) this.effects.add(Objects.requireNonNull(e, "Effect cannot be null"));
    }

    public List<FireworkEffect> getEffects() {
        return List.copyOf(effects);
    }

    public void setEffect(FireworkEffect effect) {
        this.effect = effect;
    }

    // BannerMeta, ArmorMeta, BlockStateMeta
    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    public ArmorTrim getTrim() {
        return trim;
    }

    public void setTrim(ArmorTrim trim) {
        this.trim = trim;
    }

    public BlockState getBlockState() {
        // With no state set, every kind of meta gives back one shared banner without patterns,
        // unlike a real shield meta, which builds a banner state from its own data.
        return blockState == null ? PLAIN_BANNER : blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    /** The name, lore, enchantments, flags and the other plain data as YAML values (firework, banner and trim data are not written). */
    @Override
    public Map<String, Object> serialize() {
        // Max stack size, hidden tooltip, glint override, attribute modifiers and the block state
        // are not written either, and the map has no meta-type entry, which a server's map
        // carries.
        Map<String, Object> m = new LinkedHashMap<>();
        if (displayName != null) m.put("display-name", displayName);
        if (lore != null) m.put("lore", new ArrayList<>(lore));
        if (customModelData != null) m.put("custom-model-data", customModelData);
        if (!enchants.isEmpty()) m.put("enchants", enchants.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().getKey().getKey(), Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new)));
        if (!flags.isEmpty()) m.put("ItemFlags", flags.stream().map(Enum::name).collect(Collectors.toList()));
        if (unbreakable) m.put("Unbreakable", true);
        if (damage != 0) m.put("Damage", damage);
        if (color != null) m.put("color", color.asRGB());
        if (profile != null) {
            if (profile.getId() != null) m.put("skull-owner-id", profile.getId().toString());
            if (profile.getName() != null) m.put("skull-owner", profile.getName());
            profile.getProperties().stream().filter(p -> p.getName().equals("textures")).forEach(p -> m.put("skull-texture", p.getValue()));
        }
        if (!data.values.isEmpty()) m.put("PublicBukkitValues", data.values.entrySet().stream().collect(Collectors.toMap(e -> e.getKey().toString(), Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new)));
        return m;
    }

    public static ItemMeta deserialize(Material type, Map<?, ?> m) {
        StandInItemMeta meta = (StandInItemMeta) of(type, null);
        if (meta == null) return null;
        meta.displayName = (String) m.get("display-name");
        if (m.get("lore") instanceof List) meta.lore = ((List<?>) m.get("lore")).stream().map(String::valueOf).collect(Collectors.toCollection(ArrayList::new));
        if (m.get("custom-model-data") instanceof Number) meta.customModelData = ((Number) m.get("custom-model-data")).intValue();
        if (m.get("enchants") instanceof Map) ((Map<?, ?>) m.get("enchants")).forEach((k, v) -> {
            Enchantment e = Enchantment.getByKey(NamespacedKey.fromString(String.valueOf(k)));
            if (e != null) meta.enchants.put(e, ((Number) v).intValue());
        });
        if (m.get("ItemFlags") instanceof List) ((List<?>) m.get("ItemFlags")).forEach(f -> meta.flags.add(ItemFlag.valueOf(String.valueOf(f))));
        meta.unbreakable = Boolean.TRUE.equals(m.get("Unbreakable"));
        if (m.get("Damage") instanceof Number) meta.damage = ((Number) m.get("Damage")).intValue();
        if (m.get("color") instanceof Number) meta.color = Color.fromRGB(((Number) m.get("color")).intValue());
        if (m.get("skull-owner-id") != null || m.get("skull-owner") != null || m.get("skull-texture") != null) {
            meta.profile = new StandInProfile(m.get("skull-owner-id") == null ? null : UUID.fromString(String.valueOf(m.get("skull-owner-id"))), (String) m.get("skull-owner"));
            if (m.get("skull-texture") != null) meta.profile.setProperty(new ProfileProperty("textures", String.valueOf(m.get("skull-texture"))));
        }
        if (m.get("PublicBukkitValues") instanceof Map) ((Map<?, ?>) m.get("PublicBukkitValues")).forEach((k, v) -> meta.data.values.put(NamespacedKey.fromString(String.valueOf(k)), v));
        return meta;
    }
}
