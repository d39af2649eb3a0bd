/*
 * Turns a configuration Section into an ItemStack for one player, and hands items to players. The
 * set overload reduces placeholders to a key-to-value map and ends in the map version. On the
 * first call for a Section, that version takes the base item from an item-provider hook or the
 * material string, applies the meta options it supports under version checks, and stores the
 * result in the shared cache. Later calls for the same Section clone the cached item and redo only
 * name, lore and skull owner. giveItem and giveItems deliver results, dropping a stack at the
 * player's location when no slot is empty.
 */
package me.ralrerix.advancedkits.proguard;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;
import me.ralrerix.advancedkits.libs.fastuuid.uuid.FastUUID;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;
import me.ralrerix.advancedkits.libs.xseries.XEnchantment;
import me.ralrerix.advancedkits.libs.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Registry;
import org.bukkit.block.Banner;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.FireworkEffectMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStackBuilder {

    /**
     * Template items keyed by the Section they were built from. An entry is stored only after a
     * full build reaches setItemMeta, so items returned early for missing meta are rebuilt on each
     * call. The stored object is the same instance the first call returns.
     */
    public static final HashMap cache = new HashMap();
    /**
     * Stone item used when the Section is null or when no material or hook yields an item. The
     * null-Section path returns this shared instance itself, while the other paths return clones.
     */
    private static ItemStack fallbackItem;
    /**
     * Reflection handles for the authlib skull-texture path in applyTexture. Each is looked up on
     * the first SkullMeta that needs it and reused for every later one, so later metas are assumed
     * to share that runtime class.
     */
    private static Method setProfileMethod;
    private static Field profileField;

    static {
        ItemStackBuilder.fallbackItem = new ItemStack(Material.STONE);
    }

    /**
     * Without placeholders, only the hook placeholders and colour codes alter name and lore.
     */
    public static ItemStack createItem(@Nullable final Section section, @NotNull final Player player) {
        return createItem(section, player, Collections.emptySet());
    }

    /**
     * Flattens the set into a map keyed by placeholder text. If two entries share a key, the one
     * iterated last wins, and a null set acts like an empty one.
     */
    public static ItemStack createItem(@Nullable final Section section, @NotNull final Player player, @Nullable final Set<Placeholder> placeholders) {
        final Map<String, String> replacements = new HashMap<>();
        if (placeholders != null) {
            for (final Placeholder placeholder : placeholders) {
                replacements.put(placeholder.placeholder, placeholder.value);
            }
        }
        return createItem(section, player, replacements);
    }

    /**
     * Returns the stone fallback for a null Section. Map keys are replaced literally and
     * case-insensitively in name, lore and owner before the hook placeholders run. An unknown item
     * flag name or a texture under 20 characters throws out of this method, and then nothing is
     * cached.
     */
    public static ItemStack createItem(@Nullable final Section section, @NotNull final Player player, @Nullable final Map<String, String> map) {
        if (section == null) {
            return ItemStackBuilder.fallbackItem;
        }
        // A hit skips the whole build below, so every option except name, lore and owner keeps its
        // first-build value for this Section.
        final boolean containsKey = ItemStackBuilder.cache.containsKey(section);
        ItemStack item = null;
        // Cached items only get their per-player name, lore and owner refreshed
        if (containsKey) {
            // Cloned so that per-player edits never reach the cached template.
            final ItemStack cached = ((ItemStack) ItemStackBuilder.cache.get(section)).clone();
            final ItemMeta cachedMeta = cached.getItemMeta();
            if (cachedMeta == null) {
                return cached;
            }
            // Map keys are substituted first and the hooks run afterwards, so a map value may
            // itself contain hook placeholders.
            if (section.isString("name")) {
                String name = section.getString("name");
                if (map != null) {
                    for (final Map.Entry<String, String> entry : map.entrySet()) {
                        name = PlaceholderUtils.replaceRegex(name, entry.getKey(), entry.getValue());
                    }
                }
                cachedMeta.setDisplayName(PlaceholderUtils.applyPlaceholders(player, name));
            }
            if (section.isList("lore")) {
                List<String> lore = section.getStringList("lore");
                if (map != null) {
                    for (final Map.Entry<String, String> entry : map.entrySet()) {
                        // The list overload rewrites the list in place, so its return value is not
                        // needed here.
                        PlaceholderUtils.replaceRegex(lore, entry.getKey(), entry.getValue());
                    }
                }
                cachedMeta.setLore(PlaceholderUtils.applyPlaceholders(player, lore));
            }
            if (section.isString("owner") && cachedMeta instanceof SkullMeta) {
                final SkullMeta skullMeta = (SkullMeta) cachedMeta;
                String owner = section.getString("owner");
                if (map != null) {
                    for (final Map.Entry<String, String> entry : map.entrySet()) {
                        owner = PlaceholderUtils.replaceRegex(owner, entry.getKey(), entry.getValue());
                    }
                }
                OfflinePlayer offlinePlayer;
                try {
                    // Owner text that parseUUID rejects with IllegalArgumentException is looked up
                    // as a player name instead.
                    offlinePlayer = Bukkit.getOfflinePlayer(FastUUID.parseUUID(owner));
                } catch (final IllegalArgumentException ex) {
                    offlinePlayer = Bukkit.getOfflinePlayer(owner);
                }
                // setOwningPlayer is used from MC1_12_R1 on; older servers get only the name.
                if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_12_R1)) {
                    skullMeta.setOwningPlayer(offlinePlayer);
                } else {
                    skullMeta.setOwner(offlinePlayer.getName());
                }
            }
            cached.setItemMeta(cachedMeta);
            return cached;
        }
        final AdvancedKits instance = AdvancedKits.getInstance();
        // The first hook, in the map's iteration order, whose lowercase id is a string or int key
        // in the Section supplies the item. An int such as 42 is passed as the text 42, together
        // with the player's UUID.
        for (final PluginHook hook : instance.hookManager.getHooks(HookType.ITEM).values()) {
            final AbstractItemProvider itemProvider = (AbstractItemProvider) hook;
            final String lowercaseId = itemProvider.getLowercaseId();
            if (section.isString(lowercaseId) || section.isInt(lowercaseId)) {
                if (section.isString(lowercaseId)) {
                    item = itemProvider.getItem(section.getString(lowercaseId), player.getUniqueId());
                    break;
                }
                if (section.isInt(lowercaseId)) {
                    item = itemProvider.getItem(String.valueOf(section.getInt(lowercaseId)), player.getUniqueId());
                    break;
                }
            }
        }
        Color color = null;
        String texture = null;
        if (section.isString("material")) {
            // Material text has the form NAME[:extra][@rest], and everything from the first @ is
            // ignored. LEATHER_HELMET:red@x gives material LEATHER_HELMET and colour text red, and
            // PLAYER_HEAD:<value>@y gives texture <value>. Each applies only when the matching
            // color or texture key is absent.
            final String materialName = Objects.requireNonNull(section.getString("material"));
            if (!section.isString("texture") && materialName.startsWith("PLAYER_HEAD:")) {
                texture = materialName.replace("PLAYER_HEAD:", "").split("@")[0];
            } else if (!section.isString("color") && materialName.split("@")[0].contains(":")) {
                color = ColorUtils.parseColor(materialName.split("@")[0].split(":")[1]);
            }
            // The exact Bukkit name is tried first and XMaterial matching is the fallback. The
            // result is a stone clone for a new item, or STONE when only retyping a hook item.
            final Material material = Material.getMaterial(materialName.split("@")[0].split(":")[0]);
            if (item == null) {
                if (material == null) {
                    item = Objects.requireNonNull(XMaterial.matchXMaterial(materialName.split("@")[0].split(":")[0]).map(XMaterial::parseItem).orElse(ItemStackBuilder.fallbackItem.clone()));
                } else {
                    item = new ItemStack(material);
                }
            } else {
                // When a hook supplied the item, the material key only sets its type.
                item.setType(Objects.requireNonNull(material != null ? material : XMaterial.matchXMaterial(materialName.split("@")[0].split(":")[0]).map(XMaterial::parseMaterial).orElse(Material.STONE)));
            }
        }
        // Reached when neither a hook nor a material key produced an item.
        if (item == null) {
            item = ItemStackBuilder.fallbackItem.clone();
        }
        ItemMeta meta = item.getItemMeta();
        // Items without meta, such as AIR, are returned as they are and are not cached.
        if (meta == null) {
            return item;
        }
        // An explicit texture key overrides a texture taken from the material string.
        if (section.isString("texture")) {
            texture = section.getString("texture");
        }
        // Skipped without notice when the item is not a skull.
        if (texture != null && meta instanceof SkullMeta) {
            meta = applyTexture((SkullMeta) meta, texture);
        }
        // The color key likewise overrides colour text from the material string. Only the first
        // matching meta type below takes the colour.
        if (section.isString("color")) {
            color = ColorUtils.parseColor(section.getString("color"));
        }
        if (color != null) {
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_12_R1) && meta instanceof PotionMeta) {
                ((PotionMeta) meta).setColor(color);
            } else if (meta instanceof FireworkEffectMeta) {
                final FireworkEffectMeta fireworkEffectMeta = (FireworkEffectMeta) meta;
                fireworkEffectMeta.setEffect(FireworkEffect.builder().withColor(color).build());
            } else if (meta instanceof LeatherArmorMeta) {
                ((LeatherArmorMeta) meta).setColor(color);
            } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_11_R1) && meta instanceof MapMeta) {
                ((MapMeta) meta).setColor(color);
            }
        }
        if (section.isInt("amount")) {
            // Clamped to 1..64, or to 1..99 from MC1_20_R4 on, so 0 becomes 1 and 150 becomes 64
            // or 99. On those newer versions the max stack size is set to the same number, so
            // amount 10 also caps stacking at 10.
            final int amount = Math.min(Math.max(1, section.getInt("amount")), MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4) ? 99 : 64);
            item.setAmount(amount);
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                meta.setMaxStackSize(amount);
            }
        }
        if (section.isString("patterns")) {
            // Shields are found by type name and hold their banner data in a block state, which is
            // written back to the meta after update.
            if (item.getType().toString().contains("SHIELD")) {
                final BlockStateMeta blockStateMeta = (BlockStateMeta) meta;
                final Banner blockState = (Banner) blockStateMeta.getBlockState();
                // Entries look like Pattern:NAME,Color:N. A Color number outside the byte range
                // makes Byte.parseByte throw NumberFormatException.
                final Matcher matcher = Pattern.compile("Pattern:(\\w+),Color:(\\d+)").matcher(section.getString("patterns"));
                while (matcher.find()) {
                    matcher.group(1);
                    Byte.parseByte(matcher.group(2));
                }
                blockState.update();
                blockStateMeta.setBlockState(blockState);
            } else if (meta instanceof BannerMeta) {
                final BannerMeta bannerMeta = (BannerMeta) meta;
                final Matcher matcher = Pattern.compile("Pattern:(\\w+),Color:(\\d+)").matcher(section.getString("patterns"));
                while (matcher.find()) {
                    matcher.group(1);
                    Byte.parseByte(matcher.group(2));
                }
            }
        }
        if (section.isInt("damage")) {
            final int damage = section.getInt("damage");
            // From MC1_13_R1, damage goes through Damageable meta. Otherwise it is cast to short,
            // so 40000 wraps to -25536.
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_13_R1) && meta instanceof Damageable) {
                ((Damageable) meta).setDamage(damage);
            } else {
                item.setDurability((short) damage);
            }
        }
        // Needs both trim keys, MC1_20_R1 or later, and armor meta. Names are lowercased into the
        // minecraft namespace, so GOLD is looked up as minecraft:gold. Paper's registry access is
        // used when its plugin class loader exists on MC1_20_R4 or later, and Bukkit's Registry is
        // used otherwise.
        if (section.isString("trim-material") && section.isString("trim-pattern") && MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R1) && meta instanceof ArmorMeta) {
            final ArmorMeta armorMeta = (ArmorMeta) meta;
            if (ClassChecker.isClassPresent("io.papermc.paper.plugin.entrypoint.classloader.PaperPluginClassLoader") && MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                armorMeta.setTrim(new ArmorTrim(RegistryAccess.registryAccess().getRegistry(RegistryKey.TRIM_MATERIAL).get(NamespacedKey.minecraft(section.getString("trim-material").toLowerCase())), RegistryAccess.registryAccess().getRegistry(RegistryKey.TRIM_PATTERN).get(NamespacedKey.minecraft(section.getString("trim-pattern").toLowerCase()))));
            } else {
                armorMeta.setTrim(new ArmorTrim(Registry.TRIM_MATERIAL.get(NamespacedKey.minecraft(section.getString("trim-material").toLowerCase())), Registry.TRIM_PATTERN.get(NamespacedKey.minecraft(section.getString("trim-pattern").toLowerCase()))));
            }
        }
        // Uses the same UUID-then-name owner lookup as the cached branch above.
        if (section.isString("owner") && meta instanceof SkullMeta) {
            final SkullMeta skullMeta = (SkullMeta) meta;
            String owner = section.getString("owner");
            if (map != null) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    owner = PlaceholderUtils.replaceRegex(owner, entry.getKey(), entry.getValue());
                }
            }
            OfflinePlayer offlinePlayer;
            try {
                offlinePlayer = Bukkit.getOfflinePlayer(FastUUID.parseUUID(owner));
            } catch (final IllegalArgumentException ex) {
                offlinePlayer = Bukkit.getOfflinePlayer(owner);
            }
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_12_R1)) {
                skullMeta.setOwningPlayer(offlinePlayer);
            } else {
                skullMeta.setOwner(offlinePlayer.getName());
            }
        }
        // Name and lore follow the cached branch's order: literal map substitution first, then
        // hooks and colour codes.
        if (section.isString("name")) {
            String name = section.getString("name");
            if (map != null) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    name = PlaceholderUtils.replaceRegex(name, entry.getKey(), entry.getValue());
                }
            }
            meta.setDisplayName(PlaceholderUtils.applyPlaceholders(player, name));
        }
        if (section.isList("lore")) {
            List<String> lore = section.getStringList("lore");
            if (map != null) {
                for (final Map.Entry<String, String> entry : map.entrySet()) {
                    PlaceholderUtils.replaceRegex(lore, entry.getKey(), entry.getValue());
                }
            }
            lore = PlaceholderUtils.applyPlaceholders(player, lore);
            meta.setLore(lore);
        }
        if (section.isBoolean("glow")) {
            // From MC1_20_R4, the glint override is set for true and false alike. Older versions
            // can only add glow, through a level 1 unbreaking enchant that ignores level limits,
            // and only when the item has no enchants yet.
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                meta.setEnchantmentGlintOverride(section.getBoolean("glow"));
            } else if (section.getBoolean("glow") && !meta.hasEnchants()) {
                meta.addEnchant(XEnchantment.UNBREAKING.getEnchant(), 1, true);
            }
        }
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_14_R1) && section.isInt("custom-model-data")) {
            meta.setCustomModelData(section.getInt("custom-model-data"));
        }
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_9_R1) && section.isBoolean("unbreakable")) {
            meta.setUnbreakable(section.getBoolean("unbreakable"));
        }
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4) && section.isBoolean("hide-tooltip")) {
            meta.setHideTooltip(section.getBoolean("hide-tooltip"));
        }
        // Names must match ItemFlag constants exactly, and an unknown name throws
        // IllegalArgumentException out of createItem. For example, -HIDE_ENCHANTS removes that
        // flag. Giving this list skips every default flag set in the else branch.
        if (section.isList("item-flags")) {
            // A leading "-" removes the flag instead of adding it
            for (String flag : section.getStringList("item-flags")) {
                if (flag.startsWith("-")) {
                    meta.removeItemFlags(new ItemFlag[]{ItemFlag.valueOf(flag.substring(1))});
                } else {
                    // From MC1_20_R4, HIDE_ATTRIBUTES also replaces the attribute modifiers with
                    // an iron sword's default main-hand ones before the flag is added.
                    if (ItemFlag.valueOf(flag) == ItemFlag.HIDE_ATTRIBUTES && MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                        meta.setAttributeModifiers(Material.IRON_SWORD.getDefaultAttributeModifiers(EquipmentSlot.HAND));
                    }
                    meta.addItemFlags(new ItemFlag[]{ItemFlag.valueOf(flag)});
                }
            }
        } else {
            // Firework, potion, banner and shield items hide their extra tooltip. From MC1_20_R4
            // this uses HIDE_ADDITIONAL_TOOLTIP; before that it uses HIDE_POTION_EFFECTS, looked
            // up by name.
            if (meta instanceof FireworkEffectMeta || meta instanceof PotionMeta || item.getType().toString().contains("BANNER") || item.getType().toString().contains("SHIELD")) {
                if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                    meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ADDITIONAL_TOOLTIP});
                } else {
                    meta.addItemFlags(new ItemFlag[]{ItemFlag.valueOf("HIDE_POTION_EFFECTS")});
                }
            }
            // As with an explicit HIDE_ATTRIBUTES, the modifiers are set to iron sword defaults
            // from MC1_20_R4 on, before attributes are hidden.
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                meta.setAttributeModifiers(Material.IRON_SWORD.getDefaultAttributeModifiers(EquipmentSlot.HAND));
            }
            meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
            if (section.isBoolean("unbreakable") && section.getBoolean("unbreakable")) {
                meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_UNBREAKABLE});
            }
            // Hides the unbreaking enchant that glow adds on versions before MC1_20_R4.
            if (section.isBoolean("glow") && section.getBoolean("glow") && !MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R4)) {
                meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ENCHANTS});
            }
            if (meta instanceof LeatherArmorMeta) {
                // HIDE_DYE is looked up by name. On servers without it, the
                // IllegalArgumentException is ignored and no flag is added.
                try {
                    meta.addItemFlags(new ItemFlag[]{ItemFlag.valueOf("HIDE_DYE")});
                } catch (final IllegalArgumentException ex2) {
                }
            }
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R1) && meta instanceof ArmorMeta) {
                meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ARMOR_TRIM});
            }
        }
        // The meta is written back before caching, so the cache holds the finished item, and the
        // caller receives that same cached instance.
        item.setItemMeta(meta);
        ItemStackBuilder.cache.put(section, item);
        return item;
    }

    /**
     * An http texture is wrapped in textures JSON as the SKIN url and Base64 encoded; any other
     * text is used as given. The UUID comes from the hash codes of the last 20 and last 10
     * characters, so equal textures get equal UUIDs, and text shorter than 20 characters throws
     * StringIndexOutOfBoundsException.
     */
    private static SkullMeta applyTexture(final SkullMeta skullMeta, String texture) {
        final boolean startsWith = texture.startsWith("http");
        if (startsWith) {
            texture = Base64.getEncoder().encodeToString(("{\"textures\":{\"SKIN\":{\"url\":\"" + texture + "\"}}}").getBytes());
        }
        final UUID uuid = new UUID(texture.substring(texture.length() - 20).hashCode(), texture.substring(texture.length() - 10).hashCode());
        try {
            // NoSuchMethodError or NullPointerException from the Paper profile calls switches to
            // the authlib GameProfile path.
            final PlayerProfile profile = Bukkit.createProfile(uuid);
            profile.setProperty(new ProfileProperty("textures", texture));
            skullMeta.setPlayerProfile(profile);
        } catch (final NoSuchMethodError | NullPointerException ex2) {
            // Fallback for servers without the Paper profile API
            final GameProfile gameProfile = new GameProfile(uuid, "Player");
            gameProfile.getProperties().put("textures", new Property("textures", texture));
            // The setProfile method is tried before the profile field. If both fail, the meta
            // comes back without a texture and no error is reported.
            try {
                if (ItemStackBuilder.setProfileMethod == null) {
                    (ItemStackBuilder.setProfileMethod = skullMeta.getClass().getDeclaredMethod("setProfile", GameProfile.class)).setAccessible(true);
                }
                ItemStackBuilder.setProfileMethod.invoke(skullMeta, gameProfile);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                try {
                    if (ItemStackBuilder.profileField == null) {
                        (ItemStackBuilder.profileField = skullMeta.getClass().getDeclaredField("profile")).setAccessible(true);
                    }
                    ItemStackBuilder.profileField.set(skullMeta, gameProfile);
                } catch (IllegalArgumentException | NoSuchFieldException | IllegalAccessException ex3) {}
            }
        }
        return skullMeta;
    }

    public static void giveItem(@NotNull final Player player, @NotNull final ItemStack itemStack) {
        // Only a fully empty slot counts. When there is none, the whole stack is dropped at the
        // player's location instead of being merged into partial stacks.
        if (player.getInventory().firstEmpty() == -1) {
            player.getWorld().dropItem(player.getLocation(), itemStack);
        } else {
            player.getInventory().addItem(new ItemStack[]{itemStack});
        }
    }

    /**
     * Splits n into clones of at most the item's max stack size, so n 150 with max 64 gives 64, 64
     * and 22. An n of zero or less gives nothing, and each chunk goes through giveItem, so it may
     * be dropped.
     */
    public static void giveItems(@NotNull final Player player, @NotNull final ItemStack itemStack, int n) {
        for (final int maxStackSize = itemStack.getMaxStackSize(); n > 0; n -= maxStackSize) {
            final ItemStack clone = itemStack.clone();
            clone.setAmount(Math.min(n, maxStackSize));
            giveItem(player, clone);
        }
    }

    /**
     * Null, AIR and zero-amount stacks all count as empty.
     */
    public static boolean isEmpty(@Nullable final ItemStack itemStack) {
        return itemStack == null || itemStack.getType() == Material.AIR || itemStack.getAmount() == 0;
    }
}
