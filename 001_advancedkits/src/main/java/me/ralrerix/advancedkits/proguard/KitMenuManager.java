/*
 * Builds the kit menus from the categories and kits-menu configuration files and tracks which
 * inventory each player has open. The constructor turns every top-level category route into a
 * MenuConfig holding its kit entries, buttons, sounds and fillers. Each MenuConfig is keyed in
 * categoryInventories with an empty per-player map, and the main menu settings go into
 * mainMenuConfig. Opening a menu closes the other kind first, records the new inventory for the
 * player, hands it to previewTaskManager and fills it; closing cancels those tasks and drops the
 * record. updateItems and fillCategoryItems redraw buttons and kit items, choosing each kit's item
 * from the section stored for the player's current KitStatus.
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

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KitMenuManager {
  public final AdvancedKits plugin;
  /**
   * Main-menu inventory per player; a player present here is treated as already in the main menu,
   * which makes openKitsMenu return early and closeKitsMenu act.
   */
  public final ConcurrentHashMap<Player, Inventory> openInventories;
  /**
   * One entry per configured category, created in the constructor with an empty map; the inner map
   * holds each player's open inventory for that category, and a MenuConfig passed in from outside
   * must be one of these keys.
   */
  public final ConcurrentHashMap<MenuConfig, Map<Player, Inventory>> categoryInventories;
  /**
   * Settings for the main kits menu, assigned as the last step of the constructor.
   */
  public KitProperties mainMenuConfig;

  public KitMenuManager(AdvancedKits plugin) {
    this.plugin = plugin;
    openInventories = new ConcurrentHashMap<>();
    categoryInventories = new ConcurrentHashMap<>();
    // Every top-level route of the categories file is read as one category, so the whole category
    // set is fixed when this object is built.
    for (String categoryKey : plugin.configManager.getFile(ConfigFile.CATEGORIES).getRoutesAsStrings(false)) {
      int rows = plugin.configManager.getFile(ConfigFile.CATEGORIES).getInt(categoryKey + ".rows");
      // Refresh delay falls back to 20 when the category does not set one.
      long refreshDelay = plugin.configManager.getFile(ConfigFile.CATEGORIES).getLong(categoryKey + ".refresh-delay", 20L);
      String title = plugin.configManager.getFile(ConfigFile.CATEGORIES).getString(categoryKey + ".title");
      // Defaults to CHEST, which is later sized from rows; any other value must be an
      // InventoryType name.
      String type = plugin.configManager.getFile(ConfigFile.CATEGORIES).getString(categoryKey + ".type", "CHEST");
      Set<KitEntry> kitEntries = new HashSet<>();
      for (String kitKey : plugin.configManager.getFile(ConfigFile.CATEGORIES).getSection(categoryKey + ".kits").getRoutesAsStrings(false)) {
        Kit kit = plugin.kitManager.getKitByName(kitKey);
        // Kits unknown to kitManager are dropped silently, so they never get an item or count
        // toward total_kits.
        if (kit == null) continue;
        Set<Integer> slots = IntRangeParser.parseRanges(plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".kits." + kitKey + ".slots"));
        if (plugin.configManager.getFile(ConfigFile.CATEGORIES).isInt(categoryKey + ".kits." + kitKey + ".slot"))
          slots.add(plugin.configManager.getFile(ConfigFile.CATEGORIES).getInt(categoryKey + ".kits." + kitKey + ".slot"));
        KitEntry entry = new KitEntry(kitKey);
        entry.kit = kit;
        // The "slots" list comes first, then the single "slot" is appended, and duplicates collapse.
        entry.slots = slots;
        Map<KitStatus, Section> sectionMap = new EnumMap<KitStatus, Section>(KitStatus.class);
        for (KitStatus status : KitStatus.values()) {
          // The config key comes from the enum name, e.g. FULL_INVENTORY becomes "full-inventory"
          // and PURCHASABLE becomes "purchasable".
          String id = status.toString().toLowerCase().replace("_", "-");
          // Only when the kit has no "overused" key is the OVERUSED item read from
          // "without-usages" instead.
          if (status == KitStatus.OVERUSED && !plugin.configManager.getFile(ConfigFile.CATEGORIES).contains(categoryKey + ".kits." + kitKey + ".overused"))
            id = "without-usages";
          // FORCED and NO_CHANCE get no section, so a kit in either status is drawn with the
          // configuration-error item.
          if (status == KitStatus.FORCED || status == KitStatus.NO_CHANCE) continue;
          sectionMap.put(status, plugin.configManager.getFile(ConfigFile.CATEGORIES).getSection(categoryKey + ".kits." + kitKey + "." + id));
        }
        entry.sections = sectionMap;
        kitEntries.add(entry);
      }
      // Open-button slots follow the same list-then-single pattern as kit slots; these are where
      // the category's button appears in the main menu.
      LinkedHashSet<Integer> openSlots = IntRangeParser.parseRanges(plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".open-menu.button.slots"));
      if (plugin.configManager.getFile(ConfigFile.CATEGORIES).isInt(categoryKey + ".open-menu.button.slot"))
        openSlots.add(plugin.configManager.getFile(ConfigFile.CATEGORIES).getInt(categoryKey + ".open-menu.button.slot"));
      List<String> openSounds = plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".open-menu.sounds");
      List<String> openParticles = plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".open-menu.particles");
      LinkedHashSet<Integer> closeSlots = IntRangeParser.parseRanges(plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".close-menu.button.slots"));
      if (plugin.configManager.getFile(ConfigFile.CATEGORIES).isInt(categoryKey + ".close-menu.button.slot"))
        closeSlots.add(plugin.configManager.getFile(ConfigFile.CATEGORIES).getInt(categoryKey + ".close-menu.button.slot"));
      List<String> closeSounds = plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".close-menu.sounds");
      List<String> closeParticles = plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".close-menu.particles");
      // Back buttons are read only from the "slots" list; no single "slot" key is consulted.
      LinkedHashSet<Integer> backSlots = IntRangeParser.parseRanges(plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".back-menu.button.slots"));
      List<String> backSounds = plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".back-menu.sounds");
      List<String> backParticles = plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".back-menu.particles");
      // Fillers keep config order; names that menuFillerManager does not know are skipped.
      LinkedHashSet<MenuFiller> categoryFillers = new LinkedHashSet<>();
      for (String key : plugin.configManager.getFile(ConfigFile.CATEGORIES).getStringList(categoryKey + ".menu-fillers")) {
        MenuFiller filler = plugin.menuFillerManager.getFiller(key);
        if (filler != null) categoryFillers.add(filler);
      }
      KitProperties kitSettings = new KitProperties();
      kitSettings.title = title;
      kitSettings.type = type;
      kitSettings.rows = rows;
      kitSettings.refreshDelay = refreshDelay;
      kitSettings.kitEntries = kitEntries;
      kitSettings.fillers = categoryFillers;
      MenuConfig categoryConfig = new MenuConfig(categoryKey);
      categoryConfig.kitSettings = kitSettings;
      categoryConfig.slots = openSlots;
      categoryConfig.section = plugin.configManager.getFile(ConfigFile.CATEGORIES).getSection(categoryKey + ".open-menu.button");
      categoryConfig.openSounds = openSounds;
      categoryConfig.openParticles = openParticles;
      categoryConfig.closeSlots = closeSlots;
      categoryConfig.closeSection = plugin.configManager.getFile(ConfigFile.CATEGORIES).getSection(categoryKey + ".close-menu.button");
      categoryConfig.closeSounds = closeSounds;
      categoryConfig.closeParticles = closeParticles;
      categoryConfig.backSlots = backSlots;
      categoryConfig.backSection = plugin.configManager.getFile(ConfigFile.CATEGORIES).getSection(categoryKey + ".back-menu.button");
      categoryConfig.backSounds = backSounds;
      categoryConfig.backParticles = backParticles;
      // Starts with no open inventories; openCategoryMenu depends on this map existing for the
      // category.
      categoryInventories.put(categoryConfig, new HashMap<>());
    }
    String title = plugin.configManager.getFile(ConfigFile.KITSMENU).getString("title");
    String type = plugin.configManager.getFile(ConfigFile.KITSMENU).getString("type", "CHEST");
    int rows = plugin.configManager.getFile(ConfigFile.KITSMENU).getInt("rows");
    long refreshDelay = plugin.configManager.getFile(ConfigFile.KITSMENU).getLong("refresh-delay", 20L);
    // The main menu repeats the category loading against the kits-menu file, with routes rooted at
    // "kits." instead of a category key.
    YamlDocument config = plugin.configManager.getFile(ConfigFile.KITSMENU);
    Set<KitEntry> kitEntries = new HashSet<>();
    for (String kitKey : config.getSection("kits").getRoutesAsStrings(false)) {
      Kit kit = plugin.kitManager.getKitByName(kitKey);
      if (kit == null) continue;
      Set<Integer> slots = IntRangeParser.parseRanges(config.getStringList("kits." + kitKey + ".slots"));
      if (config.isInt("kits." + kitKey + ".slot"))
        slots.add(config.getInt("kits." + kitKey + ".slot"));
      KitEntry entry = new KitEntry(kitKey);
      entry.kit = kit;
      entry.slots = slots;
      Map<KitStatus, Section> sectionMap = new EnumMap<KitStatus, Section>(KitStatus.class);
      for (KitStatus status : KitStatus.values()) {
        String id = status.toString().toLowerCase().replace("_", "-");
        if (status == KitStatus.OVERUSED && !config.contains("kits." + kitKey + ".overused"))
          id = "without-usages";
        if (status == KitStatus.FORCED || status == KitStatus.NO_CHANCE) continue;
        sectionMap.put(status, config.getSection("kits." + kitKey + "." + id));
      }
      entry.sections = sectionMap;
      kitEntries.add(entry);
    }
    Set<MenuFiller> mainMenuFillers = new LinkedHashSet<>();
    for (String key : plugin.configManager.getFile(ConfigFile.KITSMENU).getStringList("menu-fillers")) {
      MenuFiller filler = plugin.menuFillerManager.getFiller(key);
      if (filler != null) mainMenuFillers.add(filler);
    }
    KitProperties kitSettings = new KitProperties();
    kitSettings.title = title;
    kitSettings.type = type;
    kitSettings.rows = rows;
    kitSettings.refreshDelay = refreshDelay;
    kitSettings.kitEntries = kitEntries;
    kitSettings.fillers = mainMenuFillers;
    mainMenuConfig = kitSettings;
  }

  public final void openKitsMenu(Player player, boolean sync, boolean soundsEnabled) {
    // A player already in the main menu is left as is, so a repeated open neither rebuilds the
    // inventory nor starts a second task.
    if (openInventories.containsKey(player)) return;
    // Back in the main menu the player is in no category, so a preview opened from here returns here.
    plugin.kitPreviewManager.currentCategories.remove(player);
    // Any preview and category menu are shut without closing the client inventory or playing
    // sounds, since the new inventory replaces them.
    plugin.kitPreviewManager.closePreview(player, false, false);
    closeCategoryMenu(player, false, false);
    String kitPlaceholders = PlaceholderUtils.applyPlaceholders(player, mainMenuConfig.title);
    Inventory inventory;
    // For CHEST the size is rows * 9, e.g. rows 3 gives 27 slots; other types use Enum.valueOf,
    // which throws for an unknown name.
    if (mainMenuConfig.type.equals("CHEST"))
      inventory = plugin.getServer().createInventory(player, Objects.requireNonNull(mainMenuConfig).rows * 9, kitPlaceholders);
    else inventory = plugin.getServer().createInventory(player, InventoryType.valueOf(mainMenuConfig.type), kitPlaceholders);
    // The inventory is recorded before the task is scheduled and before it is shown, so
    // closeKitsMenu can find and cancel it from then on.
    openInventories.put(player, inventory);

    plugin.previewTaskManager.scheduleUserTask(player.getUniqueId(), inventory, mainMenuConfig);
    plugin.menuFillerManager.fillInventory(player, inventory, mainMenuConfig.fillers);
    // The sync flag also picks the sound: true plays the back-to-main feedback and defers
    // openInventory through TaskRunner.runTask, false plays the open feedback and opens right
    // away.
    if (sync) {
      if (soundsEnabled) {
        plugin.soundPlayer.playSound(MenuSoundType.BACK_TO_MAIN_KITS_MENU, player);
        plugin.particleManager.play(MenuEvent.BACK_TO_MAIN_KITS_MENU, player);
      }
      TaskRunner.runTask(plugin, () -> player.openInventory(inventory));
    } else {
      if (soundsEnabled) {
        plugin.soundPlayer.playSound(MenuSoundType.OPEN_MAIN_KITS_MENU, player);
        plugin.particleManager.play(MenuEvent.OPEN_MAIN_KITS_MENU, player);
      }
      player.openInventory(inventory);
    }
  }

  public final void openCategoryMenu(Player player, MenuConfig menu, boolean sync) {
    // menu must be a key built in the constructor, otherwise get returns null; a player already
    // holding this category's inventory is ignored.
    if (categoryInventories.get(menu).containsKey(player)) return;
    // Only the main menu is closed here; other category maps are left untouched.
    closeKitsMenu(player, false, false);
    // Records which category the player is in, for use by kitPreviewManager.
    plugin.kitPreviewManager.currentCategories.put(player, menu);
    String kitPlaceholders = PlaceholderUtils.applyPlaceholders(player, menu.kitSettings.title);
    Inventory inventory;
    if (menu.kitSettings.type.equals("CHEST"))
      inventory = plugin.getServer().createInventory(player, Objects.requireNonNull(menu.kitSettings).rows * 9, kitPlaceholders);
    else inventory = plugin.getServer().createInventory(player, InventoryType.valueOf(menu.kitSettings.type), kitPlaceholders);
    categoryInventories.get(menu).put(player, inventory);

    // The category uses a kit task rather than the user task, which is why closeCategoryMenu
    // cancels cancelKitTask.
    plugin.previewTaskManager.scheduleKitTask(player.getUniqueId(), menu, inventory, menu.kitSettings);
    plugin.menuFillerManager.fillInventory(player, inventory, menu.kitSettings.fillers);
    // Category sounds and particles come from the category's own lists and play on every open,
    // unlike the main menu's soundsEnabled flag.
    plugin.soundPlayer.playSounds(menu.openSounds, player);
    plugin.particleManager.spawnParticles(menu.openParticles, player);
    if (sync) TaskRunner.runTask(plugin, () -> player.openInventory(inventory));
    else player.openInventory(inventory);
  }

  public final void closeKitsMenu(Player player, boolean closeInventory, boolean soundsEnabled) {
    // Without a recorded main menu nothing is cancelled, so calling this defensively from other
    // open paths does no harm to a category.
    if (!openInventories.containsKey(player)) return;
    plugin.previewTaskManager.cancelUserTask(player.getUniqueId());
    plugin.previewTaskManager.cancelRandomTask(player.getUniqueId());
    if (soundsEnabled) {
      plugin.soundPlayer.playSound(MenuSoundType.CLOSE_MAIN_KITS_MENU, player);
      plugin.particleManager.play(MenuEvent.CLOSE_MAIN_KITS_MENU, player);
    }
    // Removing the record lets openKitsMenu open the main menu again for this player.
    openInventories.remove(player);
    // closeInventory is false when another menu is about to replace the view, so the client screen
    // is not closed in between.
    if (closeInventory) player.closeInventory();
  }

  public final void closeCategoryMenu(Player player, boolean closeInventory, boolean soundsEnabled) {
    // Only the first category map that holds the player is handled, thanks to the break at the
    // end.
    for (Map<Player, Inventory> inventories : categoryInventories.values()) {
      if (!inventories.containsKey(player)) continue;
      plugin.previewTaskManager.cancelKitTask(player.getUniqueId());
      plugin.previewTaskManager.cancelRandomTask(player.getUniqueId());
      if (soundsEnabled) {
        MenuConfig menu = null;
        // The owning MenuConfig is found by scanning for the entry whose map equals this one,
        // since only the map is in hand here.
        for (Map.Entry<MenuConfig, Map<Player, Inventory>> entry : categoryInventories.entrySet())
          if (entry.getValue().equals(inventories)) {
            menu = entry.getKey();
            break;
          }
        // If no owner is found the method returns before removing the player from the map.
        if (menu == null) return;
        plugin.soundPlayer.playSounds(menu.closeSounds, player);
        plugin.particleManager.spawnParticles(menu.closeParticles, player);
      }
      inventories.remove(player);
      if (closeInventory) player.closeInventory();
      break;
    }
  }

  /**
   * Draws into the main menu inventory: an open button for every category at its slots, then each
   * main-menu kit at its slots.
   */
  public final void updateItems(@NotNull User user, Inventory inventory) {
    for (MenuConfig menu : categoryInventories.keySet()) {
      ItemStack item = createOpenButtonItem(menu, user.getPlayer());
      for (int slot : menu.slots) {
        // configured slots are 1-based
        slot--;
        // Items equal to what is already there are not set again, so unchanged slots are left
        // alone on each refresh.
        if (inventory.getItem(slot) != null && Objects.requireNonNull(inventory.getItem(slot)).equals(item)) continue;
        inventory.setItem(slot, item);
      }
    }
    for (KitEntry kitEntry : Objects.requireNonNull(mainMenuConfig).kitEntries) {
      // The status picks the section; e.g. LOCKED uses the kit's "locked" item, and a status with
      // no section gets the error item.
      KitStatus status = user.getKitStatus(ClaimStatus.NONE, kitEntry.kit);
      ItemStack item = createKitItem(kitEntry, user.getPlayer(), status);
      for (int slot : kitEntry.slots) {
        slot--;
        if (inventory.getItem(slot) != null && Objects.requireNonNull(inventory.getItem(slot)).equals(item)) continue;
        inventory.setItem(slot, item);
      }
    }
  }

  /**
   * Close buttons go first, then back buttons, then kit items; only the kit items need the User.
   */
  public final void fillCategoryItems(Player player, Inventory inventory, MenuConfig menu) {
    for (int slot : menu.closeSlots) {
      slot--;
      // a configured slot of -1 is skipped
      if (slot == -2) continue;
      ItemStack item = createCloseButtonItem(menu, player);
      if (inventory.getItem(slot) != null && Objects.requireNonNull(inventory.getItem(slot)).equals(item)) continue;
      inventory.setItem(slot, item);
    }
    for (int slot : menu.backSlots) {
      slot--;
      ItemStack item = createBackButtonItem(menu, player);
      if (inventory.getItem(slot) != null && Objects.requireNonNull(inventory.getItem(slot)).equals(item)) continue;
      inventory.setItem(slot, item);
    }
    final User user = plugin.userManager.getUser(player.getUniqueId());
    // Without a loaded User the buttons are still placed but kit items are not.
    if (user == null) return;
    for (KitEntry kitEntry : menu.kitSettings.kitEntries) {
      ItemStack item = createKitItem(kitEntry, player, user.getKitStatus(ClaimStatus.NONE, kitEntry.kit));
      for (int slot : kitEntry.slots) {
        slot--;
        if (inventory.getItem(slot) != null && Objects.requireNonNull(inventory.getItem(slot)).equals(item)) continue;
        inventory.setItem(slot, item);
      }
    }
  }

  private ItemStack createOpenButtonItem(MenuConfig menu, Player player) {
    return ItemStackBuilder.createItem(menu.section, player, createPlaceholders(player, menu));
  }

  private ItemStack createCloseButtonItem(MenuConfig menu, Player player) {
    return ItemStackBuilder.createItem(menu.closeSection, player, createPlaceholders(player, menu));
  }

  private ItemStack createBackButtonItem(MenuConfig menu, Player player) {
    return ItemStackBuilder.createItem(menu.backSection, player, createPlaceholders(player, menu));
  }

  /**
   * Counts come from user.getKitsByStatus for this category's name, while total_kits counts the
   * entries loaded for the menu; e.g. 5 loaded entries give total_kits "5".
   */
  private Set<Placeholder> createPlaceholders(@NotNull Player player, @NotNull MenuConfig menu) {
    final User user = plugin.userManager.getUser(player.getUniqueId());
    // A player with no loaded User gets no placeholders, so button texts keep their raw tokens.
    if (user == null) return Collections.emptySet();
    Set<Placeholder> placeholders = new HashSet<>();
    placeholders.add(new Placeholder("total_kits", String.valueOf(menu.kitSettings.kitEntries.size())));
    placeholders.add(new Placeholder("available_kits", String.valueOf(user.getKitsByStatus(menu.menuName, KitStatus.AVAILABLE).size())));
    placeholders.add(new Placeholder("unavailable_kits", String.valueOf(user.getKitsByStatus(menu.menuName, KitStatus.UNAVAILABLE).size())));
    placeholders.add(new Placeholder("locked_kits", String.valueOf(user.getKitsByStatus(menu.menuName, KitStatus.LOCKED).size())));
    placeholders.add(new Placeholder("purchasable_kits", String.valueOf(user.getKitsByStatus(menu.menuName, KitStatus.PURCHASABLE).size())));
    placeholders.add(new Placeholder("overused_kits", String.valueOf(user.getKitsByStatus(menu.menuName, KitStatus.OVERUSED).size())));
    // owned_kits adds up the kits in AVAILABLE, UNAVAILABLE, OVERUSED and FULL_INVENTORY in a
    // single call.
    placeholders.add(new Placeholder("owned_kits", String.valueOf(user.getKitsByStatus(menu.menuName, KitStatus.AVAILABLE, KitStatus.UNAVAILABLE, KitStatus.OVERUSED, KitStatus.FULL_INVENTORY).size())));
    return placeholders;
  }

  private ItemStack createKitItem(KitEntry entry, Player player, KitStatus status) {
    // A null section covers both a status that was skipped at load and a section missing from the
    // config; either way a bedrock item naming the status and kit is shown.
    if (entry.sections.get(status) == null) {
      ItemStack errorItem = new ItemStack(Material.BEDROCK);
      ItemMeta errorItemMeta = errorItem.getItemMeta();
      errorItemMeta.setDisplayName(ColorUtils.colorize("&4&lConfiguration Error"));
      errorItemMeta.setLore(ColorUtils.colorizeList(Arrays.asList("&cThe menu item for the kit status &a" + status.toString().toLowerCase().replace("_", "-") + " &cof", "&cthe kit &a" + entry.kit.getIdentifier() + " &cis not configured correctly.")));
      errorItem.setItemMeta(errorItemMeta);
      return errorItem;
    }
    // Kit items use kitManager's kit placeholders rather than the category counts used by the
    // buttons.
    return ItemStackBuilder.createItem(entry.sections.get(status), player, plugin.kitManager.getPlaceholders(player, entry.kit));
  }

  /**
   * Case-insensitive match on the category name, returning the first found or null; if several
   * names differ only in case, which one is returned is not defined.
   */
  public final @Nullable MenuConfig getCategoryByName(@NotNull String name) {
    return categoryInventories.keySet().stream()
      .filter((menu) -> menu.menuName.equalsIgnoreCase(name))
      .findFirst()
      .orElse(null);
  }
}
