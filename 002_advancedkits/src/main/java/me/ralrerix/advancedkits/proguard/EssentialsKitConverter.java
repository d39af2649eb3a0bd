/*
 * Copies each Essentials kit that has no kit of the same name here into kits.yml as a one-level
 * kit, then fills in its items. For each kit it writes requirements, cooldown, cost and redeem
 * actions, saves the file, reloads the kit manager so the new kit can be looked up, and stores the
 * item stacks through the API. Command and money entries become console commands; other entries
 * become items. The caller must make sure Essentials is enabled, since convert casts the plugin
 * lookup straight away.
 */
package me.ralrerix.advancedkits.proguard;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.I18n;
import com.earth2me.essentials.Kit;
import com.earth2me.essentials.MetaItemStack;
import com.earth2me.essentials.libs.snakeyaml.external.biz.base64Coder.Base64Coder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.AdvancedKitsAPI;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public final class EssentialsKitConverter extends PluginComponent {

  /**
   * Set by convert and read by both helpers, so they only work once convert has started.
   */
  private Essentials essentials;
  /**
   * An empty Essentials currency symbol falls back to "$"; entries starting with this symbol are
   * treated as money, not items.
   */
  private String currencySymbol;

  public EssentialsKitConverter(@NotNull AdvancedKits plugin) {
    super(plugin);
  }

  public ConverterResult convert() {
    essentials = (Essentials) plugin.getServer().getPluginManager().getPlugin("Essentials");

    // Get the currency symbol from the config of Essentials
    currencySymbol = essentials.getSettings().getCurrencySymbol().isEmpty()
        ? "$" : essentials.getSettings().getCurrencySymbol();

    // Gets the kits.yml configuration file from the plugin
    final YamlDocument config = plugin.configFileStore.getFile(ConfigFile.KITS);
    // Names of kits converted in this run; if it is empty at the end the result is KITS_NOT_FOUND,
    // also when every kit already existed.
    final Set<String> kits = new HashSet<>();

    for (final String name : essentials.getKits().getKitKeys()) {

      // Don't replace kits that already exist
      if (plugin.kitManager.getKitByName(name) == null) {

        config.set(name + ".display-name", name);

        // The kit keeps its Essentials permission node, essentials.kit.<name>, as its one required
        // permission; placeholder and world requirements start empty.
        final List<String> permissions = new ArrayList<>();
        permissions.add("essentials.kit." + name);
        config.set(name + ".requirements.permissions", permissions);
        config.set(name + ".requirements.placeholders", new ArrayList<>());
        config.set(name + ".requirements.worlds", new ArrayList<>());

        config.set(name + ".preview-menu", "default");

        // Gets the cooldown of the kit
        final Object delay = essentials.getKits().getKit(name)
            .getOrDefault("delay", 0);

        long cooldown = 0;

        try {
          // Reads the delay as unsigned, so -1 becomes 4294967295 and 3600 stays 3600; a delay
          // that isn't an Integer throws on the cast and leaves cooldown at 0.
          cooldown = Integer.toUnsignedLong((Integer) delay);
        } catch (final Exception ignored) {}

        // Only a delay of -1 gives this value; such a kit gets cooldown 0 and maximum-usages 1,
        // while a delay of 3600 gives cooldown 3600 and maximum-usages -1.
        final boolean oneTimeKit = cooldown == 4294967295L;

        config.set(name + ".levels.1.cooldown", oneTimeKit ? 0 : cooldown);
        config.set(name + ".levels.1.buy-delay", -1);
        config.set(name + ".levels.1.cost", "VAULT;0");
        config.set(name + ".levels.1.maximum-usages", oneTimeKit ? 1 : -1);
        config.set(name + ".levels.1.give-items", true);

        for (final KitStatus status : KitStatus.values()) {

          // Sets all the actions to empty lists
          final String path = name + ".levels.1.redeem." + status.toString().toLowerCase();

          config.set(path + ".titles", new ArrayList<>());
          config.set(path + ".fireworks", new ArrayList<>());
          config.set(path + ".sounds", new ArrayList<>());
          config.set(path + ".particles", new ArrayList<>());

          // Only the AVAILABLE and FORCED statuses run the kit's command and money entries; each
          // of them re-reads the Essentials kit to build that list.
          config.set(path + ".console-commands", status == KitStatus.AVAILABLE
              || status == KitStatus.FORCED ? getKitCommands(name) : new ArrayList<>());
          config.set(path + ".player-commands", new ArrayList<>());

          // Clears the messages of the purchasable status
          if (status == KitStatus.PURCHASABLE) {
            // Messages for available, forced, unavailable, overused and locked are written after
            // this loop.
            config.set(path + ".messages", new ArrayList<>());
          }
        }

        final List<String> receivedMessage = new ArrayList<>();
        // Essentials messages use § color codes and {0} for their argument; here they become &
        // codes and the {kit} placeholder.
        receivedMessage.add(I18n.tl("kitReceive")
            .replace("§", "&")
            .replace("{0}", "{kit}"));

        config.set(name + ".levels.1.redeem.available.messages", receivedMessage);

        final List<String> forcedMessage = new ArrayList<>();
        forcedMessage.add(I18n.tl("kitReceive")
            .replace("§", "&")
            .replace("{0}", "{kit}"));

        config.set(name + ".levels.1.redeem.forced.messages", forcedMessage);

        final List<String> unavailableMessage = new ArrayList<>();
        // In the cooldown message {0} becomes the {cooldown} placeholder.
        unavailableMessage.add(I18n.tl("kitTimed")
            .replace("§", "&")
            .replace("{0}", "{cooldown}"));

        config.set(name + ".levels.1.redeem.unavailable.messages", unavailableMessage);

        final List<String> overusedMessage = new ArrayList<>();
        overusedMessage.add(I18n.tl("kitOnce").replace("§", "&"));

        config.set(name + ".levels.1.redeem.overused.messages", overusedMessage);

        final List<String> lockedMessage = new ArrayList<>();
        // In the no-permission message {0} is filled in now with the kit's permission node instead
        // of a placeholder.
        lockedMessage.add(I18n.tl("noKitPermission")
            .replace("§", "&")
            .replace("{0}", "essentials.kit." + name));

        config.set(name + ".levels.1.redeem.locked.messages", lockedMessage);

        // Saves the configuration file
        try {
          // The file is saved once per kit; an IOException returns FAILED at once, while kits
          // saved earlier in the loop stay in the file.
          config.save();
        } catch (final IOException exception) {
          return ConverterResult.FAILED;
        }
        // The reload has to come before the lookup below, because the new kit exists only in the
        // file until the kit manager reads it again.
        plugin.kitManager.reload();

        // Gets the kit default level for setting the items
        final KitLevel level = plugin.kitManager.getKitByName(name).getDefaultKitLevel();

        final List<ItemStack> itemSet = getKitItems(name);
        final ItemStack[] items = itemSet.toArray(new ItemStack[itemSet.size()]);

        // Set the items to the kit level
        AdvancedKitsAPI.getInstance().getKitManager().editKitItems(level, items);

        kits.add(name);
      }
    }

    // Checks if the plugin was able to convert the file
    if (kits.isEmpty()) {
      return ConverterResult.KITS_NOT_FOUND;

    } else {
      AdvancedKitsAPI.getInstance().reload();

      return ConverterResult.SUCCESS;
    }
  }

  /**
   * Collects the kit's real items in their original order, equal items included. Command and
   * money entries are left to getKitCommands. An entry with an unknown item or amount is skipped;
   * any other exception stops the scan and keeps the items gathered so far.
   */
  private List<ItemStack> getKitItems(final String name) {
    final List<ItemStack> kitItems = new ArrayList<>();
    try {
      final Kit kit = new Kit(name, essentials);

      // Adds all the items to the empty set
      for (final String s : kit.getItems()) {
        if (s.startsWith("/") || s.startsWith(currencySymbol)) {
          continue;
        }
        ItemStack itemStack;
        // An entry starting with "@" holds a Base64 serialized item after the "@"; it is skipped
        // when Essentials has no serialization provider.
        if (s.startsWith("@")) {
          if (essentials.getSerializationProvider() == null) {
            continue;
          }
          itemStack = essentials.getSerializationProvider().deserializeItem(
              Base64Coder.decodeLines(s.substring(1)));
        } else {
          // Splits on runs of spaces: the first part is the item name, the second the amount (1 if
          // absent), and parts from index 2 on are meta; "stone 16" gives 16 of the item and no
          // meta.
          final String[] parts = s.split(" +");
          try {
            itemStack = essentials.getItemDb().get(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
          } catch (final Exception exception) {
            // An unknown item name or a non-numeric amount skips only this entry.
            exception.printStackTrace();
            continue;
          }
          if (itemStack.getType() == Material.AIR) {
            continue;
          }
          final MetaItemStack metaStack = new MetaItemStack(itemStack);
          if (parts.length > 2) {
            metaStack.parseStringMeta(null, essentials.getSettings().allowUnsafeEnchantments(), parts, 2, essentials);
          }
          itemStack = metaStack.getItemStack();
        }
        // A deserialized item may be null or AIR; both are left out.
        if (itemStack != null && itemStack.getType() != Material.AIR) {
          kitItems.add(itemStack);
        }
      }
    } catch (final Exception exception) {
      exception.printStackTrace();
    }
    return kitItems;
  }

  /**
   * Turns the kit's "/" entries into console commands and its money entries into eco give
   * commands, keeping their order; on any exception the commands gathered so far are returned.
   */
  private List<String> getKitCommands(final String name) {
    final List<String> kitCommands = new ArrayList<>();
    try {
      final Kit kit = new Kit(name, essentials);

      // Adds the commands and money rewards to the empty list
      for (final String s : kit.getItems()) {
        if (s.startsWith("/")) {
          // "{USERNAME}" becomes "{player}" and the leading slash is dropped, so "/heal
          // {USERNAME}" gives "heal {player}".
          kitCommands.add(s.replace("{USERNAME}", "{player}").substring(1));
        } else if (s.startsWith(currencySymbol)) {
          // Every occurrence of the currency symbol is removed, so "$250" gives "eco give {player}
          // 250".
          kitCommands.add("eco give {player} " + s.replace(currencySymbol, ""));
        }
      }
    } catch (final Exception exception) {
      exception.printStackTrace();
    }
    return kitCommands;
  }
}
