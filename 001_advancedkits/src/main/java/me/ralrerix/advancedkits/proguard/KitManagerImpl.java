/*
 * Turns the kits configuration into an in-memory registry of kits keyed by identifier. Each kit
 * gets numbered levels, one redeem action per kit status, and items read from a per-kit YAML file
 * in the kititems folder. To hand out a kit, giveKitAtCurrentLevel resolves the user's saved level
 * and passes it to giveKit. giveKit asks the user for a status, fires a cancellable
 * ReceiveKitEvent, gives items and updates cooldown and usage counts as that status allows, then
 * plays the redeem action for that status. Create, rename, delete and item edits write the YAML
 * files, save them, and then reload. Placeholder maps built here fill in both redeem-action
 * strings and menu text.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.economy.Economy;
import me.ralrerix.advancedkits.api.event.user.ReceiveKitEvent;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitManager;
import me.ralrerix.advancedkits.api.kit.RedeemAction;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.dumper.DumperSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.general.GeneralSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.loader.LoaderSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.updater.UpdaterSettings;
import me.ralrerix.advancedkits.libs.spigotserializer.SpigotSerializer;
import me.ralrerix.advancedkits.libs.xseries.messages.Titles;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KitManagerImpl extends PluginComponent implements KitManager {

    /**
     * Keyed by the kit identifier, which is the kit's top-level route in the kits file. It is
     * emptied and refilled by reload, and getKitByName scans its values without regard to case.
     */
    public final ConcurrentHashMap<String, Kit> kits = new ConcurrentHashMap<>();
    private HashMap unusedCache = new HashMap<>();

    /**
     * Kits load during construction, so the plugin's configManager and previewMenuRegistry must
     * already be usable when this manager is created.
     */
    public KitManagerImpl(@NotNull AdvancedKits plugin) {
        super(plugin);
        loadKits();
    }

    private void loadKits() {
        // Only top-level routes are listed (deep is false), so each key directly under the kits
        // file root is treated as one kit identifier.
        plugin.configManager.getFile(ConfigFile.KITS).getRoutesAsStrings(false).forEach(this::loadKit);
    }

    /**
     * Builds one Kit and registers it only at the end, after its levels, redeem actions and items
     * are complete. If the items file cannot be opened, or the kit has no levels, nothing is
     * registered for that identifier.
     */
    private void loadKit(String kit) {
        final YamlDocument config = plugin.configManager.getFile(ConfigFile.KITS);
        final YamlDocument dataFile;
        try {
            // The items file is kititems/<kit>.yml inside the plugin data folder. The Spigot
            // serializer lets ItemStack values be stored and read back through getAs.
            dataFile = YamlDocument.create(new File(plugin.getDataFolder() + File.separator + "kititems",
                            kit + ".yml"),
                    GeneralSettings.builder().setSerializer(SpigotSerializer.getInstance()).build(),
                    LoaderSettings.DEFAULT,
                    DumperSettings.builder().setIndicatorIndentation(2).build(),
                    UpdaterSettings.DEFAULT
            );
        } catch (IOException e) {
            // On an IO failure the stack trace is printed and the kit is skipped, so it will not
            // appear in the kits map.
            e.printStackTrace();
            return;
        }
        // A single permission string under the kit's permission key is appended to the permissions
        // already read from the requirements section.
        final Requirement requirement = new SectionRequirement(config.getSection(kit + ".requirements"));
        if (config.isString(kit + ".permission"))
            requirement.getPermissions().add(config.getString(kit + ".permission"));

        final Kit newKit = new KitImpl(kit);
        // If no display-name is set, the identifier is used as the display name.
        newKit.setDisplayName(config.getOptionalString(kit + ".display-name").orElse(kit));
        newKit.setRequirement(requirement);
        newKit.setDataFile(dataFile);
        // Keyed by level number, not by section name. For example, sections "starter" then "pro"
        // become keys 1 and 2, while each level keeps its section name as its identifier.
        Map levels = new HashMap<>();
        int levelIndex = 0;
        // The level numbers follow the order in which the routes of the levels section are
        // returned.
        for (String levelSection : plugin.configManager.getFile(ConfigFile.KITS).getSection(kit + ".levels").getRoutesAsStrings(false)) {
            // The counter is incremented before it is used, so the first level is number 1. After
            // the loop it equals the number of levels.
            levelIndex ++;
            final long cooldown = config.getLong(kit + ".levels." + levelSection + ".cooldown");
            // -1 stands for unlimited. getPlaceholders shows the configured unlimited text instead
            // of a number when it sees -1.
            int uses = -1;
            if (config.isNumber(kit + ".levels." + levelSection + ".maximum-usages"))
                uses = config.getInt(kit + ".levels." + levelSection + ".maximum-usages");
            // -1 is kept when buy-delay is missing or not a number.
            long buyDelay = -1;
            if (config.isNumber(kit + ".levels." + levelSection + ".buy-delay"))
                buyDelay = config.getLong(kit + ".levels." + levelSection + ".buy-delay");
            // A level without a chance value gets 100.
            final double chance = (config.getDouble(kit + ".levels." + levelSection + ".chance", 100D));
            // The cost string has the form CURRENCY;AMOUNT, so "VAULT;250" gives currency "VAULT"
            // and cost 250. A missing cost throws NullPointerException, a value without ';' throws
            // ArrayIndexOutOfBoundsException, and a non-numeric amount throws
            // NumberFormatException.
            final String[] costPart = Objects.requireNonNull(config.getString(kit + ".levels." + levelSection + ".cost")).split(";");
            final String currency = costPart[0];
            KitLevel kitLevel = new KitLevelImpl(levelSection);
            kitLevel.setLevelFormat(config.getString(kit + ".levels." + levelSection + ".level-format"));
            kitLevel.setKit(newKit);
            kitLevel.setClaimDelay(cooldown);
            kitLevel.setBuyDelay(buyDelay);
            kitLevel.setChance(chance);
            kitLevel.setMaximumUses(uses);
            kitLevel.setCurrency(currency);
            // The "VAULT;0" written by createKit parses to a value equal to BigDecimal.ZERO, which
            // getUpgradeStatus treats as a free level.
            kitLevel.setCost(new BigDecimal(costPart[1]));
            kitLevel.setLevel(levelIndex);
            // Items are given unless give-items is explicitly set to the boolean false.
            if (config.isBoolean(kit + ".levels." + levelSection + ".give-items"))
                kitLevel.setGiveItems(config.getBoolean(kit + ".levels." + levelSection + ".give-items"));
            else
                kitLevel.setGiveItems(true);
            // One redeem action is stored for every KitStatus. The section name is the enum name
            // in lower case with '_' replaced by '-', so AVAILABLE reads the "available" section.
            for (KitStatus status : KitStatus.values()) {
                String settingsName = status.toString().toLowerCase().replace("_", "-");
                // Without an 'overused' section the 'without-usages' section is read instead.
                if (status == KitStatus.OVERUSED) {
                    if (!config.isSection(kit + ".levels." + levelSection + ".redeem.overused")) {
                        settingsName = "without-usages";
                    }
                }

                final String settingsSection = kit + ".levels." + levelSection + ".redeem." + settingsName;
                List<String> titles = config.getStringList(settingsSection + ".titles");
                List<String> fireworks = config.getStringList(settingsSection + ".fireworks");
                List<String> sounds = config.getStringList(settingsSection + ".sounds");
                List<String> particles = config.getStringList(settingsSection + ".particles");
                List<String> consoleCommands = config.getStringList(settingsSection + ".console-commands");
                List<String> playerCommands = config.getStringList(settingsSection + ".player-commands");
                List<String> messages = config.getStringList(settingsSection + ".messages");
                RedeemAction redeemAction = new RedeemActionImpl();
                redeemAction.setTitles(titles);
                redeemAction.setFireworks(fireworks);
                redeemAction.setSounds(sounds);
                redeemAction.setParticles(particles);
                redeemAction.setConsoleCommands(consoleCommands);
                redeemAction.setPlayerCommands(playerCommands);
                redeemAction.setMessages(messages);
                kitLevel.setRedeemAction(status, redeemAction);

            }
            // Stored under the 1-based level number, which matches the key computed for this level
            // in the map.
            levels.put(kitLevel.getLevel(), kitLevel);
        }

        // A kit whose levels section lists no routes is dropped without being registered.
        if (levelIndex == 0)
            return;
        newKit.setLevels(levels);
        // The preview menu defaults to "default". An unknown menu name is only logged as severe,
        // and the kit is still registered with that name.
        String previewName = config.getString(kit + ".preview-menu","default");
        if (plugin.previewMenuRegistry.findMenu(previewName) == null){
            plugin.getLogger().severe("Kit " + kit + " has an invalid preview menu (" + previewName + ").");
        }
        newKit.setPreviewMenu(previewName);

        // Items can only be loaded after setLevels and setDataFile, because loadPreviewItems
        // reaches the data file through the level's kit.
        for (KitLevel level : newKit.getLevels().values()){
            loadPreviewItems(level);
        }
        // Putting the kit under an identifier that is already present replaces the earlier kit.
        kits.put(newKit.getIdentifier(),newKit);
    }

    @Override
    public final void reload() {
        // Between clear and the end of loadKits, lookups such as getKitByName return null for kits
        // that have not been loaded yet.
        this.kits.clear();
        this.loadKits();
    }

    @NotNull
    @Override
    public final Set<Kit> getRegisteredKits() {
        // Returns a snapshot copy, so adding to or removing from the returned set does not change
        // the registry.
        return new HashSet<>(this.kits.values());
    }

    /**
     * Uses the level number saved for this kit in the user's data. If the kit has no level with
     * that number, the kit's default level is given instead.
     */
    public final void giveKitAtCurrentLevel(@NotNull Player player, @NotNull Kit kit, @NotNull ClaimStatus claimStatus) {
        final User kitUser = plugin.userManager.getUser(player.getUniqueId());
        if (kitUser == null) return;
        KitLevel kitLevel = kit.getLevel(kitUser.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));
        if (kitLevel == null){
            kitLevel = kit.getDefaultKitLevel();
        }
       giveKit(player,kitLevel,claimStatus);
    }
    @Override
    public final void giveKit(@NotNull Player player, @NotNull KitLevel kitLevel, @NotNull ClaimStatus claimStatus) {
        final User kitUser = plugin.userManager.getUser(player.getUniqueId());
        if (kitUser == null) return;
        KitStatus response = kitUser.getKitStatus(claimStatus,kitLevel.getKit());

        ReceiveKitEvent receiveKitEvent = new ReceiveKitEvent(kitUser,kitLevel,response);
        this.plugin.getServer().getPluginManager().callEvent(receiveKitEvent);
        if (receiveKitEvent.isCancelled()) return;
        if ((response == KitStatus.FORCED) || (response == KitStatus.AVAILABLE)) {
            this.giveKitItems(player, kitLevel);
            if (response == KitStatus.AVAILABLE) {
                // The claim delay is stored in seconds, so a delay of 10 starts a 10-second claim
                // cooldown.
                kitUser.getClaimCooldown(kitLevel.getKit()).setCooldown(TimeUnit.SECONDS, kitLevel.getClaimDelay());
                // Adds one to the stored use count for this kit. The count must already exist for
                // the kit, because the boxed value is unboxed to add 1.
                kitUser.getUserDatabase().getDataSave().getKitUsages().put(kitLevel.getKit().getIdentifier(), kitUser.getUserDatabase().getDataSave().getKitUsages().get(kitLevel.getKit().getIdentifier()) + 1);
            }
        }
        // Each title entry reads title;subtitle;a;b;c;delay, where fields 2 to 4 go to
        // Titles.sendTitle as given. The delay is in ticks and becomes milliseconds at 50 ms per
        // tick, so a delay of 20 gives 1000 ms. The placeholders are filled in when the task runs,
        // so {cooldown} shows the value at display time.
        for (String title : kitLevel.getRedeemAction(response).getTitles()) {
            final String[] titleArgs = title.split(";");
            plugin.taskScheduler.runLater(()-> Titles.sendTitle(player,
                    Integer.parseInt(titleArgs[2]),
                    Integer.parseInt(titleArgs[3]),
                    Integer.parseInt(titleArgs[4]),
                    PlaceholderUtils.applyPlaceholders(player,replacePlaceholders(player,kitLevel.getKit(),titleArgs[0])),
                    PlaceholderUtils.applyPlaceholders(player,replacePlaceholders(player,kitLevel.getKit(),titleArgs[1]))
            ), 50L * Long.parseLong(titleArgs[5]), TimeUnit.MILLISECONDS);
        }
        // Sounds and particles are handed to their players with the raw strings from this status's
        // redeem section.
        plugin.soundPlayer.playSounds(kitLevel.getRedeemAction(response).getSounds(),player);
        plugin.particleManager.spawnParticles(kitLevel.getRedeemAction(response).getParticles(),player);
        // Each firework entry has two fields separated by ';'. The first goes unchanged to the
        // launcher, and the second is a comma-separated list of colours parsed one by one by
        // ColorUtils. The firework is launched at the player's current location.
        for (String firework : kitLevel.getRedeemAction(response).getFireworks()){
            final String[] fireworkArgs = firework.split(";");
            final String[] fireworkColors = fireworkArgs[1].split(",");
            final List colors = new ArrayList<>();
            for (String color : fireworkColors)
                colors.add(ColorUtils.parseColor(color));
            plugin.fireworkLauncher.launch(player.getLocation(),colors,fireworkArgs[0]);
        }
        // Console commands get only this manager's kit placeholders, not the PlaceholderUtils pass
        // used for titles and messages.
        for (String command : kitLevel.getRedeemAction(response).getConsoleCommands())
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(),this.replacePlaceholders(player,kitLevel.getKit(),command));
        // Player commands are dispatched with the player as sender, so they run under that
        // player's permissions.
        for (String command : kitLevel.getRedeemAction(response).getPlayerCommands())
            plugin.getServer().dispatchCommand(player,this.replacePlaceholders(player,kitLevel.getKit(),command));
        // Messages get the kit placeholders first and then PlaceholderUtils.applyPlaceholders.
        for (String message : kitLevel.getRedeemAction(response).getMessages()){
            player.sendMessage(PlaceholderUtils.applyPlaceholders(player,this.replacePlaceholders(player,kitLevel.getKit(),message)));
        }
    }
    /**
     * "*" targets every online player. Any other value is looked up as an online player, and
     * requireNonNull throws NullPointerException if no such player is found. This overload gives
     * everyone the same level, while the Kit overload below resolves each player's own level.
     */
    public final void giveKitToPlayers(String player,KitLevel level,ClaimStatus claimStatus){
        if (player.equals("*")){
            for (Player onlinePlayer : plugin.getServer().getOnlinePlayers())
                giveKit(onlinePlayer,level,claimStatus);
        } else
            giveKit(Objects.requireNonNull(plugin.getServer().getPlayer(player)),level,claimStatus);
    }
    public final void giveKitToPlayers(String player,Kit kit,ClaimStatus claimStatus){
        if (player.equals("*")){
            for (Player onlinePlayer : plugin.getServer().getOnlinePlayers())
                giveKitAtCurrentLevel(onlinePlayer,kit,claimStatus);
        } else
            giveKitAtCurrentLevel(Objects.requireNonNull(plugin.getServer().getPlayer(player)),kit,claimStatus);
    }
    @Override
    public final void giveKitItems(@NotNull Player player, @NotNull KitLevel kitLevel) {
        // Nothing is given when the level disables item giving or has no stored items.
        if (!kitLevel.isGiveItems())
            return;
        if (kitLevel.getKitItems() == null)
            return;
        // Each item is cloned before placeholders are applied, so the stored template keeps its
        // {player} text for later claims.
        final ItemStack[] kitItems = new ItemStack[kitLevel.getKitItems().length];
        for (int i = 0; i < kitLevel.getKitItems().length; i++) {
            if (kitLevel.getKitItems()[i] == null) continue;
            kitItems[i] = applyPlayerPlaceholders(player,kitLevel.getKitItems()[i].clone());
        }
        // With replace-items enabled, the whole inventory is overwritten by the array, including
        // armor and off hand, and indices without an item become empty.
        if (plugin.configManager.getFile(ConfigFile.CONFIG).getBoolean("kit-settings.replace-items")) {
            player.getInventory().setContents(kitItems);
            return;
        }
        List<ItemStack> delivery = new ArrayList<>();
        // Indices 36 to 40 are read directly, which depends on the 41-entry arrays built by
        // loadPreviewItems.
        if (kitItems[39] != null)
            if (player.getInventory().getHelmet() == null)
                player.getInventory().setHelmet(kitItems[39]);
            else
                delivery.add(kitItems[39]);
        if (kitItems[38] != null)
            if (player.getInventory().getChestplate() == null)
                player.getInventory().setChestplate(kitItems[38]);
            else
                delivery.add(kitItems[38]);
        if (kitItems[37] != null)
            if (player.getInventory().getLeggings() == null)
                player.getInventory().setLeggings(kitItems[37]);
            else
                delivery.add(kitItems[37]);
        if (kitItems[36] != null)
            if (player.getInventory().getBoots() == null)
                player.getInventory().setBoots(kitItems[36]);
            else
                delivery.add(kitItems[36]);
        if (kitItems[40] != null)
            if (player.getInventory().getItemInOffHand().getType() == Material.AIR)
                player.getInventory().setItemInOffHand(kitItems[40]);
            else
                delivery.add(kitItems[40]);
        // Armor and off-hand pieces that could not be equipped are given before the main-inventory
        // items.
        for (ItemStack itemStack : delivery)
            ItemStackBuilder.giveItem(player,itemStack);
        // Slots listed in InventoryUtils.ARMOR_SLOTS are skipped here.
        int slot = -1;
        // The index starts at -1 and is increased first, so it matches the array index. Entries in
        // ARMOR_SLOTS were already handled above.
        for (ItemStack itemStack : kitItems) {
            slot++;
            if (itemStack != null && !InventoryUtils.ARMOR_SLOTS.contains(slot))
                ItemStackBuilder.giveItem(player,itemStack);
        }
    }

    @Override
    public final int getEmptySlots(@NotNull Player player, @NotNull KitLevel kitLevel) {
        int availableSlots = 0;
        if (kitLevel.getKitItems() != null) {
            if (kitLevel.getKitItems()[39] != null && player.getInventory().getHelmet() == null)
                availableSlots++;
            if (kitLevel.getKitItems()[38] != null && player.getInventory().getChestplate() == null)
                availableSlots++;
            if (kitLevel.getKitItems()[37] != null && player.getInventory().getLeggings() == null)
                availableSlots++;
            if (kitLevel.getKitItems()[36] != null && player.getInventory().getBoots() == null)
                availableSlots++;
            if (kitLevel.getKitItems()[40] != null && player.getInventory().getItemInOffHand().getType() == Material.AIR)
                availableSlots++;
        }
        // A main slot counts as empty when getItem returns null or an AIR stack.
        for (int i = 0; i < 36; i++)
            if (player.getInventory().getItem(i) == null || player.getInventory().getItem(i).getType() == Material.AIR)
                availableSlots++;
        return availableSlots;
    }

    /**
     * Reads a level's items from the section named after the level identifier. Without that
     * section (none stored, or all removed by an edit) the level has no items and no preview items.
     */
    private static void loadPreviewItems(@NotNull KitLevel kitLevel) {
        final YamlDocument dataFile = kitLevel.getKit().getDataFile();
        if (dataFile.getSection(kitLevel.getIdentifier()) != null){
            // The array has 41 entries, laid out as giveKitItems expects. Stored keys are 1-based,
            // so key "1" fills index 0 and "41" fills index 40, the reverse of the slot+1 keys
            // written by editKitItems.
            final ItemStack[] itemStacks = new ItemStack[41];
            for (String itemSlot : dataFile.getSection(kitLevel.getIdentifier()).getRoutesAsStrings(false)){
                // A key that is not a number throws NumberFormatException, and a number outside 1
                // to 41 is outside the array.
                itemStacks[Integer.parseInt(itemSlot) -1] = dataFile.getAs(kitLevel.getIdentifier() + "." + itemSlot, ItemStack.class);
            }
            kitLevel.setKitItems(itemStacks);
            // Preview order is helmet, chestplate, leggings and boots, then the remaining
            // non-armor entries in index order, then the off-hand item last.
            final List<ItemStack> stacks = new ArrayList<>();
            if (itemStacks[39] != null)
                stacks.add(itemStacks[39]);
            if (itemStacks[38] != null)
                stacks.add(itemStacks[38]);
            if (itemStacks[37] != null)
                stacks.add(itemStacks[37]);
            if (itemStacks[36] != null)
                stacks.add(itemStacks[36]);
            int slot = -1;
            for (ItemStack itemStack : itemStacks) {
                slot++;
                if (itemStack != null && !InventoryUtils.ARMOR_SLOTS.contains(slot))
                    stacks.add(itemStack);
            }
            if (itemStacks[40] != null)
                stacks.add(itemStacks[40]);
            kitLevel.setPreviewItems(stacks);
        } else {
            // Both values become null, which giveKitItems and getEmptySlots treat as a level with
            // no items.
            kitLevel.setKitItems(null);
            kitLevel.setPreviewItems(null);
        }
    }
    @Override
    public final void editKitItems(@NotNull KitLevel kitLevel, @Nullable ItemStack @NotNull [] itemStacks) {
        final YamlDocument dataFile = kitLevel.getKit().getDataFile();
        // Setting the section to null first removes slots that held items before but are empty in
        // the new array.
        dataFile.set(kitLevel.getIdentifier(),null);
        int slot = 0;
        for (ItemStack itemStack : itemStacks) {
            ++slot;
            if (itemStack == null) continue;
            if (itemStack.getType() == Material.AIR) continue;
            // A clone is stored, so later changes to the caller's stack do not change the
            // document.
            dataFile.set(kitLevel.getIdentifier() + "." + slot , itemStack.clone());
        }
        try {
            dataFile.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadPreviewItems(kitLevel);
    }

    @Override
    public final boolean deleteKit(@NotNull Kit kit) {
        kit.getDataFile().getFile().delete();
        plugin.configManager.getFile(ConfigFile.KITS).remove(kit.getIdentifier());
        try {
            plugin.configManager.getFile(ConfigFile.KITS).save();
        } catch (IOException e) {
            return false;
        }
        KitProperties props = plugin.kitMenuManager.mainMenuConfig;
        for (final KitEntry entry : props.kitEntries) {
            if (entry.kit != kit){
                continue;
            }
            plugin.configManager.getFile(ConfigFile.KITSMENU).remove("kits." + kit.getIdentifier());
            try {
                plugin.configManager.getFile(ConfigFile.KITSMENU).save();
            } catch (IOException e) {
                return false;
            }
            break;
        }
        // Each matching category entry is removed from the categories file and saved, then removed
        // from memory through the iterator, which avoids a ConcurrentModificationException while
        // looping.
        for (MenuConfig category : plugin.kitMenuManager.categoryInventories.keySet()){
            final Iterator<KitEntry> iterator = category.kitSettings.kitEntries.iterator();
            while (iterator.hasNext()) {
                final KitEntry entry = iterator.next();
                if (entry.kit == kit) {
                    plugin.configManager.getFile(ConfigFile.CATEGORIES).remove(category.menuName + ".kits." + kit.getIdentifier());
                    try {
                        plugin.configManager.getFile(ConfigFile.CATEGORIES).save();
                        iterator.remove();
                    } catch (IOException e) {
                        return false;
                    }
                }
            }
        }
        // The plugin reloads only after every save has succeeded.
        plugin.reload();
        return true;
    }

    @Override
    public final boolean renameKit(@NotNull Kit kit, @NotNull String name){
        if (plugin.kitManager.getKitByName(name) != null){
            return false;
        }
        final YamlDocument config = plugin.configManager.getFile(ConfigFile.KITS);
        config.move(kit.getIdentifier(), name);
        try {
            config.save();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The items file is renamed to match the new name, because loadKit opens
        // kititems/<identifier>.yml.
        kit.getDataFile().getFile().renameTo(new File(plugin.getDataFolder() + File.separator + "kititems",
                name + ".yml"));
        KitProperties props = plugin.kitMenuManager.mainMenuConfig;
        for (final KitEntry entry : props.kitEntries) {
            if (entry.kit != kit){
                continue;
            }
            // The main menu entry is moved only when its section exists under the old name.
            if (plugin.configManager.getFile(ConfigFile.KITSMENU).isSection("kits." + kit.getIdentifier())) {
                try {
                    plugin.configManager.getFile(ConfigFile.KITSMENU).move("kits." + kit.getIdentifier(), "kits." + name);
                    plugin.configManager.getFile(ConfigFile.KITSMENU).save();
                } catch (IOException e) {
                    return false;
                }
            }
            break;
        }
        for (MenuConfig category : plugin.kitMenuManager.categoryInventories.keySet()){
            final Iterator<KitEntry> iterator = category.kitSettings.kitEntries.iterator();
            while (iterator.hasNext()) {
                final KitEntry entry = iterator.next();
                if (entry.kit == kit) {
                    try {
                        plugin.configManager.getFile(ConfigFile.CATEGORIES).move(category.menuName + ".kits." + kit.getIdentifier(), category.menuName + ".kits." + name);
                        plugin.configManager.getFile(ConfigFile.CATEGORIES).save();
                        iterator.remove();
                    } catch (IOException e) {
                        return false;
                    }
                }
            }
        }
        plugin.reload();
        return true;
    }
    @Override
    public final boolean createKit(@NotNull String name) {
        final YamlDocument config = plugin.configManager.getFile(ConfigFile.KITS);
        config.set(name + ".display-name", name);
        config.set(name + ".requirements.permissions", Arrays.asList("advancedkits.kit.".concat(name.toLowerCase())));
        config.set(name + ".requirements.placeholders", new ArrayList<>());
        config.set(name + ".requirements.worlds", new ArrayList<>());
        config.set(name + ".preview-menu", "default");
        config.set(name + ".levels.1.cooldown", 10);
        config.set(name + ".levels.1.buy-delay", -1);
        config.set(name + ".levels.1.cost", "VAULT;0");
        config.set(name + ".levels.1.maximum-usages", -1);
        config.set(name + ".levels.1.give-items", true);
        // Writes a redeem section for every status, using the same section naming as loadKit, each
        // holding a sample message that names the status.
        for (KitStatus status : KitStatus.values()){
            String redeemName = status.toString().toLowerCase().replace("_", "-");
            config.set(name + ".levels.1.redeem." + redeemName + ".titles", new ArrayList<>());
            config.set(name + ".levels.1.redeem." + redeemName + ".fireworks", new ArrayList<>());
            config.set(name + ".levels.1.redeem." + redeemName + ".sounds", new ArrayList<>());
            config.set(name + ".levels.1.redeem." + redeemName + ".particles", new ArrayList<>());
            config.set(name + ".levels.1.redeem." + redeemName + ".console-commands", new ArrayList<>());
            config.set(name + ".levels.1.redeem." + redeemName + ".player-commands", new ArrayList<>());
            config.set(name + ".levels.1.redeem." + redeemName + ".messages", Arrays.asList("&aI am a message for " + status + " kit status!"));
        }
        try {
            config.save();
        } catch (IOException e) {
            return false;
        }
        // Reloading loads the new kit from the saved file.
        plugin.reload();
        return true;
    }

    @Nullable
    @Override
    public final Kit getKitByName(@Nullable String name) {
        if (name == null) return null;
        // Linear search that returns the first kit whose identifier matches without regard to
        // case.
        return this.kits.values().stream().filter(kit -> kit.getIdentifier().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @NotNull
    public final ClaimResult getUpgradeStatus(@NotNull Player player, @NotNull Kit kit, int targetLevel) {
        if (!kit.isUpgradable() && !kit.isPurchasable()) {
            return ClaimResult.NO_UPGRADE;
        }
        final User user = plugin.userManager.getUser(player.getUniqueId());
        if (user == null) return ClaimResult.NO_UPGRADE;
        // For a kit that cannot be bought, the default level answers DEFAULT_LEVEL before the lock
        // is even checked.
        if (kit.getDefaultKitLevel().getLevel() == targetLevel && !kit.isPurchasable()) {
            return ClaimResult.DEFAULT_LEVEL;
        }
        if (user.getKitStatus(ClaimStatus.NONE,kit) == KitStatus.LOCKED)
            return ClaimResult.LOCKED;
        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) > targetLevel) {
            return ClaimResult.COMPLETE;
        }
        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) == kit.getLevels().size()) {
            return ClaimResult.MAXIMUM_LEVEL;
        }
        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) < targetLevel - 1) {
            return ClaimResult.UNAVAILABLE;
        }
        if (user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) == targetLevel) {
            return ClaimResult.CURRENT;
        }

        if (user.getBuyCooldown(kit).hasCooldown())
            return ClaimResult.IN_DELAY;
        // A level whose cost equals zero is AVAILABLE without any economy lookup.
        if (kit.getLevel(targetLevel).getCost().equals(BigDecimal.ZERO))
            return ClaimResult.AVAILABLE;
        // Reaching this line means the current level is not above, equal to, or below target-1, so
        // it is exactly target-1. This makes current+1 the target level.
        final Economy economy = plugin.getEconomyManager().getByIdentifier(kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) + 1).getCurrency());
        // An unknown currency leaves economy null and falls through to INSUFFICIENT_FUNDS.
        if (economy != null && economy.hasBalance(user,kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()) + 1).getCost()))
            return ClaimResult.AVAILABLE;
        return ClaimResult.INSUFFICIENT_FUNDS;
    }

    /**
     * "*" resets the claim cooldown for every online player who has a user record. Any other value
     * is looked up as a single online player.
     */
    public final void resetKitCooldown(String player,Kit kit){
        if (player.equals("*")){
            for (Player onlinePlayer : plugin.getServer().getOnlinePlayers()){
                final User kitUser = plugin.userManager.getUser(onlinePlayer.getUniqueId());
                if (kitUser == null) continue;
                kitUser.getClaimCooldown(kit).resetCooldown();
            }
        } else {
            final User kitUser = plugin.userManager.getUser(plugin.getServer().getPlayer(player).getUniqueId());
            kitUser.getClaimCooldown(kit).resetCooldown();
        }
    }

    /**
     * Returns null when the player has no user record. The level used is the user's saved level,
     * or the default level if that is missing. Counts use US grouping, so 1234 becomes "1,234".
     */
    public final Map<String, String> getPlaceholders(@NotNull Player player, @NotNull Kit kit) {
        final User user = plugin.userManager.getUser(player.getUniqueId());
        if (user == null) return null;
        final Map<String, String> placeholders = new HashMap<>();
        placeholders.put("{player}", player.getName());
        placeholders.put("{cooldown}", plugin.formatDuration(user.getClaimCooldown(kit).getCooldown(TimeUnit.MILLISECONDS)));
        KitLevel level = kit.getLevel(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier()));
        if (level == null){
            level = kit.getDefaultKitLevel();
        }
        // Slot placeholders exist only when claims with a full inventory are not allowed.
        // {required_slots} is items minus empty slots and can be negative, so 5 items and 8 empty
        // slots give -3.
        if (!plugin.kitMenuSettings.allowClaimWithFullInventory) {
            final int availableSlots = getEmptySlots(player, level);
            placeholders.put("{empty_slots}", String.valueOf(availableSlots));
            placeholders.put("{required_slots}", String.valueOf(level.getNumberOfItems() - availableSlots));
        }
        // The claim delay is in seconds, so it is turned into milliseconds before formatting, the
        // same unit as {cooldown}.
        placeholders.put("{total}", plugin.formatDuration(TimeUnit.SECONDS.toMillis(level.getClaimDelay())));
        placeholders.put("{items}", String.valueOf(level.getNumberOfItems()));
        placeholders.put("{current_usages}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        placeholders.put("{maximum_usages}", level.getMaximumUses() != -1 ? NumberFormat.getInstance(Locale.US).format(
                level.getMaximumUses()) : plugin.configManager.getFile(ConfigFile.CONFIG).getString("placeholders.unlimited-kit-usages", "Unlimited"));
        // {remaining_usages} is maximum minus used, so 10 maximum and 3 used gives "7". Unlimited
        // levels show the configured unlimited text instead.
        placeholders.put("{remaining_usages}", level.getMaximumUses() != -1 ? NumberFormat.getInstance(Locale.US).format(
                level.getMaximumUses() - user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())) : plugin.configManager.getFile(ConfigFile.CONFIG).getString("placeholders.unlimited-kit-usages", "Unlimited"));
        placeholders.put("{current_level}", String.valueOf(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier())));
        placeholders.put("{maximum_level}", String.valueOf(kit.getLevels().size()));
        placeholders.put("{kit}", kit.getIdentifier());
        placeholders.put("{display_name}", kit.getDisplayName());
        placeholders.put("{cost}", plugin.getEconomyManager().getFormattedAmount(plugin.getEconomyManager().getByIdentifier(level.getCurrency()),level.getCost()));
        // Rounds the chance to at most two decimals, so 33.333 becomes "33.33" and 100.0 becomes
        // "100".
        placeholders.put("{chance}", new DecimalFormat("#.##").format(level.getChance()));
        placeholders.put("{kit-display-name}", kit.getDisplayName());
        placeholders.put("{redeemed_times}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        // {status} is set only when the kit-status-placeholders section exists, and only for the
        // four statuses handled here. OVERUSED reads the without-usages key.
        if (plugin.configManager.getFile(ConfigFile.CONFIG).isSection("kit-status-placeholders")){
            switch (user.getKitStatus(ClaimStatus.NONE,kit)){
                case AVAILABLE: {
                    placeholders.put("{status}",plugin.configManager.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.available"));
                }
                break;
                case UNAVAILABLE: {
                    placeholders.put("{status}",plugin.configManager.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.unavailable"));
                }
                break;
                case LOCKED: {
                    placeholders.put("{status}",plugin.configManager.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.locked"));
                }
                break;
                case OVERUSED: {
                    placeholders.put("{status}",plugin.configManager.getFile(ConfigFile.CONFIG).getString("kit-status-placeholders.without-usages"));
                }
                break;
            }
        }
        return placeholders;
    }

    /**
     * If the player has no user record, the string is returned unchanged. Otherwise each
     * placeholder from getPlaceholders is replaced through PlaceholderUtils.replaceRegex.
     */
    private String replacePlaceholders(@NotNull Player player, @NotNull Kit kit, @NotNull String string) {
        if (getPlaceholders(player,kit) == null){
            return string;
        }
        for (Map.Entry<String,String> placeholder : getPlaceholders(player,kit).entrySet()) {
            string = PlaceholderUtils.replaceRegex(string, placeholder.getKey(), placeholder.getValue());
        }
        return string;
    }

    /**
     * The page is the level number being viewed, and kit.getLevel(page) must return a level for
     * it. The user is cast to KitUser. Page links are clamped, so page 3 of 3 gives next 3, and
     * page 1 gives previous 1.
     */
    public final Map<String, String> getUpgradePlaceholders(@NotNull Player player, @NotNull Kit kit, int page) {
        final KitUser user = (KitUser) plugin.userManager.getUser(player.getUniqueId());
        if (user == null) return null;
        final Map<String, String> placeholders = new HashMap<>();
        placeholders.put("{player}", player.getName());
        placeholders.put("{cooldown}", plugin.formatDuration(user.getClaimCooldown(kit).getCooldown(TimeUnit.MILLISECONDS)));
        placeholders.put("{total}", plugin.formatDuration( TimeUnit.SECONDS.toMillis(kit.getLevel(page).getClaimDelay())));
        placeholders.put("{buy_delay_remaining}", plugin.formatDuration(user.getBuyCooldown(kit).getCooldown(TimeUnit.MILLISECONDS)));
        placeholders.put("{buy_delay}", plugin.formatDuration(TimeUnit.SECONDS.toMillis(kit.getLevel(page).getBuyDelay())));
        placeholders.put("{redeemed_times}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        placeholders.put("{current_usages}", NumberFormat.getInstance(Locale.US).format(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())));
        placeholders.put("{maximum_usages}", kit.getLevel(page).getMaximumUses() != -1 ? NumberFormat.getInstance(Locale.US).format(
                kit.getLevel(page).getMaximumUses()) : plugin.configManager.getFile(ConfigFile.CONFIG).getString("placeholders.unlimited-kit-usages", "Unlimited"));
        placeholders.put("{remaining_usages}", kit.getLevel(page).getMaximumUses() != -1 ? NumberFormat.getInstance(Locale.US).format(
                kit.getLevel(page).getMaximumUses() - user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier())) : plugin.configManager.getFile(ConfigFile.CONFIG).getString("placeholders.unlimited-kit-usages", "Unlimited"));
        placeholders.put("{items}", String.valueOf(kit.getLevel(page).getNumberOfItems()));
        placeholders.put("{current_level}", String.valueOf(user.getUserDatabase().getDataSave().getKitLevels().get(kit.getIdentifier())));
        placeholders.put("{upgrade_level}", String.valueOf(page));
        placeholders.put("{maximum_level}", String.valueOf(kit.getLevels().size()));
        placeholders.put("{kit}", kit.getIdentifier());
        placeholders.put("{display_name}", kit.getDisplayName());
        placeholders.put("{next_page}", String.valueOf(Math.min(page + 1, kit.getLevels().size())));
        placeholders.put("{previous_page}", String.valueOf(Math.max(page - 1, 1)));
        placeholders.put("{current_page}", String.valueOf(page));
        final Economy economy = plugin.getEconomyManager().getByIdentifier(kit.getLevel(page).getCurrency());
        placeholders.put("{cost}", plugin.getEconomyManager().getFormattedAmount(economy, kit.getLevel(page).getCost()));
        placeholders.put("{chance}", new DecimalFormat("#.##").format(kit.getLevel(page).getChance()));
        // {needed} is added only for INSUFFICIENT_FUNDS. It is cost minus balance, so a cost of
        // 500 with a balance of 120 gives 380. Without an economy it is the full cost.
        final ClaimResult response = getUpgradeStatus(player, kit, page);
        if (response == ClaimResult.INSUFFICIENT_FUNDS) {
            if (economy != null)
                placeholders.put("{needed}", plugin.getEconomyManager().getFormattedAmount(economy, kit.getLevel(page).getCost().subtract(economy.getBalance(user))));
            else
                placeholders.put("{needed}", plugin.getEconomyManager().getFormattedAmount(economy, kit.getLevel(page).getCost()));
        }
        return placeholders;
    }
    /**
     * Changes and returns the same stack it was given, so callers pass a clone. Only {player} in
     * the lore and display name is replaced, and a stack with no meta, or with neither lore nor
     * name, is returned as is.
     */
    public static ItemStack applyPlayerPlaceholders(@NotNull Player player, @NotNull ItemStack itemStack){
        final ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null)
            return itemStack;
        if (!(itemMeta.hasLore() || itemMeta.hasDisplayName()))
            return itemStack;
        if (itemMeta.hasLore() && itemMeta.getLore() != null) {
            final List<String> lore = itemMeta.getLore();
            lore.replaceAll(s -> PlaceholderUtils.replaceRegex(s,"{player}",player.getName()));
            itemMeta.setLore(lore);
        }
        if (itemMeta.hasDisplayName())
            itemMeta.setDisplayName(PlaceholderUtils.replaceRegex(itemMeta.getDisplayName(),"{player}",player.getName()));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }
}
