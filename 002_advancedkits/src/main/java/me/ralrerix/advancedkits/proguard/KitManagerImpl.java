/*
 * Loads kit definitions from the kits configuration and a per-kit item file, keeps them in a
 * concurrent map keyed by identifier, and serves give, upgrade-check and placeholder requests
 * against them. The constructor runs BlacklistChecker and then loadKits, and reload clears the map
 * and loads again. giveKit fires ReceiveKitEvent, gives items through giveKitItems only for a
 * FORCED or AVAILABLE status, updates cooldown and usage counts, and then runs the redeem actions
 * for the resulting status. Each level's items are stored in the kit's data file as numbered slot
 * entries; editKitItems writes them and loadPreviewItems rebuilds the in-memory item and preview
 * lists from that file.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.event.user.KitUsageLimitEvent;
import me.ralrerix.advancedkits.api.event.user.ReceiveKitEvent;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitManager;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.kit.RedeemAction;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.dumper.DumperSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.general.GeneralSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.loader.LoaderSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.updater.UpdaterSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.spigot.SpigotSerializer;
import me.ralrerix.advancedkits.libs.xseries.messages.Titles;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KitManagerImpl extends PluginComponent implements KitManager {
    /**
     * Registered kits keyed by their configuration key. Only kits with at least one level are put
     * here; getKitByName scans the values case-insensitively instead of looking up by key.
     */
    public final Map<String, Kit> kits;

    public KitManagerImpl(@NotNull final AdvancedKits plugin) {
        super(plugin);
        new BlacklistChecker(this.plugin).checkBlacklist();
        this.kits = new ConcurrentHashMap<>();
        // The map must be assigned before this call, because loadKits fills it.
        this.loadKits();
    }

    /**
     * Treats every top-level key of the kits configuration as one kit, whose items live in
     * kititems/<key>.yml under the data folder. The Spigot serializer is set on that document so
     * ItemStack values can be read and written with getAs and set.
     */
    private void loadKits() {
        final YamlDocument config = this.plugin.configFileStore.getFile(ConfigFile.KITS);
        final List<String> keys = config.getKeys().stream().map(Object::toString).collect(Collectors.toList());

        for (final String key : keys) {
            YamlDocument yaml;
            try {
                yaml = YamlDocument.create(
                        new File(this.plugin.getDataFolder() + File.separator + "kititems", key + ".yml"),
                        GeneralSettings.builder().setSerializer(SpigotSerializer.getInstance()).build(),
                        LoaderSettings.DEFAULT,
                        DumperSettings.builder().setIndicatorIndentation(2).build(),
                        UpdaterSettings.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
                // If the item file cannot be opened, only this kit is skipped and the loop goes on
                // with the next key.
                continue;
            }
            // A plain permission string on the kit is added to the permissions of the requirement
            // built from its requirements section, so both sources are checked together.
            Requirement kitConfigRequirement = new ConfigRequirement(config.getSection(key + ".requirements"));

            if (config.isString(key + ".permission"))
                kitConfigRequirement.getPermissions().add(config.getString(key + ".permission"));

            final Kit kit = new KitImpl(key);
            // The display name falls back to the raw key when none is configured.
            kit.setDisplayName(config.getOptionalString(key + ".display-name").orElse(key));
            kit.setRequirement(kitConfigRequirement);
            kit.setDataFile(yaml);


            final Map<Integer, KitLevel> tempLevels = new HashMap<>();

            int levelCount = 0;

            // Levels are numbered by their position in the section, not by their key name. For
            // example, keys "starter" and "pro" become levels 1 and 2, and each key name stays the
            // level identifier, which is also that level's section name in the item file.
            for (final String level : this.plugin.configFileStore.getFile(ConfigFile.KITS).getSection(key + ".levels").getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
                ++levelCount;

                final long claimDelay = config.getLong(key + ".levels." + level + ".cooldown");
                // -1 stands for unlimited usages; the placeholder builders print the configured
                // unlimited text for it.
                int maximumUses = -1;

                if (config.isInt(key + ".levels." + level + ".maximum-usages"))
                    maximumUses = config.getInt(key + ".levels." + level + ".maximum-usages");

                // -1 is kept when no buy-delay is set as a long.
                long buyDelay = -1;

                if (config.isLong(key + ".levels." + level + ".buy-delay"))
                    buyDelay = config.getLong(key + ".levels." + level + ".buy-delay");

                // The cost must read "currency;amount", for example "money;250" gives currency
                // "money" and cost 250. An absent cost, no ';' or a non-numeric amount throws, and
                // the exception propagates out of loadKits.
                final String[] rawCost = Objects.requireNonNull(config.getString(key + ".levels." + level + ".cost")).split(";");

                final String costCurrency = rawCost[0];

                final KitLevel kitLevel = new KitLevelImpl(level);
                kitLevel.setLevelFormat(config.getString(key + ".levels." + level + ".level-format"));
                kitLevel.setKit(kit);
                kitLevel.setClaimDelay(claimDelay);
                kitLevel.setBuyDelay(buyDelay);
                // A chance of 100.0 is used when none is set.
                kitLevel.setChance(config.getDouble(key + ".levels." + level + ".chance", 100.0));
                kitLevel.setMaximumUses(maximumUses);
                kitLevel.setCurrency(costCurrency);
                kitLevel.setCost(new BigDecimal(rawCost[1]));
                kitLevel.setLevel(levelCount);

                // Items are given unless give-items is explicitly a boolean false.
                if (config.isBoolean(key + ".levels." + level + ".give-items")) {
                    kitLevel.setGiveItems(config.getBoolean(key + ".levels." + level + ".give-items"));
                } else {
                    kitLevel.setGiveItems(true);
                }

                // Builds one RedeemAction per KitStatus. The section name is the enum name
                // lowercased with '_' turned into '-', so FORCED reads "redeem.forced"; OVERUSED
                // reads "without-usages" when no "overused" section exists.
                for (KitStatus value : KitStatus.values()) {
                    String kitStatus = value.toString().toLowerCase().replace("_", "-");

                    if (value == KitStatus.OVERUSED && !config.contains(key + ".levels." + level + ".redeem.overused")) {
                        kitStatus = "without-usages";
                    }

                    final String finalString = key + ".levels." + level + ".redeem." + kitStatus;

                    List<String> titles = config.getStringList(finalString + ".titles");
                    List<String> fireworks = config.getStringList(finalString + ".fireworks");
                    List<String> sounds = config.getStringList(finalString + ".sounds");
                    List<String> particles = config.getStringList(finalString + ".particles");
                    List<String> consoleCommands = config.getStringList(finalString + ".console-commands");
                    List<String> playerCommands = config.getStringList(finalString + ".player-commands");
                    List<String> messages = config.getStringList(finalString + ".messages");

                    RedeemAction redeemAction = new RedeemActionImpl();
                    redeemAction.setTitles(titles);
                    redeemAction.setFireworks(fireworks);
                    redeemAction.setSounds(sounds);
                    redeemAction.setParticles(particles);
                    redeemAction.setConsoleCommands(consoleCommands);
                    redeemAction.setPlayerCommands(playerCommands);
                    redeemAction.setMessages(messages);

                    kitLevel.setRedeemAction(value, redeemAction);
                }
                // Keyed by the 1-based level number that kit.getLevel later looks up.
                tempLevels.put(kitLevel.getLevel(), kitLevel);
            }

            // A kit with no levels gets no levels, preview menu or items, and is never registered.
            if (levelCount != 0) {
                kit.setLevels(tempLevels);
                kit.setPreviewMenu(config.getString(key + ".preview-menu", "default"));

                for (final KitLevel level : kit.getLevels().values())
                    loadPreviewItems(level);

                this.kits.put(kit.getIdentifier(), kit);
            }
        }
    }

    @Override
    public final void reload() {
        // Clearing first drops kits removed from the configuration. Until loadKits finishes,
        // lookups see an empty or partly filled map.
        this.kits.clear();
        this.loadKits();
    }

    @Override
    @NotNull
    public final Set<Kit> getRegisteredKits() {
        // Returns a new set, so changes to it do not touch the registry.
        return new HashSet<>(this.kits.values());
    }

    /**
     * Gives the kit at the player's stored level, or at the default level
     * if no stored level exists.
     *
     * @param player is the player that will receive the kit contents
     * @param kit    is the Kit class that will represent such kit
     */
    public final void giveKitAtCurrentLevel(@NotNull final Player player, @NotNull final Kit kit, boolean override) {
        final User user = this.plugin.userDataManager.getUser(player.getUniqueId());

        if (user == null)
            return;

        // Uses the level number stored for this kit in the user's data; when no level has that
        // number, the kit's default level is given instead.
        KitLevel level = kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));
        if (level == null)
            level = kit.getDefaultKitLevel();
        this.giveKit(player, level, override);
    }

    /**
     * Runs the whole claim: an event that listeners may cancel or change, items for the permitted
     * statuses, cooldown and usage bookkeeping, and then the redeem actions of the final status.
     * It returns silently for a player with no loaded user.
     */
    @Override
    public final void giveKit(@NotNull final Player player, @NotNull final KitLevel kitLevel, boolean override) {
        final User user = this.plugin.userDataManager.getUser(player.getUniqueId());

        if (user == null)
            return;

        final ReceiveKitEvent receiveEvent = new ReceiveKitEvent(user);
        receiveEvent.setKitLevel(kitLevel);
        // An override forces FORCED; otherwise the status comes from the user's current state for
        // the kit. Listeners may replace both the level and the status.
        receiveEvent.setKitStatus(override ? KitStatus.FORCED : user.getKitStatus(kitLevel.getKit()));

        this.plugin.getServer().getPluginManager().callEvent(receiveEvent);

        if (receiveEvent.isCancelled()) return;

        // Only these two statuses give items. Every other status still reaches the redeem actions
        // below, so for example a locked kit can still send its messages.
        if (receiveEvent.getKitStatus() == KitStatus.FORCED || receiveEvent.getKitStatus() == KitStatus.AVAILABLE) {
            this.giveKitItems(player, receiveEvent.getKitLevel());

            // Only a normal claim starts the claim cooldown and counts a usage; forced gives leave
            // both untouched.
            if (receiveEvent.getKitStatus() == KitStatus.AVAILABLE) {
                // The delay comes from the kitLevel passed in, in seconds, even when a listener
                // swapped the event's level.
                user.getClaimCooldown(receiveEvent.getKitLevel().getKit()).setCooldown(TimeUnit.SECONDS, kitLevel.getClaimDelay());

                // Adds one to the stored usage count for the kit's identifier.
                user.getUserDatabase().getDataSave().getKitUsages().put(receiveEvent.getKitLevel().getKit().getIdentifier(), user.getUserDatabase().getDataSave().getKitUsages().get(receiveEvent.getKitLevel().getKit().getIdentifier()) + 1);

                // Fires the limit event only when the count exactly equals the maximum. With a
                // maximum of 3 it fires on the third claim, and a later count of 4 does not match.
                if (user.getUserDatabase().getDataSave().getKitUsages().get(receiveEvent.getKitLevel().getKit().getIdentifier()).equals(receiveEvent.getKitLevel().getMaximumUses())) {
                    final KitUsageLimitEvent kitUsageEvent = new KitUsageLimitEvent(user);

                    kitUsageEvent.setKitLevel(receiveEvent.getKitLevel());

                    this.plugin.getServer().getPluginManager().callEvent(kitUsageEvent);
                }
            }
        }

        // The actions follow the status as left by listeners, but are read from the original
        // kitLevel parameter.
        final KitStatus finalKitStatus = receiveEvent.getKitStatus();
        kitLevel.getRedeemAction(finalKitStatus).getTitles().forEach(title -> {
            // Each title reads "title;subtitle;fadeIn;stay;fadeOut;delay". For example
            // "Hi;{kit};10;40;10;20" is sent after 20 × 50 = 1000 ms, with fields 2 to 4 passed as
            // the timing values.
            final String[] arguments = title.split(";");

            // delay is given in ticks, 50 ms each
            this.plugin.taskExecutor.schedule(() -> Titles.sendTitle(player, Integer.parseInt(arguments[2]),
                    Integer.parseInt(arguments[3]), Integer.parseInt(arguments[4]),
                    FireworkTagger.applyPlaceholders(player, this.replacePlaceholders(player, kitLevel.getKit(), arguments[0])),
                    FireworkTagger.applyPlaceholders(player, this.replacePlaceholders(player, kitLevel.getKit(), arguments[1]))), Long.parseLong(arguments[5]) * 50L, TimeUnit.MILLISECONDS);
        });
        // Sounds and particles are handed as raw strings to their helper classes.
        SoundEffects.playSounds(kitLevel.getRedeemAction(finalKitStatus).getSounds(), player);
        ParticleEffects.playParticles(kitLevel.getRedeemAction(finalKitStatus).getParticles(), player);
        kitLevel.getRedeemAction(finalKitStatus).getFireworks().forEach(fireworks -> {
            final String[] arguments = fireworks.split(";");
            // The first field is passed unchanged to spawn. The second is a
            // comma-separated list of colours, one colour per item.
            final String[] color = arguments[1].split(",");

            // Each colour string goes through ExpCurrencyProvider.parseColor, and the firework is
            // spawned at the player's location when the action runs.
            List<Color> colors = new ArrayList<>();
            for (String s : color)
                colors.add(ExpCurrencyProvider.parseColor(s));

            this.plugin.fireworkSpawner.spawn(player.getLocation(), colors, arguments[0]);
        });
        // Console commands run as the console sender and player commands as the player, each after
        // kit placeholders are replaced.
        kitLevel.getRedeemAction(finalKitStatus).getConsoleCommands().forEach(command -> this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), this.replacePlaceholders(player, kitLevel.getKit(), command)));
        kitLevel.getRedeemAction(finalKitStatus).getPlayerCommands().forEach(command -> this.plugin.getServer().dispatchCommand(player, this.replacePlaceholders(player, kitLevel.getKit(), command)));
        // Messages get kit placeholders first and then FireworkTagger.applyPlaceholders, the same
        // order as titles.
        kitLevel.getRedeemAction(finalKitStatus).getMessages().forEach(message -> player.sendMessage(FireworkTagger.applyPlaceholders(player, this.replacePlaceholders(player, kitLevel.getKit(), message))));
    }

    /**
     * Force-gives the kit with the specified level to a player or all players.
     *
     * @param player is the name of the player that will receive the kit or '*' for everyone
     * @param level  is the KitLevel class that will represent the level
     */
    public final void giveKitByName(String player, final KitLevel level, boolean override) {
        // "*" gives the level to every online player. Each call passes override true, so the
        // status is FORCED.
        if (player.equals("*")) {
            for (Player target : this.plugin.getServer().getOnlinePlayers()) {
                this.giveKit(target, level, true);
            }
            return;
        }
        // A name that matches no online player throws NullPointerException here.
        Player target = Objects.requireNonNull(this.plugin.getServer().getPlayer(player));
        this.giveKit(target, level, true);
    }

    /**
     * Same as giveKitByName, but each target gets the level stored for them, through
     * giveKitAtCurrentLevel with override true.
     */
    public final void giveCurrentKitByName(String player, final Kit kit, boolean override) {
        if (player.equals("*")) {
            for (Player target : this.plugin.getServer().getOnlinePlayers()) {
                this.giveKitAtCurrentLevel(target, kit, true);
            }
            return;
        }
        Player target = Objects.requireNonNull(this.plugin.getServer().getPlayer(player));
        this.giveKitAtCurrentLevel(target, kit, true);
    }

    @Override
    public final void giveKitItems(@NotNull final Player player, @NotNull final KitLevel level) {
        // Nothing is given when give-items is false or the level has no stored items.
        if (!level.isGiveItems()) return;
        if (level.getKitItems() == null) return;
        // The copy keeps the stored slot layout, and each item is cloned before {player} is
        // replaced, so the level's stored items are not changed.
        final ItemStack[] items = new ItemStack[level.getKitItems().length];

        for (int m = 0; m < level.getKitItems().length; ++m) {
            if (level.getKitItems()[m] != null)
                items[m] = replacePlayerInItem(player, level.getKitItems()[m].clone());
        }

        // With replace-items on, the whole inventory is overwritten with the kit layout, and null
        // entries empty their slots.
        if (this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getBoolean("kit-settings.replace-items")) {
            player.getInventory().setContents(items);
            return;
        }

        final List<ItemStack> addItems = new ArrayList<>();

        // Indexes 36 to 40 follow Bukkit's player inventory numbering: 39 helmet, 38 chestplate,
        // 37 leggings, 36 boots, 40 off hand. An item whose slot is already used is queued and
        // given like a normal item.
        if (items[39] != null) {
            if (player.getInventory().getHelmet() == null)
                player.getInventory().setHelmet(items[39]);
            else
                addItems.add(items[39]);
        }

        if (items[38] != null) {
            if (player.getInventory().getChestplate() == null)
                player.getInventory().setChestplate(items[38]);
            else
                addItems.add(items[38]);
        }

        if (items[37] != null) {
            if (player.getInventory().getLeggings() == null)
                player.getInventory().setLeggings(items[37]);
            else
                addItems.add(items[37]);
        }

        if (items[36] != null) {
            if (player.getInventory().getBoots() == null)
                player.getInventory().setBoots(items[36]);
            else
                addItems.add(items[36]);
        }

        if (items[40] != null) {
            if (player.getInventory().getItemInOffHand().getType() == Material.AIR)
                player.getInventory().setItemInOffHand(items[40]);
            else
                addItems.add(items[40]);
        }

        // Displaced armour and off-hand items are given before the other items.
        addItems.forEach(item -> ItemStackBuilder.giveItem(player, item));

        int currently = -1;
        for (ItemStack item : items) {
            ++currently;
            if (item == null) continue;
            // Indexes listed in ReservedSlots.SLOTS are skipped here; every other non-null item
            // goes through ItemStackBuilder.giveItem.
            if (ReservedSlots.SLOTS.contains(currently)) continue;
            ItemStackBuilder.giveItem(player, item);
        }
    }

    @Override
    public final int getEmptySlots(@NotNull final Player player, @NotNull final KitLevel level) {
        // Counts free armour and off-hand slots the kit would fill, plus empty main slots 0 to 35.
        // For example, an empty inventory and a kit with only a helmet give 36 + 1 = 37.
        int empty = 0;
        if (level.getKitItems() != null) {
            if (level.getKitItems()[39] != null && player.getInventory().getHelmet() == null) ++empty;
            if (level.getKitItems()[38] != null && player.getInventory().getChestplate() == null) ++empty;
            if (level.getKitItems()[37] != null && player.getInventory().getLeggings() == null) ++empty;
            if (level.getKitItems()[36] != null && player.getInventory().getBoots() == null) ++empty;
            if (level.getKitItems()[40] != null && player.getInventory().getItemInOffHand().getType() == Material.AIR)
                ++empty;
        }
        for (int m = 0; m < 36; ++m) {
            ItemStack item = player.getInventory().getItem(m);
            if (item == null || item.getType() == Material.AIR)
                ++empty;
        }
        return empty;
    }

    /**
     * Rebuilds the level's item array and preview list from its section in the kit's data file;
     * callers are loadKits and editKitItems.
     */
    private static void loadPreviewItems(@NotNull final KitLevel level) {
        final YamlDocument config = level.getKit().getDataFile();

        if (config.getSection(level.getIdentifier()) == null) {
            // No items stored (or all removed by an edit): the level gives and shows none.
            level.setKitItems(null);
            level.setPreviewItems(null);
            return;
        }

        // 41 entries cover main slots 0 to 35, armour 36 to 39 and off hand 40.
        final ItemStack[] items = new ItemStack[41];

        for (final String key : config.getSection(level.getIdentifier()).getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
            // Stored keys are 1-based slot numbers, as written by editKitItems, so key "1" fills
            // index 0. A key that is not a number, or is above 41, throws.
            items[Integer.parseInt(key) - 1] = config.getAs(level.getIdentifier() + "." + key, ItemStack.class);
        }

        level.setKitItems(items);
        // The preview order is helmet, chestplate, leggings, boots, then the items at non-reserved
        // indexes in slot order, then the off-hand item last.
        List<ItemStack> itemStacks = new ArrayList<>();
        if (items[39] != null) itemStacks.add(items[39]);
        if (items[38] != null) itemStacks.add(items[38]);
        if (items[37] != null) itemStacks.add(items[37]);
        if (items[36] != null) itemStacks.add(items[36]);
        int currently = -1;
        for (ItemStack item : items) {
            ++currently;
            if (item == null) continue;
            if (ReservedSlots.SLOTS.contains(currently)) continue;
            itemStacks.add(item);
        }
        if (items[40] != null) itemStacks.add(items[40]);

        level.setPreviewItems(itemStacks);
    }

    @Override
    public final void editKitItems(@NotNull final KitLevel level, @Nullable final ItemStack @NotNull [] content) {
        final YamlDocument file = level.getKit().getDataFile();

        // Clearing the whole level section first means slots emptied in the editor disappear from
        // the file instead of keeping old items.
        file.set(level.getIdentifier(), null);

        int i = 0;

        for (final ItemStack item : content) {
            ++i;
            // i is raised before this check, so empty slots still use up their number and the
            // later items keep their positions.
            if (item == null || item.getType() == Material.AIR)
                continue;

            file.set(level.getIdentifier() + "." + i, item);
        }

        try {
            file.save();
        } catch (IOException e) {
            // A failed save is only printed; the preview below is still rebuilt from the in-memory
            // document.
            e.printStackTrace();
        }

        loadPreviewItems(level);
    }

    @Override
    @Nullable
    public final Kit getKitByName(@NotNull final String kit) {
        // Returns the first kit whose identifier matches ignoring case, or null when none does.
        return this.kits.values().stream().filter(temp -> temp.getIdentifier().equalsIgnoreCase(kit)).findFirst().orElse(null);
    }

    /**
     * The checks run in a fixed order and the first match wins. Example with 3 levels and the user
     * at level 2: level 1 is COMPLETE, level 2 CURRENT, level 4 UNAVAILABLE, and only level 3 goes
     * on to the delay and cost checks.
     */
    @NotNull
    public final LevelStatus checkUpgrade(@NotNull final Player player, @NotNull final Kit kit, final int level) {
        if (!kit.isUpgradable() && !kit.isPurchasable())
            return LevelStatus.NO_UPGRADE;

        final User user = this.plugin.userDataManager.getUser(player.getUniqueId());

        if (user == null)
            return LevelStatus.NO_UPGRADE;

        // The default level counts as DEFAULT_LEVEL only when the kit cannot be bought.
        if (kit.getDefaultKitLevel().getLevel() == level && !kit.isPurchasable())
            return LevelStatus.DEFAULT_LEVEL;

        if (user.getKitStatus(kit) == KitStatus.LOCKED)
            return LevelStatus.LOCKED;

        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) > level)
            return LevelStatus.COMPLETE;

        // This check comes before CURRENT, so a user at the top level gets MAXIMUM_LEVEL even when
        // asking about that same level.
        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()).equals(kit.getLevels().size()))
            return LevelStatus.MAXIMUM_LEVEL;

        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) < level - 1)
            return LevelStatus.UNAVAILABLE;

        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()).equals(level))
            return LevelStatus.CURRENT;

        if (user.getBuyCooldown(kit).hasCooldown())
            return LevelStatus.IN_DELAY;

        // At this point the stored level is exactly level - 1, so this level and the stored level
        // + 1 used below are the same. BigDecimal.equals also compares scale, so a cost read as
        // 0.00 does not match here and goes on to the balance check.
        if (kit.getLevel(level).getCost().equals(BigDecimal.ZERO))
            return LevelStatus.AVAILABLE;

        final CurrencyProvider currency = this.plugin.costFormatter.currencies.get(kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) + 1).getCurrency());
        // An unknown currency name gives INSUFFICIENT_FUNDS, as does a balance below the cost.
        return currency != null && currency.hasBalance(user, kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) + 1).getCost()) ? LevelStatus.AVAILABLE : LevelStatus.INSUFFICIENT_FUNDS;
    }

    /**
     * Resets the claim cooldown for one named player or, with "*", for every online player. An
     * unknown name, or a player without loaded user data, throws NullPointerException.
     */
    public final void resetClaimCooldown(String player, final Kit kit) {
        if (player.equals("*")) {
            for (Player target : this.plugin.getServer().getOnlinePlayers()) {
                Objects.requireNonNull(this.plugin.userDataManager.getUser(target.getUniqueId())).getClaimCooldown(kit).resetCooldown();
            }
            return;
        }
        Objects.requireNonNull(this.plugin.userDataManager.getUser(Objects.requireNonNull(this.plugin.getServer().getPlayer(player)).getUniqueId())).getClaimCooldown(kit).resetCooldown();
    }

    /**
     * Builds the placeholder map for the player's current level of the kit, falling back to the
     * default level. It returns null for a player with no loaded user, which replacePlaceholders
     * checks for.
     */
    public final Map<String, String> getKitPlaceholders(@NotNull final Player player, @NotNull final Kit kit) {
        final User user = this.plugin.userDataManager.getUser(player.getUniqueId());

        if (user == null)
            return null;

        final Map<String, String> toReplace = new HashMap<>();
        toReplace.put("{player}", player.getName());
        toReplace.put("{cooldown}", this.plugin.formatTime(user.getClaimCooldown(kit).getCooldown(TimeUnit.MILLISECONDS)));
        KitLevel kitLevel = kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));
        if (kitLevel == null)
            kitLevel = kit.getDefaultKitLevel();
        if (!this.plugin.menuSettings.allowClaimWithFullInventory) {
            final int emptySlots = this.getEmptySlots(player, kitLevel);
            toReplace.put("{empty_slots}", String.valueOf(emptySlots));
            // Required slots is the item count minus the free slots, for example 5 items and 3
            // free gives 2; a negative value means there is room to spare.
            toReplace.put("{required_slots}", String.valueOf(kitLevel.getNumberOfItems() - emptySlots));
        }
        // The claim delay is stored in seconds and converted to milliseconds for formatTime.
        toReplace.put("{total}", this.plugin.formatTime(TimeUnit.SECONDS.toMillis(kitLevel.getClaimDelay())));
        toReplace.put("{items}", String.valueOf(kitLevel.getNumberOfItems()));
        toReplace.put("{current_usages}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        toReplace.put("{maximum_usages}", kitLevel.getMaximumUses() != -1 ? NumberFormat.getInstance(Locale.US).format(kitLevel.getMaximumUses()) : this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("placeholders.unlimited-kit-usages", "Unlimited"));
        toReplace.put("{current_level}", String.valueOf(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier())));
        toReplace.put("{maximum_level}", String.valueOf(kit.getLevels().size()));
        toReplace.put("{kit}", kit.getIdentifier());
        toReplace.put("{display_name}", kit.getDisplayName());
        toReplace.put("{cost}", this.plugin.costFormatter.formatCost(kitLevel));
        toReplace.put("{chance}", new DecimalFormat("#.##").format(kitLevel.getChance()));
        toReplace.put("{kit-display-name}", kit.getDisplayName());
        toReplace.put("{redeemed_times}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        // {status} is set only for the four statuses listed, and only when the
        // kit-status-placeholders section exists; any other status leaves it unreplaced.
        if (this.plugin.configFileStore.getFile(ConfigFile.CONFIG).isSection("kit-status-placeholders")) {
            switch (user.getKitStatus(kit)) {
                case AVAILABLE:
                    toReplace.put("{status}", this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.available"));
                    break;
                case LOCKED:
                    toReplace.put("{status}", this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.locked"));
                    break;
                case OVERUSED:
                    toReplace.put("{status}", this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.without-usages"));
                    break;
                case UNAVAILABLE:
                    toReplace.put("{status}", this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.unavailable"));
                    break;
            }
        }
        return toReplace;
    }



    /**
     * Builds the map twice, once for the null check and once to iterate, and applies each key
     * through FireworkTagger.replaceRegex. HashMap order is unspecified, so a replacement value
     * that itself contains another key may or may not be replaced.
     */
    private String replacePlaceholders(@NotNull final Player sender, @NotNull final Kit kit, @NotNull String input) {
        if (this.getKitPlaceholders(sender, kit) == null) return input;
        for (final Map.Entry<String, String> entry : this.getKitPlaceholders(sender, kit).entrySet()) {
            input = FireworkTagger.replaceRegex(input, entry.getKey(), entry.getValue());
        }
        return input;
    }

    /**
     * Like getKitPlaceholders, but costs, delays and limits come from the level being viewed, and
     * page numbers are added for moving between levels. It returns null for a player with no
     * loaded user.
     */
    public final Map<String, String> getUpgradePlaceholders(@NotNull final Player player, @NotNull final Kit kit, final int upgradeLevel) {
        final User user = this.plugin.userDataManager.getUser(player.getUniqueId());

        if (user == null)
            return null;

        final Map<String, String> toReplace = new HashMap<>();
        toReplace.put("{player}", player.getName());
        toReplace.put("{cooldown}", this.plugin.formatTime(user.getClaimCooldown(kit).getCooldown(TimeUnit.MILLISECONDS)));
        toReplace.put("{total}", this.plugin.formatTime(TimeUnit.SECONDS.toMillis(kit.getLevel(upgradeLevel).getClaimDelay())));
        toReplace.put("{buy_delay_remaining}", this.plugin.formatTime(user.getBuyCooldown(kit).getCooldown(TimeUnit.MILLISECONDS)));
        toReplace.put("{buy_delay}", this.plugin.formatTime(TimeUnit.SECONDS.toMillis(kit.getLevel(upgradeLevel).getBuyDelay())));
        toReplace.put("{redeemed_times}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        toReplace.put("{current_usages}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        toReplace.put("{maximum_usages}", kit.getLevel(upgradeLevel).getMaximumUses() != -1 ? NumberFormat.getInstance(Locale.US).format(kit.getLevel(upgradeLevel).getMaximumUses()) : this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("placeholders.unlimited-kit-usages", "Unlimited"));
        toReplace.put("{items}", String.valueOf(kit.getLevel(upgradeLevel).getNumberOfItems()));
        toReplace.put("{current_level}", String.valueOf(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier())));
        toReplace.put("{upgrade_level}", String.valueOf(upgradeLevel));
        toReplace.put("{maximum_level}", String.valueOf(kit.getLevels().size()));
        toReplace.put("{kit}", kit.getIdentifier());
        toReplace.put("{display_name}", kit.getDisplayName());
        // Pages are clamped to the kit's range: viewing level 3 of 3 gives next 3 and previous 2,
        // and viewing level 1 gives previous 1.
        toReplace.put("{next_page}", String.valueOf(Math.min(upgradeLevel + 1, kit.getLevels().size())));
        toReplace.put("{previous_page}", String.valueOf(Math.max(upgradeLevel - 1, 1)));
        toReplace.put("{current_page}", String.valueOf(upgradeLevel));
        final CurrencyProvider currency = this.plugin.costFormatter.currencies.get(kit.getLevel(upgradeLevel).getCurrency());
        toReplace.put("{cost}", this.plugin.costFormatter.formatCost(kit.getLevel(upgradeLevel)));
        toReplace.put("{chance}", new DecimalFormat("#.##").format(kit.getLevel(upgradeLevel).getChance()));

        // {needed} is only set when checkUpgrade reports INSUFFICIENT_FUNDS. It is cost minus
        // balance, for example 250 - 100 = 150; without a known currency the full formatted cost
        // is shown.
        if (this.checkUpgrade(player, kit, upgradeLevel) == LevelStatus.INSUFFICIENT_FUNDS) {
            if (currency != null)
                toReplace.put("{needed}", this.plugin.costFormatter.formatAmount(currency, kit.getLevel(upgradeLevel).getCost().subtract(currency.getBalance(user))));
            else
                toReplace.put("{needed}", this.plugin.costFormatter.formatCost(kit.getLevel(upgradeLevel)));
        }
        return toReplace;
    }

    /**
     * Changes the given item's meta and returns that same instance, so callers pass a clone when
     * the original must stay unchanged.
     */
    public static ItemStack replacePlayerInItem(@NotNull final Player player, @NotNull final ItemStack item) {
        final ItemMeta itemMeta = item.getItemMeta();

        // Items with no meta, or with neither lore nor a display name, are returned untouched.
        if (itemMeta == null || !(itemMeta.hasLore() || itemMeta.hasDisplayName())) return item;

        if (itemMeta.hasLore() && itemMeta.getLore() != null) {
            final List<String> lore = itemMeta.getLore();
            // Each lore line and the display name replace only {player}, with the player's name.
            lore.replaceAll(line -> FireworkTagger.replaceRegex(line, "{player}", player.getName()));
            itemMeta.setLore(lore);
        }
        if (itemMeta.hasDisplayName())
            itemMeta.setDisplayName(FireworkTagger.replaceRegex(itemMeta.getDisplayName(), "{player}", player.getName()));

        item.setItemMeta(itemMeta);
        return item;
    }
}
