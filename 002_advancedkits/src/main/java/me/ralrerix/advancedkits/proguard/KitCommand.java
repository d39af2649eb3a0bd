/*
 * Implements a Bukkit command that handles kit administration from chat or console. execute first
 * checks the command's permission, then offers the first argument to each registered sub-command
 * in order; if none claims it, it handles the words open, give, edit and resetcooldown itself,
 * branching on the argument count. Every reply is a template read from the MESSAGES config file,
 * passed through FireworkTagger.applyPlaceholders for the sender and then given {command},
 * {player}, {kit} or {level} substitutions. tabComplete builds suggestions for positions one to
 * five from the same plugin managers (kits, vouchers, preview menus, user data) that execute acts
 * on.
 */
package me.ralrerix.advancedkits.proguard;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public final class KitCommand extends Command {
   /**
    * Shared entry point to the plugin's managers and config store; every branch below reads
    * messages, kits, vouchers or menus through it rather than holding its own copies.
    */
   private final AdvancedKits plugin;
   /**
    * Checked in insertion order before any built-in word, so a sub-command whose name equals
    * "open", "give", "edit" or "resetcooldown" would take that word over completely.
    */
   private final List<SubCommand> subCommands;

   /**
    * Registers the five sub-commands; their names come from each one's getName(), which is what
    * the first argument is matched against in execute.
    */
   public KitCommand(String name, AdvancedKits plugin) {
      super(name);
      this.plugin = plugin;
      this.subCommands = new ArrayList<>();
      this.subCommands.add(new ReloadCommand(plugin));
      this.subCommands.add(new CreateKitCommand(plugin));
      this.subCommands.add(new DeleteKitCommand(plugin));
      this.subCommands.add(new ModifyKitCommand(plugin));
      this.subCommands.add(new ConvertCommand(plugin));
   }

   /**
    * Returns true on the permission, usage, sub-command and number-parse early exits, and false on
    * every other path that reaches the end, even when the action succeeded.
    */
   public final boolean execute(CommandSender sender, @NotNull String label, String[] args) {
      // A null permission means no check at all; only a set permission that the sender lacks
      // blocks the command.
      if (this.getPermission() != null && !sender.hasPermission(this.getPermission())) {
         // Objects.requireNonNull turns a null result from applyPlaceholders into a
         // NullPointerException here instead of a silent empty message.
         sender.sendMessage(Objects.requireNonNull(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-permission"))));
         return true;
      } else if (args.length == 0) {
         // The typed label is inserted as {command}, so an alias such as "/k" shows in the usage
         // text instead of the registered name.
         sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("main-command-usage")), "{command}", label));
         return true;
      } else {
         // Declared once and reused by the edit and give branches; each branch assigns it before
         // reading it.
         Kit kit;

         // The sub-command gets the full args array with args[0] still in place, so its own
         // indexes start from the sub-command name.
         for (SubCommand subCommand : this.subCommands) {
            if (args[0].equalsIgnoreCase(subCommand.getName())) {
               // Any matched sub-command ends the dispatch with true, whatever its own result was.
               subCommand.execute(sender, label, args);
               return true;
            }
         }

         // From here each argument count accepts a fixed set of first words; any other word, or a
         // count above five, gets the invalid-command message.
         if (args.length == 1) {
            if (args[0].equalsIgnoreCase("open")) {
               // The console has no inventory to show a menu in, so a bare "open" only works for
               // players; the console must name a target instead.
               if (sender instanceof Player) {
                  this.plugin.kitsMenuManager.openMainMenu((Player)sender, false);
               } else {
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-open-menu")), "{command}", label));
               }
            } else if (args[0].equalsIgnoreCase("give")) {
               // With one argument, give, edit and resetcooldown only print their usage text; the
               // action itself needs more arguments.
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-command-usage")), "{command}", label));
            } else if (args[0].equalsIgnoreCase("edit")) {
               if (sender instanceof Player) {
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("edit-kit-command-usage")), "{command}", label));
               } else {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-command")));
               }
            } else if (args[0].equalsIgnoreCase("resetcooldown")) {
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("reset-cooldown-player-command-usage")), "{command}", label));
            } else {
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
            }
         } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("open") || args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("resetcooldown")) {
               // Bukkit.getPlayer(String) can match a name prefix, so the next line also requires
               // an exact, case-insensitive name match; for example "Ste" returning the online
               // player "Steve" is rejected as not found.
               Player player = Bukkit.getPlayer(args[1]);
               // "*" skips the lookup entirely and is treated as a valid target meaning all
               // players, so the later branches must handle it themselves.
               if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                  // Here {player} is substituted into the raw template before placeholders are
                  // applied, unlike the other replies, which substitute after.
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])));
               } else if (args[0].equalsIgnoreCase("give")) {
                  // "give" with only a target still lacks the kit or voucher part, so it just
                  // shows the per-player give usage.
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")), "{command}", label), "{player}", args[1]));
               } else if (args[0].equalsIgnoreCase("open")) {
                  // "*" opens the menu for every online player
                  if (args[1].equals("*")) {
                     for (Player onlinePlayer : this.plugin.kitsMenuManager.plugin.getServer().getOnlinePlayers()) {
                        this.plugin.kitsMenuManager.openMainMenu(onlinePlayer, false);
                     }
                  } else {
                     // The earlier check guarantees a non-null, exactly named player here, so this
                     // second lookup by the same name finds that player.
                     this.plugin.kitsMenuManager.openMainMenu(this.plugin.kitsMenuManager.plugin.getServer().getPlayer(args[1]), false);
                  }
               } else {
                  // Two-argument resetcooldown lacks the kit name and only prints its usage.
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("reset-cooldown-player-kit-command-usage")), "{command}", label), "{player}", args[1]));
               }
            } else if (args[0].equalsIgnoreCase("edit")) {
               if (sender instanceof Player) {
                  // Without a level argument, edit always targets the kit's default level.
                  kit = this.plugin.kitManager.getKitByName(args[1]);
                  if (kit != null) {
                     KitLevel kitLevel = kit.getDefaultKitLevel();
                     Player player = (Player)sender;
                     // Passes the editing player's current inventory contents to editKitItems for
                     // the chosen level; what is stored is decided by editKitItems.
                     this.plugin.kitManager.editKitItems(kitLevel, player.getInventory().getContents());
                     // {kit} and {level} are filled from the stored identifiers, not from what the
                     // player typed, so casing in the reply follows the config.
                     player.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("successfully-edited-kit")), "{kit}", kit.getIdentifier()), "{level}", kitLevel.getIdentifier()));
                  } else {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found")));
                  }
               } else {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-command")));
               }
            } else {
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
            }
         } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
               Player player = Bukkit.getPlayer(args[1]);
               if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])));
               } else if (args[2].equalsIgnoreCase("kit")) {
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-player-kit-command-usage")), "{command}", label), "{player}", args[1]));
               } else if (args[2].equalsIgnoreCase("voucher")) {
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-player-voucher-command-usage")), "{command}", label), "{player}", args[1]));
               } else {
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")), "{command}", label), "{player}", args[1]));
               }
            } else if (args[0].equalsIgnoreCase("edit")) {
               if (sender instanceof Player) {
                  kit = this.plugin.kitManager.getKitByName(args[1]);
                  if (kit != null) {
                     KitLevel kitLevel;

                     // This parse only validates args[2]; the value is discarded and parsed again
                     // below, so "abc" reports level-not-found and returns true before any lookup.
                     try {
                        Integer.parseInt(args[2]);
                     } catch (NumberFormatException e) {
                        sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("level-not-found")));
                        return true;
                     }

                     // getLevel returns null for a number with no matching level, for example "7"
                     // on a kit with three levels, which gives the same level-not-found reply as
                     // bad input.
                     kitLevel = kit.getLevel(Integer.parseInt(args[2]));
                     if (kitLevel == null) {
                        sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("level-not-found")));
                     } else {
                        Player player = (Player)sender;
                        this.plugin.kitManager.editKitItems(kitLevel, player.getInventory().getContents());
                        player.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("successfully-edited-kit")), "{kit}", kit.getIdentifier()), "{level}", kitLevel.getIdentifier()));
                     }
                  } else {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found")));
                  }
               } else {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("no-console-command")));
               }
            } else if (args[0].equalsIgnoreCase("resetcooldown")) {
               Player player = Bukkit.getPlayer(args[1]);
               if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])));
               } else if (this.plugin.kitManager.getKitByName(args[2]) != null) {
                  // args[1] is passed as typed, so "*" reaches resetClaimCooldown unchanged.
                  this.plugin.kitManager.resetClaimCooldown(args[1], this.plugin.kitManager.getKitByName(args[2]));
                  // getKitByName is called again for the identifier; it returned non-null a moment
                  // earlier in the same call.
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("successfully-reset-cooldown")), "{player}", args[1]), "{kit}", this.plugin.kitManager.getKitByName(args[2]).getIdentifier()));
               } else {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found")));
               }
            } else {
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
            }
         } else if (args.length == 4) {
            if (args[0].equalsIgnoreCase("give")) {
               Player player = Bukkit.getPlayer(args[1]);
               if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])));
               } else if (args[2].equalsIgnoreCase("kit")) {
                  kit = this.plugin.kitManager.getKitByName(args[3]);
                  if (kit != null) {
                     // The target name, including "*", goes straight to giveCurrentKitByName;
                     // which level counts as current is decided there.
                     this.plugin.kitManager.giveCurrentKitByName(args[1], kit, true);
                  } else {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found")));
                  }
               } else if (args[2].equalsIgnoreCase("voucher")) {
                  if (this.plugin.voucherManager.getVoucher(args[3]) != null) {
                     // Without an amount argument, exactly one voucher is given.
                     this.plugin.voucherManager.giveVoucher(args[1], this.plugin.voucherManager.getVoucher(args[3]), 1);
                  } else {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("voucher-not-found")));
                  }
               } else {
                  // A third word other than kit or voucher falls back to the general give usage
                  // for that player.
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")), "{command}", label), "{player}", args[1]));
               }
            } else {
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
            }
         } else if (args.length == 5) {
            if (args[0].equalsIgnoreCase("give")) {
               Player player = Bukkit.getPlayer(args[1]);
               if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                  sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])));
               } else if (args[2].equalsIgnoreCase("kit")) {
                  kit = this.plugin.kitManager.getKitByName(args[3]);
                  if (kit != null) {
                     int id;

                     try {
                        // args[4] selects the kit level by number; "2" looks up level 2 through
                        // kit.getLevel.
                        id = Integer.parseInt(args[4]);
                     } catch (NumberFormatException e) {
                        sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("level-not-found")));
                        return true;
                     }

                     KitLevel kitLevel = kit.getLevel(id);
                     if (kitLevel != null) {
                        // Unlike the four-argument form, a specific level is given, through
                        // giveKitByName instead of giveCurrentKitByName.
                        this.plugin.kitManager.giveKitByName(args[1], kitLevel, true);
                     } else {
                        sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("level-not-found")));
                     }
                  } else {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("kit-not-found")));
                  }
               } else if (args[2].equalsIgnoreCase("voucher")) {
                  int id;
                  try {
                     // args[4] is the voucher amount here; non-numeric input gets
                     // invalid-voucher-amount, not level-not-found.
                     id = Integer.parseInt(args[4]);
                  } catch (NumberFormatException e) {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-voucher-amount")));
                     return true;
                  }

                  Voucher voucher = plugin.voucherManager.getVoucher(args[3]);
                  if (voucher != null) {
                     // The parsed amount is passed on unchanged, so "16" gives sixteen vouchers to
                     // the target or, with "*", to whatever giveVoucher does for that name.
                     plugin.voucherManager.giveVoucher(args[1], plugin.voucherManager.getVoucher(args[3]), id);
                  } else {
                     sender.sendMessage(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("voucher-not-found")));
                  }
               } else {
                  sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")), "{command}", label), "{player}", args[1]));
               }
            } else {
               sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
            }
         } else {
            sender.sendMessage(FireworkTagger.replaceRegex(FireworkTagger.applyPlaceholders(sender, this.plugin.configFileStore.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label));
         }

         // Reached after every count-based branch, successful or not.
         return false;
      }
   }

   /**
    * Suggests completions for the argument being typed: fixed keywords, "*" plus online player
    * names, kit identifiers, level identifiers, voucher names, preview menu names or preset
    * amounts, depending on the earlier arguments.
    */
   @Override
   @NotNull
   public final List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, String[] args) {
      // When the registrar reports async tab-completion support and the alias is this command's
      // name or one of its aliases, this method offers nothing.
      if (this.plugin.commandRegistrar.asyncTabCompleteSupported && (alias.equals(this.getName()) || this.getAliases().contains(alias))) {
         return ImmutableList.of();
      } else if (args.length > 0 && args.length <= 5) {
         // list receives the matches and is what gets sorted and returned; possibilities holds
         // every candidate for the current position.
         ArrayList list = new ArrayList<>();
         List possibilities = new ArrayList<>();
         String lastArg;

         if (args.length == 1) {
            lastArg = args[0];
            possibilities.add("reload");
            possibilities.add("open");
            possibilities.add("give");
            possibilities.add("edit");
            possibilities.add("resetcooldown");
            possibilities.add("createkit");
            possibilities.add("deletekit");
            possibilities.add("kit");
            possibilities.add("convert");
            // copyPartialMatches keeps candidates that start with lastArg ignoring case; for
            // example "re" keeps "reload" and "resetcooldown".
            StringUtil.copyPartialMatches(lastArg, possibilities, list);
         } else if (args.length == 2) {
            lastArg = args[1];
            // open, give and resetcooldown take a player as their second argument, so they skip
            // this block and fall to the player suggestions below.
            if (!args[0].equalsIgnoreCase("open") && !args[0].equalsIgnoreCase("give") && !args[0].equalsIgnoreCase("resetcooldown")) {
               if (args[0].equalsIgnoreCase("edit")) {
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     possibilities.add(kit.getIdentifier());
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               } else if (!args[0].equalsIgnoreCase("deletekit") && !args[0].equalsIgnoreCase("kit")) {
                  if (!args[0].equalsIgnoreCase("convert")) {
                     return Collections.emptyList();
                  }

                  possibilities.add("Essentials");
                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               } else {
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     possibilities.add(kit.getIdentifier());
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               }
            } else {
               // "*" is always offered alongside the online names, matching the all-players target
               // that execute accepts.
               possibilities.add("*");

               for (Player player : Bukkit.getOnlinePlayers()) {
                  possibilities.add(player.getName());
               }

               StringUtil.copyPartialMatches(lastArg, possibilities, list);
            }
         } else if (args.length == 3) {
            lastArg = args[2];
            if (args[0].equalsIgnoreCase("give")) {
               possibilities.add("kit");
               possibilities.add("voucher");
               StringUtil.copyPartialMatches(lastArg, possibilities, list);
            } else if (args[0].equalsIgnoreCase("kit")) {
               possibilities.add("rename");
               possibilities.add("clone");
               possibilities.add("setpreviewmenu");
               possibilities.add("setdisplayname");
               StringUtil.copyPartialMatches(lastArg, possibilities, list);
            } else {
               if (args[0].equalsIgnoreCase("edit")) {
                  // An unknown kit name in args[1] yields no candidates, and the empty list is
                  // still sorted and returned.
                  Kit kit = this.plugin.kitManager.getKitByName(args[1]);
                  if (kit != null) {
                     for (KitLevel kitLevel : kit.getLevels().values()) {
                        possibilities.add(kitLevel.getIdentifier());
                     }

                     StringUtil.copyPartialMatches(lastArg, possibilities, list);
                  }
               } else {
                  if (!args[0].equalsIgnoreCase("resetcooldown")) {
                     return Collections.emptyList();
                  }

                  // For resetcooldown, an online target only sees kits on which it currently has a
                  // claim cooldown; an offline name or "*" sees every kit.
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     Player player = this.plugin.getServer().getPlayer(args[1]);
                     if (player != null) {
                        // requireNonNull throws if userDataManager has no record for an online
                        // player, which would abort completion.
                        if (Objects.requireNonNull(this.plugin.userDataManager.getUser(player.getUniqueId())).getClaimCooldown(kit).hasCooldown()) {
                           possibilities.add(kit.getIdentifier());
                        }
                     } else {
                        possibilities.add(kit.getIdentifier());
                     }
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               }
            }
         } else if (args.length == 4) {
            // At position four, give suggests kit identifiers or voucher names according to the
            // "kit" or "voucher" word typed third.
            if (args[0].equalsIgnoreCase("give")) {
               lastArg = args[3];
               if (args[2].equalsIgnoreCase("kit")) {
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     possibilities.add(kit.getIdentifier());
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               } else if (args[2].equalsIgnoreCase("voucher")) {
                  for (Voucher voucher : this.plugin.voucherManager.getVouchers()) {
                     possibilities.add(voucher.name);
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               }
            } else {
               // Apart from give, only the kit sub-command has a fourth-position suggestion.
               if (!args[0].equalsIgnoreCase("kit")) {
                  return Collections.emptyList();
               }

               lastArg = args[3];
               if (args[2].equalsIgnoreCase("setpreviewmenu")) {
                  // setpreviewmenu offers the names of the menus held by previewMenuManager.
                  for (MenuItemSettings s : this.plugin.previewMenuManager.menus.values()) {
                     possibilities.add(s.name);
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               } else if (args[2].equalsIgnoreCase("setdisplayname")) {
                  Kit kit = this.plugin.kitManager.getKitByName(args[1]);
                  if (kit != null) {
                     // Offers the kit's current display name, so the typed value can start from
                     // it.
                     possibilities.add(kit.getDisplayName());
                  }

                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               }
            }
         } else {
            if (args.length != 5) {
               return Collections.emptyList();
            }

            if (args[0].equalsIgnoreCase("give")) {
               lastArg = args[4];
               if (args[2].equalsIgnoreCase("kit")) {
                  // The fifth-position kit suggestion lists level identifiers of the kit named in
                  // args[3], matching the level number execute parses from args[4].
                  Kit kit = this.plugin.kitManager.getKitByName(args[3]);
                  if (kit != null) {
                     for (KitLevel kitLevel : kit.getLevels().values()) {
                        possibilities.add(kitLevel.getIdentifier());
                     }

                     StringUtil.copyPartialMatches(lastArg, possibilities, list);
                  }
               } else if (args[2].equalsIgnoreCase("voucher")) {
                  // Preset voucher amounts; any other integer typed is still accepted by execute.
                  possibilities.add("1");
                  possibilities.add("4");
                  possibilities.add("8");
                  possibilities.add("16");
                  possibilities.add("32");
                  possibilities.add("64");
                  StringUtil.copyPartialMatches(lastArg, possibilities, list);
               }
            }
         }

         // Natural String ordering is case-sensitive, so capitalised entries such as "Essentials"
         // sort before lower-case ones.
         Collections.sort(list);
         return list;
      } else {
         return ImmutableList.of();
      }
   }
}
