/*
 * Builds Bukkit ItemStacks from YAML config sections and keeps each built stack in a static cache
 * keyed by the section. On the first build for a section, a registered item hook may supply the
 * base stack. After that come the material, skull texture, colour, amount, banner patterns,
 * damage, armor trim, skull owner, name, lore, flags, glow, model data and unbreakable setting.
 * Later builds for the same section clone the cached stack and redo only the name, lore and skull
 * owner, because these depend on the player and on the replacement values. Separate helpers hand
 * items to a player and drop them at the player's location when the inventory has no empty slot.
 */
package me.ralrerix.advancedkits.proguard;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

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
import me.ralrerix.advancedkits.libs.fcommons.FeatureSupport;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;
import me.ralrerix.advancedkits.libs.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Registry;
import org.bukkit.block.banner.PatternType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.FireworkEffectMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemStackBuilder {

    /**
     * Nothing in this class removes entries, so a section keeps its first built stack for as long
     * as the map holds it. Later changes to that section's material, colour or flags are not
     * picked up.
     */
    public static final Map<Section, ItemStack> cache = new HashMap<>();
    /**
     * Returned as-is, not cloned, for a null section. The other fallbacks below use clones of it.
     */
    private static ItemStack defaultItem = new ItemStack(Material.STONE);
    /**
     * Looked up on the first reflective skin fallback and then reused for every later call.
     */
    private static Method setProfileMethod;
    private static Field profileField;

    public static ItemStack createItem(@Nullable Section itemData, @NotNull Player player) {
        return createItemWithReplacements(itemData, player, Collections.emptySet());
    }

    /**
     * Placeholders become a key-to-value map. If two placeholders share a key, the one iterated
     * later wins.
     */
    public static ItemStack createItemWithReplacements(@Nullable Section itemData, @NotNull Player player, @Nullable Set<Placeholder> replacementSet) {
        Map<String, String> replacements = new HashMap<>();
        if (replacementSet != null) {
            for (Placeholder placeholder : replacementSet) {
                replacements.put(placeholder.key, placeholder.value);
            }
        }
        return buildItem(itemData, player, replacements);
    }

    public static ItemStack buildItem(@Nullable Section itemData, @NotNull Player player, @Nullable Map<String, String> replacements) {
        if (itemData == null) {
            return defaultItem;
        }
        ItemStack cachedStack = null;
        // Cache hit: only the player-dependent parts are rebuilt on a fresh clone, so the cached
        // stack itself keeps its raw values.
        if (cache.containsKey(itemData)) {
            // cached item: only refresh the player-dependent parts
            ItemStack item = cache.get(itemData).clone();
            ItemMeta meta = item.getItemMeta();
            if (meta == null) {
                return item;
            }
            if (itemData.isString("name")) {
                String displayName = itemData.getString("name");
                if (replacements != null) {
                    for (Map.Entry<String, String> replacement : replacements.entrySet()) {
                        // Each replacement is applied in turn to the result of the one before, in
                        // the map's iteration order. PlaceholderAPI-style placeholders are
                        // resolved last.
                        displayName = FireworkTagger.replaceRegex(displayName, replacement.getKey(), replacement.getValue());
                    }
                }
                meta.setDisplayName(FireworkTagger.applyPlaceholders(player, displayName));
            }
            if (itemData.isList("lore")) {
                List<String> lore = itemData.getStringList("lore");
                if (replacements != null) {
                    for (Map.Entry<String, String> replacement : replacements.entrySet()) {
                        // The return value is ignored, so this step relies on replaceRegex
                        // changing the list it receives.
                        FireworkTagger.replaceRegex(lore, replacement.getKey(), replacement.getValue());
                    }
                }
                meta.setLore(FireworkTagger.applyPlaceholders(player, lore));
            }
            if (itemData.isString("owner") && meta instanceof SkullMeta) {
                SkullMeta skullMeta = (SkullMeta) meta;
                String ownerName = itemData.getString("owner");
                if (replacements != null) {
                    for (Map.Entry<String, String> replacement : replacements.entrySet()) {
                        ownerName = FireworkTagger.replaceRegex(ownerName, replacement.getKey(), replacement.getValue());
                    }
                }
                OfflinePlayer offlineOwner;
                try {
                    // The owner string is tried as a UUID first. When parsing throws, it is
                    // treated as a player name.
                    UUID ownerUUID = FastUUID.parseUUID(ownerName);
                    offlineOwner = Bukkit.getOfflinePlayer(ownerUUID);
                } catch (IllegalArgumentException e) {
                    offlineOwner = Bukkit.getOfflinePlayer(ownerName);
                }
                // Before 1.12 only the name-based setter is used, so the skull owner is set from
                // the offline player's name.
                if (FeatureSupport.V1_12) {
                    skullMeta.setOwningPlayer(offlineOwner);
                } else {
                    skullMeta.setOwner(offlineOwner.getName());
                }
            }
            item.setItemMeta(meta);
            return item;
        }
        AdvancedKits plugin = AdvancedKits.getInstance();
        // Hooks are checked in map order. The first hook whose lowercase name is present as a
        // string or an int key supplies the base stack, and an int value such as 5 is passed as
        // "5". The loop stops at that hook.
        for (Hook registeredHook : plugin.hookManager.getHooks(HookType.ITEM).values()) {
            ItemSource hook = (ItemSource) registeredHook;
            String key = hook.getLowercaseName();
            if (!itemData.isString(key) && !itemData.isInt(key)) {
                continue;
            }
            if (itemData.isString(key)) {
                cachedStack = hook.getItemStack(itemData.getString(key), player.getUniqueId());
                break;
            } else if (itemData.isInt(key)) {
                cachedStack = hook.getItemStack(String.valueOf(itemData.getInt(key)), player.getUniqueId());
                break;
            }
        }
        Color rgbColor = null;
        String texturePath = null;
        if (itemData.isString("material")) {
            String material = Objects.requireNonNull(itemData.getString("material"));
            // The material value can carry extra data after a colon, and anything after '@' is
            // dropped. "PLAYER_HEAD:<texture>" supplies the skin when no "texture" key exists.
            // Otherwise a value such as "LEATHER_HELMET:255 0 0" supplies the colour, but only
            // when no "color" key exists.
            if (!itemData.isString("texture") && material.startsWith("PLAYER_HEAD:")) {
                texturePath = material.replace("PLAYER_HEAD:", "").split("@")[0];
            } else if (!itemData.isString("color") && material.split("@")[0].contains(":")) {
                rgbColor = ExpCurrencyProvider.parseColor(material.split("@")[0].split(":")[1]);
            }
            // Tries the exact Bukkit material name first. XMaterial matching is used only when
            // this gives null.
            Material matSource = Material.getMaterial(material.split("@")[0].split(":")[0]);
            // With no hook stack, the stack is made from the material. An unknown name falls back
            // to a clone of the default stone item.
            if (cachedStack == null) {
                if (matSource == null) {
                    cachedStack = Objects.requireNonNull(XMaterial.matchXMaterial(material.split("@")[0].split(":")[0])
                            .map(XMaterial::parseItem).orElse(defaultItem.clone()));
                } else {
                    cachedStack = new ItemStack(matSource);
                }
            } else {
                // When a hook supplied the stack, only its type is changed, so everything else the
                // hook set is kept.
                if (matSource == null) {
                    matSource = Objects.requireNonNull(XMaterial.matchXMaterial(material.split("@")[0].split(":")[0])
                            .map(XMaterial::parseMaterial).orElse(Material.STONE));
                }
                cachedStack.setType(matSource);
            }
        }
        // Reached when there is neither a "material" key nor a matching hook.
        if (cachedStack == null) {
            cachedStack = defaultItem.clone();
        }
        ItemMeta metaInstance = cachedStack.getItemMeta();
        // Returns before the stack is cached, for example for air, which has no meta. Such a
        // section is rebuilt on every call.
        if (metaInstance == null) {
            return cachedStack;
        }
        // An explicit "texture" key overrides the texture taken from a PLAYER_HEAD material value.
        if (itemData.isString("texture")) {
            texturePath = itemData.getString("texture");
        }
        if (texturePath != null && metaInstance instanceof SkullMeta) {
            metaInstance = applySkinTexture((SkullMeta) metaInstance, texturePath);
        }
        // An explicit "color" key overrides the colour taken from the material value.
        if (itemData.isString("color")) {
            rgbColor = ExpCurrencyProvider.parseColor(itemData.getString("color"));
        }
        if (rgbColor != null) {
            // Potions are tinted only on 1.12 and later. Firework stars get a single-colour effect
            // that replaces any existing one, and leather armor is dyed. Any other meta ignores
            // the colour.
            if (FeatureSupport.V1_12 && metaInstance instanceof PotionMeta) {
                ((PotionMeta) metaInstance).setColor(rgbColor);
            } else if (metaInstance instanceof FireworkEffectMeta) {
                ((FireworkEffectMeta) metaInstance).setEffect(FireworkEffect.builder().withColor(rgbColor).build());
            } else if (metaInstance instanceof LeatherArmorMeta) {
                ((LeatherArmorMeta) metaInstance).setColor(rgbColor);
            }
        }
        if (itemData.isInt("amount")) {
            // The amount is clamped to the range 1 to 64, so 0 becomes 1 and 100 becomes 64,
            // whatever the item's own maximum stack size is.
            cachedStack.setAmount(Math.min(Math.max(1, itemData.getInt("amount")), 64));
        }
        if (itemData.isString("patterns") && metaInstance instanceof BannerMeta) {
            BannerMeta bannerMetaInstance = (BannerMeta) metaInstance;
            String patternData = itemData.getString("patterns");
            // Every "Pattern:<id>,Color:<n>" occurrence adds one layer, in order of appearance.
            // <n> is read as wool data by DyeColor.getByWoolData, and a value above 127 makes
            // Byte.parseByte throw NumberFormatException.
            String splitPattern = "Pattern:(\\w+),Color:(\\d+)";
            Matcher ptnMatcher = Pattern.compile(splitPattern).matcher(patternData);
            while (ptnMatcher.find()) {
                String patternName = ptnMatcher.group(1);
                byte colorCode = Byte.parseByte(ptnMatcher.group(2));
                org.bukkit.block.banner.Pattern bannerPattern = new org.bukkit.block.banner.Pattern(DyeColor.getByWoolData(colorCode), PatternType.getByIdentifier(patternName));
                bannerMetaInstance.addPattern(bannerPattern);
            }
        }
        if (itemData.isInt("damage")) {
            int dm = itemData.getInt("damage");
            // From 1.13 the damage goes on the Damageable meta. Earlier versions, or meta that is
            // not Damageable, use the stack's durability.
            if (FeatureSupport.V1_13 && metaInstance instanceof Damageable) {
                ((Damageable) metaInstance).setDamage(dm);
            } else {
                cachedStack.setDurability((short) dm);
            }
        }
        // A trim needs both keys, version 1.20 or later, and armor meta. The names are lowercased
        // into minecraft-namespace keys, so "GOLD" is looked up as minecraft:gold.
        if (itemData.isString("trim-material") && itemData.isString("trim-pattern") &&
                MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R1) && metaInstance instanceof ArmorMeta) {
            ArmorMeta armorMetaInstance = (ArmorMeta) metaInstance;
            armorMetaInstance.setTrim(new ArmorTrim(
                    Registry.TRIM_MATERIAL.get(NamespacedKey.minecraft(itemData.getString("trim-material").toLowerCase())),
                    Registry.TRIM_PATTERN.get(NamespacedKey.minecraft(itemData.getString("trim-pattern").toLowerCase()))));
        }
        // This uses the same UUID-or-name owner resolution as the cache-hit path, so both paths
        // give the same owner.
        if (itemData.isString("owner") && metaInstance instanceof SkullMeta) {
            SkullMeta skullMetaInstance = (SkullMeta) metaInstance;
            String ownerIdentifier = itemData.getString("owner");
            if (replacements != null) {
                for (Map.Entry<String, String> entry : replacements.entrySet()) {
                    ownerIdentifier = FireworkTagger.replaceRegex(ownerIdentifier, entry.getKey(), entry.getValue());
                }
            }
            OfflinePlayer offlinePlayer;
            try {
                UUID ownerUUID = FastUUID.parseUUID(ownerIdentifier);
                offlinePlayer = Bukkit.getOfflinePlayer(ownerUUID);
            } catch (IllegalArgumentException e) {
                offlinePlayer = Bukkit.getOfflinePlayer(ownerIdentifier);
            }
            if (FeatureSupport.V1_12) {
                skullMetaInstance.setOwningPlayer(offlinePlayer);
            } else {
                skullMetaInstance.setOwner(offlinePlayer.getName());
            }
        }
        if (itemData.isString("name")) {
            String nameValue = itemData.getString("name");
            if (replacements != null) {
                for (Map.Entry<String, String> entry : replacements.entrySet()) {
                    nameValue = FireworkTagger.replaceRegex(nameValue, entry.getKey(), entry.getValue());
                }
            }
            metaInstance.setDisplayName(FireworkTagger.applyPlaceholders(player, nameValue));
        }
        if (itemData.isList("lore")) {
            List<String> loreContent = itemData.getStringList("lore");
            if (replacements != null) {
                for (Map.Entry<String, String> entry : replacements.entrySet()) {
                    FireworkTagger.replaceRegex(loreContent, entry.getKey(), entry.getValue());
                }
            }
            metaInstance.setLore(FireworkTagger.applyPlaceholders(player, loreContent));
        }
        // A list given under "item-flags" replaces all of the default hiding below. An unknown
        // flag name makes ItemFlag.valueOf throw IllegalArgumentException.
        if (itemData.isList("item-flags")) {
            for (String flagName : itemData.getStringList("item-flags")) {
                metaInstance.addItemFlags(ItemFlag.valueOf(flagName));
            }
        } else {
            // The potion-effect flag is added for fireworks, potions and any material whose name
            // contains "BANNER".
            if (metaInstance instanceof FireworkEffectMeta || metaInstance instanceof PotionMeta || cachedStack.getType().toString().contains("BANNER")) {
                metaInstance.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
            }
            metaInstance.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            if (itemData.isBoolean("unbreakable") && itemData.getBoolean("unbreakable")) {
                metaInstance.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            }
            if (itemData.isBoolean("glow") && itemData.getBoolean("glow")) {
                metaInstance.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            if (metaInstance instanceof LeatherArmorMeta) {
                // HIDE_DYE does not exist on older server versions
                try {
                    metaInstance.addItemFlags(ItemFlag.valueOf("HIDE_DYE"));
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_20_R1) && metaInstance instanceof ArmorMeta) {
                metaInstance.addItemFlags(ItemFlag.HIDE_ARMOR_TRIM);
            }
        }
        // Glow adds a hidden-level enchantment only when the item has no enchantments yet. The
        // level restriction is bypassed by the true argument. HIDE_ENCHANTS comes only from the
        // default flags, not from an explicit "item-flags" list.
        if (itemData.isBoolean("glow") && itemData.getBoolean("glow")) {
            if (!metaInstance.hasEnchants()) {
                metaInstance.addEnchant(Enchantment.DURABILITY, 1, true);
            }
        }
        if (FeatureSupport.V1_14 && itemData.isInt("custom-model-data")) {
            metaInstance.setCustomModelData(itemData.getInt("custom-model-data"));
        }
        // The unbreakable setting is applied only on 1.9 and later. On older versions the flag
        // above can still be set.
        if (FeatureSupport.V1_9 && itemData.isBoolean("unbreakable") && itemData.getBoolean("unbreakable")) {
            metaInstance.setUnbreakable(itemData.getBoolean("unbreakable"));
        }
        cachedStack.setItemMeta(metaInstance);
        // The stored stack is the same object that is returned. Later cache hits therefore clone
        // whatever state the caller leaves on it.
        cache.put(itemData, cachedStack);
        return cachedStack;
    }

    /**
     * A value starting with "http" is wrapped in the textures JSON and Base64-encoded. Any other
     * value is used as already encoded. The profile UUID comes from the hash codes of the last 20
     * and the last 10 characters, so one texture always maps to the same id. A value shorter than
     * 20 characters makes substring throw StringIndexOutOfBoundsException.
     */
    private static SkullMeta applySkinTexture(SkullMeta meta, String skinHash) {
        String encodedTexture;
        String baseUrl = "{\"textures\":{\"SKIN\":{\"url\":\"";
        boolean containsUrl = skinHash.startsWith("http");
        if (containsUrl) {
            baseUrl = baseUrl + skinHash + "\"}}}";
            encodedTexture = Base64.getEncoder().encodeToString(baseUrl.getBytes());
        } else {
            encodedTexture = skinHash;
        }
        // deterministic id derived from the texture value
        UUID randomUUID = new UUID(encodedTexture.substring(encodedTexture.length() - 20).hashCode(),
                encodedTexture.substring(encodedTexture.length() - 10).hashCode());
        try {
            // This is the Paper profile API. A server without it raises NoSuchMethodError or
            // NullPointerException, and the catch then falls back to an authlib GameProfile.
            PlayerProfile profile = Bukkit.createProfile(randomUUID);
            profile.setProperty(new ProfileProperty("textures", encodedTexture));
            meta.setPlayerProfile(profile);
        } catch (NoSuchMethodError | NullPointerException n) {
            // no Paper profile API: set the GameProfile through reflection
            GameProfile gp = new GameProfile(randomUUID, "Player");
            gp.getProperties().put("textures", new Property("textures", encodedTexture));
            try {
                // The method is looked up once, on the class of the first meta that reaches this
                // point, and then reused for every later meta.
                if (setProfileMethod == null) {
                    setProfileMethod = meta.getClass().getDeclaredMethod("setProfile", GameProfile.class);
                    setProfileMethod.setAccessible(true);
                }
                setProfileMethod.invoke(meta, gp);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                // The private profile field is the last fallback. If it also fails, the meta is
                // returned without a texture.
                try {
                    if (profileField == null) {
                        profileField = meta.getClass().getDeclaredField("profile");
                        profileField.setAccessible(true);
                    }
                    profileField.set(meta, gp);
                } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error) {
                }
            }
        }
        return meta;
    }

    /**
     * The item is dropped whenever no slot is fully empty, even if an existing partial stack could
     * have taken it.
     */
    public static void giveItem(Player player, ItemStack item) {
        int emptySlot = player.getInventory().firstEmpty();
        if (emptySlot == -1) {
            player.getWorld().dropItem(player.getLocation(), item);
        } else {
            player.getInventory().addItem(item);
        }
    }

    /**
     * The quantity is split into stacks of the item's maximum size, for example 130 with a maximum
     * of 64 gives 64, 64 and 2. A quantity of zero or less gives nothing.
     */
    public static void giveItems(Player player, ItemStack item, int quantity) {
        int maxStackSize = item.getMaxStackSize();
        while (quantity > 0) {
            ItemStack clone = item.clone();
            clone.setAmount(Math.min(quantity, maxStackSize));
            giveItem(player, clone);
            quantity -= maxStackSize;
        }
    }

    /**
     * A null item, an amount of zero or the AIR type all count as empty.
     */
    public static boolean isEmpty(@Nullable ItemStack item) {
        if (item == null) {
            return true;
        }
        if (item.getAmount() == 0) {
            return true;
        }
        return item.getType() == Material.AIR;
    }
}
