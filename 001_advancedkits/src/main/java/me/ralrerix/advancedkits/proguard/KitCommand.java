/*
 * Handles the kit command for players and the console. It either hands a request to a registered
 * subcommand or runs built-in branches for open, give, edit and resetcooldown, and it offers tab
 * completions for the same argument positions. execute checks the command's permission first, then
 * matches the first argument against the subcommand list ignoring case, and only if none matches
 * does it branch on an argument count from one to five. Replies are message templates read from
 * the messages configuration. Each is run through PlaceholderUtils.applyPlaceholders for the
 * sender and, where needed, through replaceRegex to fill tokens such as {command}, {player}, {kit}
 * and {level}. Branches that target a player accept either an online player's exact name, with
 * case ignored, or "*", and pass that raw string on to the kit and voucher managers.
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
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

/**
 * Extends Bukkit's Command directly, so one object handles both execution and tab completion. The
 * name given to the constructor becomes getName(), which tabComplete compares against the alias
 * being completed.
 */
public final class KitCommand extends Command {
   /**
    * The shared plugin instance through which every manager used here is reached: configManager
    * for messages, kitManager, kitMenuManager, voucherManager, userManager, previewMenuRegistry
    * and commandRegistry.
    */
   private final AdvancedKits plugin;
   /**
    * Holds SubCommand objects in the order they were added. execute casts it to
    * ArrayList<SubCommand> while iterating, so anything of another type put in here fails with a
    * ClassCastException at dispatch time.
    */
   private final ArrayList subCommands;

   public KitCommand(String command, AdvancedKits plugin) {
      super(command);
      this.plugin = plugin;
      this.subCommands = new ArrayList();
      // Subcommands are tried in this insertion order, and the first whose name matches args[0]
      // wins. The list is checked before the built-in branches, so a subcommand whose name equals
      // open, give, edit or resetcooldown would take over that word.
      this.subCommands.add(new ReloadCommand(plugin));
      this.subCommands.add(new CreateKitCommand(plugin));
      this.subCommands.add(new DeleteKitCommand(plugin));
      this.subCommands.add(new ModifyKitCommand(plugin));
      this.subCommands.add(new ConvertCommand(plugin));
   }

