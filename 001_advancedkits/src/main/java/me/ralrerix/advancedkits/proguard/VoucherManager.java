/*
 * Loads every voucher from the vouchers file into the inherited cache, keyed by name, and finds,
 * gives and redeems them. A voucher item is recognised by an NBT string tag holding the voucher
 * name when voucher-settings.nbt-tags.enabled is true in config.yml, and otherwise by rebuilding
 * each voucher's item and comparing. createVoucherItem writes the tag that the lookup methods read
 * back under the same configured tag name. redeem gives the voucher's kits first and then runs its
 * actions in a fixed order.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.nbtapi.NBT;
import me.ralrerix.advancedkits.libs.xseries.messages.Titles;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoucherManager extends CachingComponent<String, Voucher> {
   public VoucherManager(@NotNull AdvancedKits plugin) {
      super(plugin);
      YamlDocument configFile = plugin.configManager.getFile(ConfigFile.VOUCHERS);
      // With deep set to false only top-level keys are returned; each is taken as a voucher name
      // whose item sits under key.item and whose actions sit under key.redeem.
      Iterator keyIterator = configFile.getRoutesAsStrings(false).iterator();

      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         Voucher item = new Voucher(key, configFile.getSection(key + ".item"));
         List<String> titles = configFile.getStringList(key + ".redeem.titles");
         List<String> fireworks = configFile.getStringList(key + ".redeem.fireworks");
         List<String> sounds = configFile.getStringList(key + ".redeem.sounds");
         List<String> particles = configFile.getStringList(key + ".redeem.particles");
         List<String> consoleCommands = configFile.getStringList(key + ".redeem.console-commands");
         List<String> playerCommands = configFile.getStringList(key + ".redeem.player-commands");
         List<String> messages = configFile.getStringList(key + ".redeem.messages");
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_TITLES, titles);
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_FIREWORKS, fireworks);
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_SOUNDS, sounds);
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_PARTICLES, particles);
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_CONSOLE_COMMANDS, consoleCommands);
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_PLAYER_COMMANDS, playerCommands);
         item.setActions(VoucherRedeemType.VOUCHER_REDEEM_MESSAGES, messages);
         this.cache.put(item.name, item);
      }

   }

   @Nullable
   public final Voucher getVoucherByName(@Nullable String name) {
      // A linear scan that ignores case, so "Starter" finds a voucher loaded as "starter"; a null
      // name gives null.
      return name == null ? null : this.cache.values().stream().filter((it) -> {
         return it.name.equalsIgnoreCase(name);
      }).findFirst().orElse(null);
   }

   @Nullable
   public final Voucher getVoucherFromStack(@Nullable ItemStack itemStack, Player player) {
      if (ItemStackBuilder.isEmpty(itemStack)) {
         return null;
      } else {
         YamlDocument config = this.plugin.configManager.getFile(ConfigFile.CONFIG);
         // In tag mode the stack's tag string is looked up by voucher name, so a tag naming no
         // loaded voucher gives null.
         if (config.getBoolean("voucher-settings.nbt-tags.enabled")) {
            return NBT.get(itemStack, (nbt) -> {
               return this.getVoucherByName(nbt.getString(config.getString("voucher-settings.nbt-tags.tag-name")));
            });
         } else {
            // Otherwise each voucher's item is rebuilt for this player and compared with
            // isSimilar; the first similar item wins, and the work grows with the number of
            // vouchers.
            Stream vouchers = this.cache.values().stream();
            return (Voucher)vouchers.filter((it) -> {
               return createVoucherItem((Voucher)it, player).isSimilar(itemStack);
            }).findFirst().orElse(null);
         }
      }
   }

   @Nullable
   public final Voucher getVoucherFromItem(@Nullable ItemStack itemStack) {
      if (ItemStackBuilder.isEmpty(itemStack)) {
         return null;
      } else {
         YamlDocument config = this.plugin.configManager.getFile(ConfigFile.CONFIG);
         // Unlike getVoucherFromStack there is no comparison fallback: with tag mode off the
         // result is always null.
         return config.getBoolean("voucher-settings.nbt-tags.enabled") ? NBT.get(itemStack, (nbt) -> {
            return this.getVoucherByName(nbt.getString(config.getString("voucher-settings.nbt-tags.tag-name")));
         }) : null;
      }
   }

   public final void giveVoucher(Player player, Voucher voucher, int times) {
      // Builds the item once and passes it with the count to ItemStackBuilder.giveItems.
      ItemStackBuilder.giveItems(player, createVoucherItem(voucher, player), times);
   }

   public final void giveVoucherByName(String playerName, Voucher voucher, int times) {
      Player player;
      // "*" gives the voucher to every online player, each getting an item built for them; any
      // other value is looked up with Server.getPlayer.
      if (playerName.equals("*")) {
         Iterator playerIterator = this.plugin.getServer().getOnlinePlayers().iterator();

         while(playerIterator.hasNext()) {
            player = (Player)playerIterator.next();
            this.giveVoucher(player, voucher, times);
         }
      } else {
         player = this.plugin.getServer().getPlayer(playerName);
         this.giveVoucher(player, voucher, times);
      }

   }

   public final void redeem(Player player, Voucher voucher) {
      YamlDocument vouchersConfig = this.plugin.configManager.getFile(ConfigFile.VOUCHERS);
      // Kit lines are read from the vouchers file on each redeem, not from the cache, as
      // "kitName;level"; e.g. "starter;2" gives level 2 of kit starter with ClaimStatus.FORCED.
      Iterator iterator = vouchersConfig.getStringList(voucher.name + ".kits").iterator();

      while(iterator.hasNext()) {
         String line = (String)iterator.next();
         String[] parts = line.split(";");
         Kit kit = this.plugin.kitManager.getKitByName(parts[0]);
         KitLevel level = kit.getLevel(Integer.parseInt(parts[1]));
         this.plugin.kitManager.giveKit(player, level, ClaimStatus.FORCED);
      }

      iterator = voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_TITLES).iterator();

      while(iterator.hasNext()) {
         String line = (String)iterator.next();
         // Fields are title;subtitle;fadeIn;stay;fadeOut;delay, with the three timings passed
         // straight to Titles.sendTitle; a delay of 20 ticks becomes 1000 ms. Both texts get
         // {player} and {voucher} replaced, then PlaceholderUtils placeholders.
         String[] parts = line.split(";");
         // The delay is given in ticks (50 ms each)
         this.plugin.taskScheduler.runLater(() -> {
            Titles.sendTitle(player, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), PlaceholderUtils.applyPlaceholders(player, replacePlaceholders(player, voucher, parts[0])), PlaceholderUtils.applyPlaceholders(player, replacePlaceholders(player, voucher, parts[1])));
         }, Long.parseLong(parts[5]) * 50L, TimeUnit.MILLISECONDS);
      }

      iterator = voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_FIREWORKS).iterator();

      while(iterator.hasNext()) {
         String line = (String)iterator.next();
         // The first field goes to launch unchanged. The second is a comma-separated
         // color list, each color parsed by ColorUtils.parseColor.
         String[] parts = line.split(";");
         String[] split = parts[1].split(",");
         ArrayList parsedColors = new ArrayList();
         int colorCount = split.length;

         for(int index = 0; index < colorCount; ++index) {
            String color = split[index];
            parsedColors.add(ColorUtils.parseColor(color));
         }

         this.plugin.fireworkLauncher.launch(player, parsedColors, parts[0]);
      }

      // Sounds and particles play at once, while titles may still be waiting on the delays set
      // above.
      SoundPlayer.playSounds(voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_SOUNDS), player);
      ParticleManager.spawnParticles(voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_PARTICLES), player);
      iterator = voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_CONSOLE_COMMANDS).iterator();

      String command;
      while(iterator.hasNext()) {
         command = (String)iterator.next();
         // Console and player commands get only the {player} and {voucher} replacement, not
         // PlaceholderUtils placeholders; player commands run as the player and so with the
         // player's own permissions.
         this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), replacePlaceholders(player, voucher, command));
      }

      iterator = voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_PLAYER_COMMANDS).iterator();

      while(iterator.hasNext()) {
         command = (String)iterator.next();
         this.plugin.getServer().dispatchCommand(player, replacePlaceholders(player, voucher, command));
      }

      iterator = voucher.getActions(VoucherRedeemType.VOUCHER_REDEEM_MESSAGES).iterator();

      while(iterator.hasNext()) {
         command = (String)iterator.next();
         // Messages get both replacement passes, as titles do.
         String message = PlaceholderUtils.applyPlaceholders(player, replacePlaceholders(player, voucher, command));
         player.sendMessage(message);
      }

   }

   private static String replacePlaceholders(Player player, Voucher voucher, String message) {
      // Null or empty input is returned as is; otherwise {player} and {voucher} are replaced
      // through PlaceholderUtils.replaceRegex.
      if (message != null && !message.isEmpty()) {
         message = PlaceholderUtils.replaceRegex(message, "{player}", player.getName());
         message = PlaceholderUtils.replaceRegex(message, "{voucher}", voucher.name);
         return message;
      } else {
         return message;
      }
   }

   public final List<Voucher> getVouchers() {
      // Returns a new list, so callers can change it without touching the cache.
      return new LinkedList(this.cache.values());
   }

   private ItemStack createVoucherItem(Voucher voucher, Player player) {
      Map holders = new HashMap();
      holders.put("{voucher}", voucher.name);
      ItemStack result;
      YamlDocument config = this.plugin.configManager.getFile(ConfigFile.CONFIG);
      // The item is built from the voucher's item section with {voucher} filled in; {player} is
      // added only in tag mode, where the voucher name is also written under the configured tag
      // name for the lookups to read back.
      if (config.getBoolean("voucher-settings.nbt-tags.enabled")) {
         holders.put("{player}", player.getName());
         ItemStack itemStack = ItemStackBuilder.createItem(voucher.itemSection, player, holders);
         NBT.modify(itemStack, (nbt) -> {
            nbt.setString(config.getString("voucher-settings.nbt-tags.tag-name"), voucher.name);
         });
         result = itemStack;
      } else {
         result = ItemStackBuilder.createItem(voucher.itemSection, player, holders);
      }

      return result;
   }
}
