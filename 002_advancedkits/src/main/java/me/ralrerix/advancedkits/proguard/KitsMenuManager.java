/*
 * Builds the kit menus from two YAML files and tracks which player has which menu open. The
 * constructor loads every category from the CATEGORIES file, then the main menu from the KITSMENU
 * file. Each kit entry becomes a KitConfig holding its resolved Kit, its slots and one item
 * section per displayable status. Open methods close what the player had open, create a fresh
 * inventory, record it, start a refresh task on kitTaskManager and fill it. Close methods cancel
 * those tasks and drop the record, so the maps and the tasks stay in step only while opens and
 * closes both go through here.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KitsMenuManager {
    public final AdvancedKits plugin;
    /**
     * Players with the main menu open, each mapped to their own inventory. openMainMenu and
     * closeMenu test key presence, so a player must be removed here before the main menu can be
     * opened for them again.
     */
    public final Map<Player, Inventory> openInventories;
    /**
     * One inner player map per category, created empty in loadCategories. The outer key set
     * doubles as the list of known categories that findCategory searches.
     */
    public final Map<PreviewMenuSettings, Map<Player, Inventory>> categoryInventories;

    /**
     * Assigned once by loadKitsMenu during construction; openMainMenu still null-checks it before
     * use.
     */
    public PreviewMenuData kitsMenu;

    public KitsMenuManager(AdvancedKits plugin) {
        this.plugin = plugin;
        this.openInventories = new ConcurrentHashMap<>();
        this.categoryInventories = new ConcurrentHashMap<>();
        // Both loaders read kitManager, menuFillerManager and configFileStore from the plugin, so
        // those must already be set when this constructor runs.
        loadCategories();
        loadKitsMenu();
    }

    /**
     * Reads the KITSMENU file into kitsMenu. Kit names unknown to kitManager are skipped silently,
     * and refresh-delay defaults to 20 when absent.
     */
    private void loadKitsMenu() {
        String title = plugin.configFileStore.getFile(ConfigFile.KITSMENU).getString("title");
        int rows = plugin.configFileStore.getFile(ConfigFile.KITSMENU).getInt("rows");
        long refreshDelay = plugin.configFileStore.getFile(ConfigFile.KITSMENU).getLong("refresh-delay", 20L);
        YamlDocument file = plugin.configFileStore.getFile(ConfigFile.KITSMENU);

        HashSet<KitConfig> kitSet = new HashSet<>();
        // Section keys are objects, so they are turned into strings. Each string serves both as
        // the Kit lookup name and as the path prefix for that kit's settings.
        for (String kitName : file.getSection("kits").getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
            Kit kit = plugin.kitManager.getKitByName(kitName);
            if (kit == null) continue;

            // The slots list is expanded by FeatureModule.parseIntRanges, and a single slot value
            // is appended after it. The LinkedHashSet keeps first-seen order and counts a repeated
            // number once.
            LinkedHashSet<Integer> slotSet = FeatureModule.parseIntRanges(file.getStringList("kits." + kitName + ".slots"));
            if (file.isInt("kits." + kitName + ".slot")) {
                slotSet.add(file.getInt("kits." + kitName + ".slot"));
            }

            KitConfig config = new KitConfig(kitName);
            config.kit = kit;
            config.slots = slotSet;

            EnumMap<KitStatus, Section> sectionMap = new EnumMap<>(KitStatus.class);
            for (KitStatus status : KitStatus.values()) {
                // Lower-casing and swapping underscores for dashes turns OVERUSED into the key
                // overused and a two-word constant such as NO_CHANCE into no-chance.
                String statusKey = status.toString().toLowerCase().replace("_", "-");
                // Without an "overused" section the "without-usages" section is used instead
                if (status == KitStatus.OVERUSED && !file.contains("kits." + kitName + ".overused")) {
                    statusKey = "without-usages";
                }
                // FORCED and NO_CHANCE get no entry. createKitItem maps NO_CHANCE onto AVAILABLE,
                // while a FORCED lookup finds nothing and yields the configuration-error item.
                if (status == KitStatus.FORCED || status == KitStatus.NO_CHANCE) continue;
                // EnumMap accepts null values, so an absent section is stored as is; createKitItem
                // treats a null entry as a configuration error.
                sectionMap.put(status, file.getSection("kits." + kitName + "." + statusKey));
            }

            config.sections = sectionMap;
            // A HashSet does not keep file order, so where a kit appears depends only on its
            // slots.
            kitSet.add(config);
        }

        // Fillers keep the order listed under menu-fillers; names the filler manager does not know
        // are dropped.
        LinkedHashSet<MenuFillerConfig> fillerSet = new LinkedHashSet<>();
        for (String fillerName : plugin.configFileStore.getFile(ConfigFile.KITSMENU).getStringList("menu-fillers")) {
            MenuFillerConfig filler = plugin.menuFillerManager.getFiller(fillerName);
            if (filler != null) {
                fillerSet.add(filler);
            }
        }

        PreviewMenuData menuData = new PreviewMenuData();
        menuData.title = title;
        menuData.rows = rows;
        menuData.refreshDelay = refreshDelay;
        menuData.kitSet = kitSet;
        menuData.fillerSet = fillerSet;
        this.kitsMenu = menuData;
    }

    /**
     * Builds one PreviewMenuSettings per top-level key of the CATEGORIES file. Kits, slots, status
     * sections and fillers follow the same rules as loadKitsMenu, under the prefix section plus
     * ".kits.". Open and close button slots, sounds and particles are added on top. Registering
     * each category with an empty player map is what makes it visible to findCategory and to the
     * open and close methods.
     */
    private void loadCategories() {
        for (String section : plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
            int rows = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getInt(section + ".rows");
            // A category without refresh-delay uses 20, like the main menu.
            long refreshDelay = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getLong(section + ".refresh-delay", 20L);
            String title = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getString(section + ".title");

            HashSet<KitConfig> kitSet = new HashSet<>();
            for (String kitName : plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getSection(section + ".kits").getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
                Kit kit = plugin.kitManager.getKitByName(kitName);
                if (kit == null) continue;

                LinkedHashSet<Integer> slotSet = FeatureModule.parseIntRanges(plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".kits." + kitName + ".slots"));
                if (plugin.configFileStore.getFile(ConfigFile.CATEGORIES).isInt(section + ".kits." + kitName + ".slot")) {
                    slotSet.add(plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getInt(section + ".kits." + kitName + ".slot"));
                }

                KitConfig config = new KitConfig(kitName);
                config.kit = kit;
                config.slots = slotSet;

                EnumMap<KitStatus, Section> sectionMap = new EnumMap<>(KitStatus.class);
                for (KitStatus status : KitStatus.values()) {
                    String statusKey = status.toString().toLowerCase().replace("_", "-");
                    // Without an "overused" section the "without-usages" section is used instead
                    if (status == KitStatus.OVERUSED && !plugin.configFileStore.getFile(ConfigFile.CATEGORIES).contains(section + ".kits." + kitName + ".overused")) {
                        statusKey = "without-usages";
                    }
                    if (status == KitStatus.FORCED || status == KitStatus.NO_CHANCE) continue;
                    sectionMap.put(status, plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getSection(section + ".kits." + kitName + "." + statusKey));
                }

                config.sections = sectionMap;
                kitSet.add(config);
            }

            // Open-button slots merge the list and the single slot the same way kit slots do. They
            // end up in the settings' slots field, while close-button slots go to closeSlots.
            LinkedHashSet<Integer> openSlots = FeatureModule.parseIntRanges(plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".open-menu.button.slots"));
            if (plugin.configFileStore.getFile(ConfigFile.CATEGORIES).isInt(section + ".open-menu.button.slot")) {
                openSlots.add(plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getInt(section + ".open-menu.button.slot"));
            }
            List<String> openSounds = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".open-menu.sounds");
            List<String> openParticles = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".open-menu.particles");

            LinkedHashSet<Integer> closeSlots = FeatureModule.parseIntRanges(plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".close-menu.button.slots"));
            if (plugin.configFileStore.getFile(ConfigFile.CATEGORIES).isInt(section + ".close-menu.button.slot")) {
                closeSlots.add(plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getInt(section + ".close-menu.button.slot"));
            }
            List<String> closeSounds = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".close-menu.sounds");
            List<String> closeParticles = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".close-menu.particles");

            LinkedHashSet<MenuFillerConfig> fillerSet = new LinkedHashSet<>();
            for (String fillerName : plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getStringList(section + ".menu-fillers")) {
                MenuFillerConfig filler = plugin.menuFillerManager.getFiller(fillerName);
                if (filler != null) {
                    fillerSet.add(filler);
                }
            }

            PreviewMenuData menuData = new PreviewMenuData();
            menuData.title = title;
            menuData.rows = rows;
            menuData.refreshDelay = refreshDelay;
            menuData.kitSet = kitSet;
            menuData.fillerSet = fillerSet;

            PreviewMenuSettings previewMenuSettings = new PreviewMenuSettings(section);
            previewMenuSettings.kitData = menuData;
            previewMenuSettings.slots = openSlots;
            previewMenuSettings.openButton = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getSection(section + ".open-menu.button");
            previewMenuSettings.openSounds = openSounds;
            previewMenuSettings.openParticles = openParticles;
            previewMenuSettings.closeSlots = closeSlots;
            previewMenuSettings.closeButton = plugin.configFileStore.getFile(ConfigFile.CATEGORIES).getSection(section + ".close-menu.button");
            previewMenuSettings.closeSounds = closeSounds;
            previewMenuSettings.closeParticles = closeParticles;

            categoryInventories.put(previewMenuSettings, new HashMap<>());
        }
    }

    /**
     * Does nothing if the player already has the main menu open. Any category menu and the
     * kitPreviewManager menu are closed first, so the player is tracked in one menu at a time.
     */
    public final void openMainMenu(Player player, boolean sendMessages) {
        if (!openInventories.containsKey(player)) {
            plugin.kitPreviewManager.closePreview(player, false, false);
            // With both flags false, this only clears tracking and tasks. The view is replaced by
            // openInventory below rather than closed, and no close effects play.
            closeCategoryMenu(player, false, false);
            // The player left any category, so a preview opened from here goes back here.
            plugin.kitPreviewManager.previousCategories.remove(player);
            // Size is rows times 9 slots per row, so rows 3 gives 27 slots. The title passes
            // through FireworkTagger.applyPlaceholders for this player.
            Inventory inventory = plugin.getServer().createInventory(player, Objects.requireNonNull(kitsMenu).rows * 9, Objects.requireNonNull(FireworkTagger.applyPlaceholders(player, kitsMenu.title)));
            openInventories.put(player, inventory);
            plugin.kitTaskManager.startUserTask(player.getUniqueId(), inventory, kitsMenu);

            plugin.menuFillerManager.fillMenu(player, inventory, kitsMenu.fillerSet);
            // With sendMessages, the back-to-main effects play and the open is handed to
            // SqliteStorageHelper.runTaskSafely. Otherwise the open effects play and the inventory
            // opens directly in this call.
            if (sendMessages) {
                plugin.soundEffects.play(SoundTrigger.BACK_TO_MAIN_KITS_MENU, player);
                plugin.particleEffects.play(ParticleTrigger.BACK_TO_MAIN_KITS_MENU, player);
                SqliteStorageHelper.runTaskSafely(plugin, () -> player.openInventory(inventory));
            } else {
                plugin.soundEffects.play(SoundTrigger.OPEN_MAIN_KITS_MENU, player);
                plugin.particleEffects.play(ParticleTrigger.OPEN_MAIN_KITS_MENU, player);
                player.openInventory(inventory);
            }
        }
    }

    /**
     * categoryInventories.get returns null for settings not registered by loadCategories, which
     * makes containsKey throw. The argument must therefore come from this manager, for example via
     * findCategory.
     */
    public final void openCategoryMenu(Player player, PreviewMenuSettings previewMenuSettings, boolean sendMessages) {
        if (!categoryInventories.get(previewMenuSettings).containsKey(player)) {
            // Only the main menu is closed here, with no view close or sounds. The category is
            // stored in previousCategories so kitPreviewManager knows which category the player
            // came from.
            closeMenu(player, false, false);
            plugin.kitPreviewManager.previousCategories.put(player, previewMenuSettings);
            Inventory inventory = plugin.getServer().createInventory(player, previewMenuSettings.kitData.rows * 9, FireworkTagger.applyPlaceholders(player, previewMenuSettings.kitData.title));
            categoryInventories.get(previewMenuSettings).put(player, inventory);
            // Unlike the main menu's startUserTask, startKitTask also receives the category
            // settings.
            plugin.kitTaskManager.startKitTask(player.getUniqueId(), previewMenuSettings, inventory, previewMenuSettings.kitData);
            plugin.menuFillerManager.fillMenu(player, inventory, previewMenuSettings.kitData.fillerSet);
            // Open sounds and particles play in both modes; sendMessages only chooses whether the
            // open goes through runTaskSafely.
            plugin.soundEffects.playSounds(previewMenuSettings.openSounds, player);
            plugin.particleEffects.playParticles(previewMenuSettings.openParticles, player);
            if (sendMessages) {
                SqliteStorageHelper.runTaskSafely(plugin, () -> player.openInventory(inventory));
            } else {
                player.openInventory(inventory);
            }
        }
    }

    /**
     * Does nothing for a player without the main menu open. Otherwise it cancels that player's
     * main-menu and section tasks and untracks them. The flags decide whether close effects play
     * and whether the client's view is closed.
     */
    public final void closeMenu(Player player, boolean closeInventory, boolean playSounds) {
        if (openInventories.containsKey(player)) {
            plugin.kitTaskManager.cancelUserTask(player.getUniqueId());
            plugin.kitTaskManager.cancelSectionTasks(player.getUniqueId());
            if (playSounds) {
                plugin.soundEffects.play(SoundTrigger.CLOSE_MAIN_KITS_MENU, player);
                plugin.particleEffects.play(ParticleTrigger.CLOSE_MAIN_KITS_MENU, player);
            }
            openInventories.remove(player);
            if (closeInventory) player.closeInventory();
        }
    }

    /**
     * Works on the first category map that holds the player: it cancels that player's kit and
     * section tasks, optionally plays that category's close effects, then removes the player. The
     * loop then breaks, so no further categories are checked.
     */
    public final void closeCategoryMenu(Player player, boolean closeInventory, boolean playSounds) {
        for (Map<Player, Inventory> openMap : categoryInventories.values()) {
            if (!openMap.containsKey(player)) continue;
            plugin.kitTaskManager.cancelKitTask(player.getUniqueId());
            plugin.kitTaskManager.cancelSectionTasks(player.getUniqueId());
            if (playSounds) {
                PreviewMenuSettings category = null;
                // The outer loop walks values only, so the owning category key is found by a
                // second scan that compares maps with equals.
                for (Map.Entry<PreviewMenuSettings, Map<Player, Inventory>> entry : categoryInventories.entrySet()) {
                    if (entry.getValue().equals(openMap)) {
                        category = entry.getKey();
                        break;
                    }
                }
                if (category == null) return;
                plugin.soundEffects.playSounds(category.closeSounds, player);
                plugin.particleEffects.playParticles(category.closeParticles, player);
            }
            openMap.remove(player);
            if (closeInventory) player.closeInventory();
            break;
        }
    }

    /**
     * Runs closeMenu for every online player; those without the main menu open are left as they
     * are.
     */
    public final void closeAllMenus(boolean closeInventory, boolean playSounds) {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            closeMenu(player, closeInventory, playSounds);
        }
    }

    /**
     * Runs closeCategoryMenu for every online player; those without a category open are left as
     * they are.
     */
    public final void closeAllCategoryMenus(boolean closeInventory, boolean playSounds) {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            closeCategoryMenu(player, closeInventory, playSounds);
        }
    }

    /**
     * total_kits is the category's configured kit count. The per-status counts come from the User
     * under the category name, and owned_kits counts AVAILABLE, UNAVAILABLE and OVERUSED together.
     * Returns an empty set when no User is loaded for the player.
     */
    public final Set<Placeholder> getKitStatistics(@NotNull Player player, @NotNull PreviewMenuSettings category) {
        User user = plugin.userDataManager.getUser(player.getUniqueId());
        if (user == null) return Collections.emptySet();
        Set<Placeholder> placeholderSet = new HashSet<>();
        placeholderSet.add(new Placeholder("total_kits", String.valueOf(category.kitData.kitSet.size())));
        placeholderSet.add(new Placeholder("available_kits", String.valueOf(user.getKitsByStatus(category.name, KitStatus.AVAILABLE).size())));
        placeholderSet.add(new Placeholder("unavailable_kits", String.valueOf(user.getKitsByStatus(category.name, KitStatus.UNAVAILABLE).size())));
        placeholderSet.add(new Placeholder("locked_kits", String.valueOf(user.getKitsByStatus(category.name, KitStatus.LOCKED).size())));
        placeholderSet.add(new Placeholder("purchasable_kits", String.valueOf(user.getKitsByStatus(category.name, KitStatus.PURCHASABLE).size())));
        placeholderSet.add(new Placeholder("overused_kits", String.valueOf(user.getKitsByStatus(category.name, KitStatus.OVERUSED).size())));
        placeholderSet.add(new Placeholder("owned_kits", String.valueOf(user.getKitsByStatus(category.name,
                KitStatus.AVAILABLE, KitStatus.UNAVAILABLE, KitStatus.OVERUSED).size())));
        return placeholderSet;
    }

    /**
     * Builds the item from the status's section with the kit's placeholders for this player. A
     * status with no section yields a bedrock item whose name and lore name the missing status key
     * and the kit identifier.
     */
    public final ItemStack createKitItem(KitConfig c, Player player, KitStatus status) {
        if (status == KitStatus.NO_CHANCE) {
            status = KitStatus.AVAILABLE;
        }

        if (c.sections.get(status) == null) {
            ItemStack itemStack = new ItemStack(Material.BEDROCK);
            ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setDisplayName(ExpCurrencyProvider.translateText("&4&lConfiguration Error"));
            itemMeta.setLore(ExpCurrencyProvider.translateLines(Arrays.asList(
                    "&cThe menu item for the kit status &a" + status.toString().toLowerCase().replace("_", "-") + " &cof",
                    "&cthe kit &a" + c.kit.getIdentifier() + " &cis not configured correctly."
            )));
            itemStack.setItemMeta(itemMeta);
            return itemStack;
        }

        Section section = c.sections.get(status);
        return ItemStackBuilder.buildItem(section, player, plugin.kitManager.getKitPlaceholders(player, c.kit));
    }

    /**
     * Matches category names ignoring case over the registered keys; returns null when none
     * matches.
     */
    @Nullable
    public final PreviewMenuSettings findCategory(@NotNull String name) {
        return categoryInventories.keySet().stream()
                .filter(category -> category.name.equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }
}