   /**
    * Returns true early on a permission failure, on no arguments, after subcommand dispatch, and
    * when a level or amount fails to parse. Every other built-in branch, whether it did something
    * or only printed a message, reaches the final return false.
    */
   public final boolean execute(CommandSender sender, @NotNull String label, String[] args) {
      // The check runs only when a permission string has been set on this command. With none set,
      // every sender goes straight on to argument handling.
      if (this.getPermission() != null && !sender.hasPermission(this.getPermission())) {
         // Wrapped in requireNonNull, so a null result from applyPlaceholders surfaces here as a
         // NullPointerException instead of being passed to sendMessage; the other replies in this
         // method are not wrapped.
         sender.sendMessage(Objects.requireNonNull(PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-permission"))));
         return true;
      } else if (args.length == 0) {
         // {command} is filled with the label actually typed, so a sender who used an alias sees
         // that alias in the usage text.
         sender.sendMessage(
            PlaceholderUtils.replaceRegex(PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("main-command-usage")), "{command}", label)
         );
         return true;
      } else {
         // Each subcommand receives the full args array, including args[0], which is its own name,
         // along with the label. Matching ignores case, so RELOAD and reload reach the same
         // subcommand.
         for (SubCommand subCommand : (ArrayList<SubCommand>) this.subCommands) {
            if (args[0].equalsIgnoreCase(subCommand.getName())) {
               subCommand.execute(sender, label, args);
               return true;
            }
         }

         // Single-word forms only print usage or open the sender's own menu; nothing is given,
         // edited or reset until more arguments are supplied.
         if (args.length == 1) {
            if (args[0].equalsIgnoreCase("open")) {
               if (sender instanceof Player) {
                  // Only a Player has a menu to open, so the sender is cast; the console is sent
                  // no-console-open-menu instead.
                  this.plugin.kitMenuManager.openKitsMenu((Player)sender, false, true);
               } else {
                  sender.sendMessage(
                     PlaceholderUtils.replaceRegex(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-open-menu")), "{command}", label
                     )
                  );
               }
            } else if (args[0].equalsIgnoreCase("give")) {
               // give with no target only shows its usage.
               sender.sendMessage(
                  PlaceholderUtils.replaceRegex(
                     PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-command-usage")), "{command}", label
                  )
               );
            } else if (args[0].equalsIgnoreCase("edit")) {
               // Editing reads the sender's own inventory, so a player is shown the edit usage
               // while the console is told it cannot use the command at all.
               if (sender instanceof Player) {
                  sender.sendMessage(
                     PlaceholderUtils.replaceRegex(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("edit-kit-command-usage")), "{command}", label
                     )
                  );
               } else {
                  sender.sendMessage(
                     PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-command"))
                  );
               }
            } else if (args[0].equalsIgnoreCase("resetcooldown")) {
               // resetcooldown without a target prints the usage that asks for a player.
               sender.sendMessage(
                  PlaceholderUtils.replaceRegex(
                     PlaceholderUtils.applyPlaceholders(
                        sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("reset-cooldown-player-command-usage")
                     ),
                     "{command}",
                     label
                  )
               );
            } else {
               // Any unrecognised first word ends here. For example, /kits foo sends
               // invalid-command with {command} set to kits.
               sender.sendMessage(
                  PlaceholderUtils.replaceRegex(
                     PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label
                  )
               );
            }
         } else {
            // Declared once and reused by every player-lookup branch below; it holds only the
            // result of the latest Bukkit.getPlayer call.
            Player player;
            if (args.length == 2) {
               // open, give and resetcooldown all take a player or "*" as their second word, so
               // they share the lookup in the else branch. edit and every other word are handled
               // here.
               if (!args[0].equalsIgnoreCase("open") && !args[0].equalsIgnoreCase("give") && !args[0].equalsIgnoreCase("resetcooldown")) {
                  if (args[0].equalsIgnoreCase("edit")) {
                     if (sender instanceof Player) {
                        // An unknown kit name stops the edit with kit-not-found before any
                        // inventory is read.
                        Kit kit = this.plugin.kitManager.getKitByName(args[1]);
                        if (kit == null) {
                           sender.sendMessage(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))
                           );
                        } else {
                           // With no level number given, edit targets the kit's default level.
                           KitLevel level = kit.getDefaultKitLevel();
                           Player editor = (Player)sender;
                           // The editor's whole inventory contents array, which Bukkit returns
                           // with null entries for empty slots, is handed to editKitItems as the
                           // new item set for that level.
                           this.plugin.kitManager.editKitItems(level, editor.getInventory().getContents());
                           // {kit} and {level} are filled from the stored identifiers rather than
                           // from args[1], so the reply shows the kit as it is stored.
                           editor.sendMessage(
                              PlaceholderUtils.replaceRegex(
                                 PlaceholderUtils.replaceRegex(
                                    PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("successfully-edited-kit")),
                                    "{kit}",
                                    kit.getIdentifier()
                                 ),
                                 "{level}",
                                 level.getIdentifier()
                              )
                           );
                        }
                     } else {
                        sender.sendMessage(
                           PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-command"))
                        );
                     }
                  } else {
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label
                        )
                     );
                  }
               } else {
                  // Bukkit.getPlayer matches online players by name prefix, so the check below
                  // also requires the found name to equal args[1] ignoring case. For example,
                  // typing Ste while Steve is online finds Steve, the names differ, and
                  // player-not-found is sent.
                  player = Bukkit.getPlayer(args[1]);
                  // "*" skips the name check entirely, and every branch after it then treats
                  // args[1] as a wildcard or passes it on as typed.
                  if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                     // Here {player} is replaced with plain String.replace before placeholders are
                     // applied, unlike the replaceRegex calls used for other tokens.
                     sender.sendMessage(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1]))
                     );
                  } else if (args[0].equalsIgnoreCase("give")) {
                     // give with a valid player but no type word prints the usage that expects kit
                     // or voucher next, with {player} filled as typed.
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")),
                              "{command}",
                              label
                           ),
                           "{player}",
                           args[1]
                        )
                     );
                  } else if (args[0].equalsIgnoreCase("open")) {
                     // "*" opens the menu for every online player
                     if (args[1].equals("*")) {
                        // Every player online at this moment gets the menu. Neither open branch
                        // sends the sender a confirmation.
                        for (Player onlinePlayer : this.plugin.getServer().getOnlinePlayers()) {
                           this.plugin.kitMenuManager.openKitsMenu(onlinePlayer, false, true);
                        }
                     } else {
                        // Looked up again through the server. The check above has already required
                        // an online player whose name equals args[1], ignoring case.
                        this.plugin.kitMenuManager.openKitsMenu(this.plugin.getServer().getPlayer(args[1]), false, true);
                     }
                  } else {
                     // resetcooldown with only a player prints the usage that asks for a kit name
                     // as well.
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.applyPlaceholders(
                                 sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("reset-cooldown-player-kit-command-usage")
                              ),
                              "{command}",
                              label
                           ),
                           "{player}",
                           args[1]
                        )
                     );
                  }
               }
            } else if (args.length == 3) {
               // Three words for give are player, then kit or voucher, with the name still
               // missing, so each valid path only prints the matching usage.
               if (args[0].equalsIgnoreCase("give")) {
                  player = Bukkit.getPlayer(args[1]);
                  if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                     sender.sendMessage(
                        PlaceholderUtils.applyPlaceholders(
                           sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])
                        )
                     );
                  } else if (args[2].equalsIgnoreCase("kit")) {
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-player-kit-command-usage")),
                              "{command}",
                              label
                           ),
                           "{player}",
                           args[1]
                        )
                     );
                  } else if (args[2].equalsIgnoreCase("voucher")) {
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.applyPlaceholders(
                                 sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-player-voucher-command-usage")
                              ),
                              "{command}",
                              label
                           ),
                           "{player}",
                           args[1]
                        )
                     );
                  } else {
                     // A third word other than kit or voucher falls back to the general give usage
                     // for that player.
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")),
                              "{command}",
                              label
                           ),
                           "{player}",
                           args[1]
                        )
                     );
                  }
               } else if (args[0].equalsIgnoreCase("edit")) {
                  // The three-word edit form picks a level by number instead of using the default
                  // level.
                  if (sender instanceof Player) {
                     Kit kit = this.plugin.kitManager.getKitByName(args[1]);
                     if (kit == null) {
                        sender.sendMessage(
                           PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))
                        );
                     } else {
                        int levelNumber;
                        try {
                           // For example, /kits edit starter 2 parses 2 and asks kit.getLevel(2).
                           // Non-numeric text such as two fails to parse and returns at once with
                           // level-not-found.
                           levelNumber = Integer.parseInt(args[2]);
                        } catch (NumberFormatException e) {
                           sender.sendMessage(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("level-not-found"))
                           );
                           return true;
                        }

                        // A number with no matching level gets the same level-not-found message as
                        // a parse failure, so the sender cannot tell the two apart.
                        KitLevel level = kit.getLevel(levelNumber);
                        if (level == null) {
                           sender.sendMessage(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("level-not-found"))
                           );
                        } else {
                           Player editor = (Player)sender;
                           this.plugin.kitManager.editKitItems(level, editor.getInventory().getContents());
                           editor.sendMessage(
                              PlaceholderUtils.replaceRegex(
                                 PlaceholderUtils.replaceRegex(
                                    PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("successfully-edited-kit")),
                                    "{kit}",
                                    kit.getIdentifier()
                                 ),
                                 "{level}",
                                 level.getIdentifier()
                              )
                           );
                        }
                     }
                  } else {
                     sender.sendMessage(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("no-console-command"))
                     );
                  }
               } else if (args[0].equalsIgnoreCase("resetcooldown")) {
                  // Once the target is confirmed, args[1] is used as typed, so "*" reaches
                  // resetKitCooldown unchanged and how it is expanded is left to the kit manager.
                  player = Bukkit.getPlayer(args[1]);
                  if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                     sender.sendMessage(
                        PlaceholderUtils.applyPlaceholders(
                           sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])
                        )
                     );
                  } else {
                     // The kit is looked up three times: to check it exists, to reset it and to
                     // name it in the reply. The message matches what was reset only while all
                     // three lookups return the same kit.
                     if (this.plugin.kitManager.getKitByName(args[2]) != null) {
                        this.plugin.kitManager.resetKitCooldown(args[1], this.plugin.kitManager.getKitByName(args[2]));
                        // {player} is the raw argument, so with "*" the success message shows an
                        // asterisk rather than player names.
                        sender.sendMessage(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.replaceRegex(
                                 PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("successfully-reset-cooldown")),
                                 "{player}",
                                 args[1]
                              ),
                              "{kit}",
                              this.plugin.kitManager.getKitByName(args[2]).getIdentifier()
                           )
                        );
                     } else {
                        sender.sendMessage(
                           PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))
                        );
                     }
                  }
               } else {
                  // A three-word command whose first word is not give, edit or resetcooldown gets
                  // invalid-command.
                  sender.sendMessage(
                     PlaceholderUtils.replaceRegex(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label
                     )
                  );
               }
            } else if (args.length == 4) {
               // The four-word give form is player, type, name. It gives a whole kit or exactly
               // one voucher.
               if (args[0].equalsIgnoreCase("give")) {
                  player = Bukkit.getPlayer(args[1]);
                  if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                     sender.sendMessage(
                        PlaceholderUtils.applyPlaceholders(
                           sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])
                        )
                     );
                  } else if (args[2].equalsIgnoreCase("kit")) {
                     Kit kit = this.plugin.kitManager.getKitByName(args[3]);
                     if (kit != null) {
                        // The kit object, not a level, is given with ClaimStatus.FORCED. The raw
                        // player string, a name or "*", goes straight to giveKitToPlayers, and
                        // this class sends the sender no confirmation.
                        this.plugin.kitManager.giveKitToPlayers(args[1], kit, ClaimStatus.FORCED);
                     } else {
                        sender.sendMessage(
                           PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))
                        );
                     }
                  } else if (args[2].equalsIgnoreCase("voucher")) {
                     if (this.plugin.voucherManager.getVoucherByName(args[3]) != null) {
                        // The four-word voucher give always uses an amount of 1; the five-word
                        // form below lets the amount be set.
                        this.plugin.voucherManager.giveVoucherByName(args[1], this.plugin.voucherManager.getVoucherByName(args[3]), 1);
                     } else {
                        sender.sendMessage(
                           PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("voucher-not-found"))
                        );
                     }
                  } else {
                     // An unrecognised type word shows the general give usage again.
                     sender.sendMessage(
                        PlaceholderUtils.replaceRegex(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")),
                              "{command}",
                              label
                           ),
                           "{player}",
                           args[1]
                        )
                     );
                  }
               } else {
                  // Four words are only meaningful for give; anything else is invalid.
                  sender.sendMessage(
                     PlaceholderUtils.replaceRegex(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label
                     )
                  );
               }
            } else if (args.length == 5) {
               // The five-word give form adds a level number for kits or an amount for vouchers.
               if (args[0].equalsIgnoreCase("give")) {
                  player = Bukkit.getPlayer(args[1]);
                  if (!args[1].equals("*") && (player == null || !player.getName().equalsIgnoreCase(args[1]))) {
                     sender.sendMessage(
                        PlaceholderUtils.applyPlaceholders(
                           sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("player-not-found").replace("{player}", args[1])
                        )
                     );
                  } else {
                     Kit kit;
                     if (args[2].equalsIgnoreCase("kit")) {
                        kit = this.plugin.kitManager.getKitByName(args[3]);
                        if (kit != null) {
                           int levelNumber;
                           try {
                              // For example, /kits give Steve kit starter 3 parses 3, looks up
                              // that level, and gives it through the KitLevel overload of
                              // giveKitToPlayers.
                              levelNumber = Integer.parseInt(args[4]);
                           } catch (NumberFormatException e) {
                              sender.sendMessage(
                                 PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("level-not-found"))
                              );
                              return true;
                           }

                           KitLevel level = kit.getLevel(levelNumber);
                           if (level != null) {
                              // A single level of the kit is given with ClaimStatus.FORCED, and
                              // once more no confirmation is sent to the sender.
                              this.plugin.kitManager.giveKitToPlayers(args[1], level, ClaimStatus.FORCED);
                           } else {
                              sender.sendMessage(
                                 PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("level-not-found"))
                              );
                           }
                        } else {
                           sender.sendMessage(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("kit-not-found"))
                           );
                        }
                     } else if (args[2].equalsIgnoreCase("voucher")) {
                        int amount;
                        try {
                           // Any int parses here, including 0 or negative values such as -5. Only
                           // non-numeric text such as ten is rejected, and the handling of a
                           // non-positive amount is left to giveVoucherByName.
                           amount = Integer.parseInt(args[4]);
                        } catch (NumberFormatException e) {
                           sender.sendMessage(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-voucher-amount"))
                           );
                           return true;
                        }

                        // The voucher is looked up only after the amount parses, so a bad amount
                        // is reported even when the voucher name is also wrong.
                        if (this.plugin.voucherManager.getVoucherByName(args[3]) != null) {
                           this.plugin.voucherManager.giveVoucherByName(args[1], this.plugin.voucherManager.getVoucherByName(args[3]), amount);
                        } else {
                           sender.sendMessage(
                              PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("voucher-not-found"))
                           );
                        }
                     } else {
                        // An unknown type word in the five-word form shows the general give usage.
                        sender.sendMessage(
                           PlaceholderUtils.replaceRegex(
                              PlaceholderUtils.replaceRegex(
                                 PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("give-player-command-usage")),
                                 "{command}",
                                 label
                              ),
                              "{player}",
                              args[1]
                           )
                        );
                     }
                  }
               } else {
                  // Five words are only meaningful for give.
                  sender.sendMessage(
                     PlaceholderUtils.replaceRegex(
                        PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label
                     )
                  );
               }
            } else {
               // Six or more arguments are never valid and always get invalid-command.
               sender.sendMessage(
                  PlaceholderUtils.replaceRegex(
                     PlaceholderUtils.applyPlaceholders(sender, this.plugin.configManager.getFile(ConfigFile.MESSAGES).getString("invalid-command")), "{command}", label
                  )
               );
            }
         }

         // Reached after every built-in branch for one to five arguments, whether it acted or only
         // printed a message, and after six or more arguments.
         return false;
      }
   }

   /**
    * args.length selects the position being completed, and the last argument is the text typed so
    * far. Candidates are filtered by StringUtil.copyPartialMatches, a case-insensitive prefix
    * match, so typing re yields reload and resetcooldown. The matches are then sorted before being
    * returned.
    */
   @Override
   @NotNull
   public final List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, String[] args) {
      CommandRegistry commandRegistry = this.plugin.commandRegistry;
      // Suggestions are built only when asynchronous tab completion is not supported, or when the
      // alias is neither this command's name nor one of its aliases, and only for one to five
      // arguments. For example, with asyncTabCompleteSupported true and alias equal to getName(),
      // an empty list is returned.
      if ((!commandRegistry.asyncTabCompleteSupported || !alias.equals(this.getName()) && !this.getAliases().contains(alias)) && args.length > 0 && args.length <= 5) {
         // completions receives the filtered matches, while possible collects every candidate for
         // the current position before filtering.
         ArrayList completions = new ArrayList();
         ArrayList possible = new ArrayList();
         if (args.length == 1) {
            String argument = args[0];
            // This first-word list is fixed and not read from subCommands, so any added or renamed
            // subcommand has to be kept in step here by hand.
            possible.add("reload");
            possible.add("open");
            possible.add("give");
            possible.add("edit");
            possible.add("resetcooldown");
            possible.add("createkit");
            possible.add("deletekit");
            possible.add("kit");
            possible.add("convert");
            StringUtil.copyPartialMatches(argument, possible, completions);
         } else if (args.length == 2) {
            String argument = args[1];
            // open, give and resetcooldown take a player next, so they share the player list in
            // the else branch.
            if (!args[0].equalsIgnoreCase("open") && !args[0].equalsIgnoreCase("give") && !args[0].equalsIgnoreCase("resetcooldown")) {
               if (args[0].equalsIgnoreCase("edit")) {
                  // edit suggests every kit identifier. Unlike the deletekit and kit branch, it
                  // adds no <kit> hint when there are no kits.
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     possible.add(kit.getIdentifier());
                  }

                  StringUtil.copyPartialMatches(argument, possible, completions);
               } else if (!args[0].equalsIgnoreCase("deletekit") && !args[0].equalsIgnoreCase("kit")) {
                  if (args[0].equalsIgnoreCase("createkit")) {
                     // createkit needs a new name, so only the literal <kit> hint is offered. It
                     // survives filtering only while the typed text is a prefix of it, such as an
                     // empty argument.
                     possible.add("<kit>");
                     StringUtil.copyPartialMatches(argument, possible, completions);
                  } else {
                     // Any first word not handled above gets no suggestions, and convert offers
                     // Essentials.
                     if (!args[0].equalsIgnoreCase("convert")) {
                        return Collections.emptyList();
                     }

                     possible.add("Essentials");
                     StringUtil.copyPartialMatches(argument, possible, completions);
                  }
               } else {
                  // deletekit and kit both suggest existing kit identifiers.
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     possible.add(kit.getIdentifier());
                  }

                  // With no kits loaded, the <kit> hint stands in so the sender still sees what
                  // belongs in this slot.
                  if (possible.isEmpty()) {
                     possible.add("<kit>");
                  }

                  StringUtil.copyPartialMatches(argument, possible, completions);
               }
            } else {
               // "*" is offered first, matching the wildcard that execute accepts, followed by
               // every online player's name.
               possible.add("*");
               for (Player player : Bukkit.getOnlinePlayers()) {
                  possible.add(player.getName());
               }

               StringUtil.copyPartialMatches(argument, possible, completions);
            }
         } else {
            // Reassigned inside the resetcooldown loop below, once per kit.
            Player player;
            if (args.length == 3) {
               String argument = args[2];
               if (args[0].equalsIgnoreCase("give")) {
                  // give's third word is the type, matching the kit and voucher branches in
                  // execute.
                  possible.add("kit");
                  possible.add("voucher");
                  StringUtil.copyPartialMatches(argument, possible, completions);
               } else if (args[0].equalsIgnoreCase("kit")) {
                  // These are the actions suggested after kit <name>.
                  possible.add("rename");
                  possible.add("clone");
                  possible.add("setpreviewmenu");
                  possible.add("setdisplayname");
                  StringUtil.copyPartialMatches(argument, possible, completions);
               } else if (args[0].equalsIgnoreCase("edit")) {
                  // Suggests level identifiers of the kit named in args[1]. If no such kit exists,
                  // nothing is added and the result is empty.
                  Kit kit = this.plugin.kitManager.getKitByName(args[1]);
                  if (kit != null) {
                     for (KitLevel level : kit.getLevels().values()) {
                        possible.add(level.getIdentifier());
                     }

                     if (possible.isEmpty()) {
                        possible.add("<level>");
                     }

                     StringUtil.copyPartialMatches(argument, possible, completions);
                  }
               } else {
                  if (!args[0].equalsIgnoreCase("resetcooldown")) {
                     return Collections.emptyList();
                  }

                  // For an online player only kits still on cooldown are suggested
                  for (Kit kit : this.plugin.kitManager.kits.values()) {
                     // The player is looked up again for each kit. When args[1] names nobody
                     // online, every kit identifier is offered.
                     if ((player = this.plugin.getServer().getPlayer(args[1])) == null) {
                        possible.add(kit.getIdentifier());
                     } else if (Objects.requireNonNull(this.plugin.userManager.getUser(player.getUniqueId())).getClaimCooldown(kit).hasCooldown()) {
                        possible.add(kit.getIdentifier());
                     }
                  }

                  // The <kit> hint appears when no kit qualifies, for example when an online
                  // player has no active cooldowns.
                  if (possible.isEmpty()) {
                     possible.add("<kit>");
                  }

                  StringUtil.copyPartialMatches(argument, possible, completions);
               }
            } else if (args.length == 4) {
               // Only give completes its fourth word from data. Among other first words, only kit
               // goes on to the next branch.
               if (args[0].equalsIgnoreCase("give")) {
                  String argument = args[3];
                  if (args[2].equalsIgnoreCase("kit")) {
                     for (Kit kit : this.plugin.kitManager.kits.values()) {
                        possible.add(kit.getIdentifier());
                     }

                     if (possible.isEmpty()) {
                        possible.add("<kit>");
                     }

                     StringUtil.copyPartialMatches(argument, possible, completions);
                  } else if (args[2].equalsIgnoreCase("voucher")) {
                     // Offers every voucher's name, with a <voucher> hint when none exist.
                     for (Voucher voucher : this.plugin.voucherManager.getVouchers()) {
                        possible.add(voucher.name);
                     }

                     if (possible.isEmpty()) {
                        possible.add("<voucher>");
                     }

                     StringUtil.copyPartialMatches(argument, possible, completions);
                  }
               } else {
                  // Every first word other than give and kit gets nothing at the fourth position.
                  if (!args[0].equalsIgnoreCase("kit")) {
                     return Collections.emptyList();
                  }

                  String argument = args[3];
                  if (args[2].equalsIgnoreCase("setpreviewmenu")) {
                     // Preview menu names come from the preview menu registry's menu map.
                     for (PreviewMenuSettings menu : this.plugin.previewMenuRegistry.menus.values()) {
                        // Each registered preview menu's name is offered for setpreviewmenu.
                        possible.add(menu.name);
                     }

                     if (possible.isEmpty()) {
                        possible.add("<preview-menu>");
                     }

                     StringUtil.copyPartialMatches(argument, possible, completions);
                  } else if (args[2].equalsIgnoreCase("setdisplayname")) {
                     // setdisplayname suggests the kit's current display name, so it can be edited
                     // instead of retyped. If the kit is unknown, only the <kit> hint is left.
                     Kit kit = this.plugin.kitManager.getKitByName(args[1]);
                     if (kit != null) {
                        possible.add(kit.getDisplayName());
                     }

                     if (possible.isEmpty()) {
                        possible.add("<kit>");
                     }

                     StringUtil.copyPartialMatches(argument, possible, completions);
                  }
               }
            } else {
               if (args.length != 5) {
                  return Collections.emptyList();
               }

               // The fifth position is only completed for give: a level for kits and an amount
               // hint for vouchers.
               if (args[0].equalsIgnoreCase("give")) {
                  String argument = args[4];
                  if (args[2].equalsIgnoreCase("kit")) {
                     // Level identifiers come from the kit named in args[3]. An unknown kit yields
                     // an empty list.
                     Kit kit = this.plugin.kitManager.getKitByName(args[3]);
                     if (kit != null) {
                        for (KitLevel level : kit.getLevels().values()) {
                           possible.add(level.getIdentifier());
                        }

                        if (possible.isEmpty()) {
                           possible.add("<level>");
                        }

                        StringUtil.copyPartialMatches(argument, possible, completions);
                     }
                  } else if (args[2].equalsIgnoreCase("voucher")) {
                     // Any number is valid here, so only the <amount> hint is shown.
                     possible.add("<amount>");
                     StringUtil.copyPartialMatches(argument, possible, completions);
                  }
               }
            }
         }

         // Uses natural String order, which is case-sensitive, so capitalised entries such as Zeta
         // sort before lowercase ones such as alpha.
         Collections.sort(completions);
         return completions;
      } else {
         // The empty immutable list is returned whenever the guard above rejects the request.
         return ImmutableList.of();
      }
   }
}
