/*
 * Loads each top-level key of the menu fillers file into a MenuFillerConfig, which fillMenu turns
 * into one section task per filler for a player's inventory. Filler items carry an NBT string
 * holding their filler's name. createFillerItem writes that tag, and isFillerItem reads it to tell
 * filler items apart.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;
import me.ralrerix.advancedkits.libs.nbtapi.NBT;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuFillerManager {
  private final AdvancedKits plugin;
  private final Map<String, MenuFillerConfig> menuFillers = new HashMap<>();

  public MenuFillerManager(@NotNull AdvancedKits plugin) {
    this.plugin = plugin;
    // Fillers are read once, here; this class has no other path that reloads the file.
    loadFillers();
  }

  private void loadFillers() {
    YamlDocument config = this.plugin.configFileStore.getFile(ConfigFile.MENUFILLERS);
    List<String> keys = config.getKeys().stream().map(Object::toString).collect(Collectors.toList());

    for (String key : keys) {
      long delay = config.getLong(key + ".delay");
      boolean random = config.getBoolean(key + ".random");

      // The string list of slots is turned into a set of slot numbers by parseIntRanges.
      Set<Integer> slots = FeatureModule.parseIntRanges(config.getStringList(key + ".slots"));

      List<Section> buttons = new ArrayList<>();
      // Each child key under items becomes one item section, in the order getKeys returns them.
      List<String> itemKeys = config.getSection(key + ".items").getKeys().stream().map(Object::toString).collect(Collectors.toList());

      for (String itemKey : itemKeys) {
        buttons.add(config.getSection(key + ".items." + itemKey));
      }

      MenuFillerConfig settings = new MenuFillerConfig(key);

      settings.delay = delay;
      settings.items = buttons;
      settings.random = random;
      settings.slots = slots;

      this.menuFillers.put(settings.name, settings);
    }
  }

  @Nullable
  public final MenuFillerConfig getFiller(@NotNull String filler) {
    // Compares names ignoring case, so "Border" finds a filler loaded as "border". It returns null
    // when none matches.
    return this.menuFillers.values().stream().filter(source -> source.name.equalsIgnoreCase(filler)).findFirst().orElse(null);
  }

  public final void fillMenu(@NotNull Player player, @NotNull Inventory gui, @NotNull Set<MenuFillerConfig> menuFillers) {
    for (MenuFillerConfig menuFiller : menuFillers) {
      this.plugin.kitTaskManager.startSectionTask(menuFiller, player.getUniqueId(), gui);
    }
  }

  public final boolean isFillerItem(MenuFillerConfig config, ItemStack item) {
    // An empty item counts as belonging to the filler, so empty slots are treated as fillable.
    // Otherwise the NBT name must equal the filler's name exactly, case included.
    if (ItemStackBuilder.isEmpty(item)) {
      return true;
    } else if (ItemStackBuilder.isEmpty(item)) {
      return false;
    } else {
      return NBT.get(item, (data) -> {
        String identifier = data.getString("advancedkits_menu-filler");

        return (identifier != null) && identifier.equals(config.name);
      });
    }
  }

  /**
   * Tags the built item with the filler's name so isFillerItem recognizes it later.
   */
  public static ItemStack createFillerItem(MenuFillerConfig config, Section section, Player player) {
    ItemStack item = ItemStackBuilder.createItem(section, player);
    NBT.modify(item, (data) -> data.setString("advancedkits_menu-filler", config.name));

    return item;
  }
}
