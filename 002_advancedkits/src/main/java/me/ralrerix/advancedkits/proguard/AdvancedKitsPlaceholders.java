/*
 * Answers PlaceholderAPI requests for kit data: counts of all kits and of kits per menu category,
 * per-player kit counts by status, and per-kit values such as level count, status, usage count,
 * display name and claim or buy cooldown. PlaceholderAPI takes the expansion's identity from the
 * plugin description and then calls onRequest with the text after the identifier. onRequest
 * lowercases that text and picks a branch by exact match or by prefix, treating the rest as a kit
 * name or a category. Kits are looked up through plugin.kitManager, categories through
 * plugin.kitsMenuManager.findCategory, and player values through the User from
 * plugin.userDataManager.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitStatus;
import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdvancedKitsPlaceholders extends PlaceholderExpansion {
  private final AdvancedKits plugin;

  public AdvancedKitsPlaceholders(@NotNull AdvancedKits plugin) {
    this.plugin = plugin;
  }


  /**
   * Returns true unconditionally, so PlaceholderAPI registers the expansion whenever it is asked
   * to.
   */
  public final boolean canRegister() {
    return true;
  }


  @NotNull
  public final String getAuthor() {
    // Uses only the first entry of the author list in the plugin description.
    return this.plugin.getDescription().getAuthors().get(0);
  }


  @NotNull
  public final String getIdentifier() {
    // The plugin name in lower case becomes the identifier, and PlaceholderAPI routes every
    // placeholder with that prefix to onRequest.
    return this.plugin.getDescription().getName().toLowerCase();
  }


  @NotNull
  public final String getVersion() {
    return this.plugin.getDescription().getVersion();
  }


  /**
   * Returning true keeps the expansion registered across a PlaceholderAPI reload instead of
   * dropping it.
   */
  public final boolean persist() {
    return true;
  }


  @NotNull
  public final List<String> getPlaceholders() {
    // Builds a new list on each call, with <category> and <kit> standing for user-supplied parts.
    // The "advancedkits" prefix is written out here and is not read from getIdentifier.
    List<String> arrayList;
    (arrayList = new ArrayList<>()).add("%advancedkits_total_kits%");
    arrayList.add("%advancedkits_total_kits_<category>%");
    arrayList.add("%advancedkits_available_kits%");
    arrayList.add("%advancedkits_available_kits_<category>%");
    arrayList.add("%advancedkits_unavailable_kits%");
    arrayList.add("%advancedkits_unavailable_kits_<category>%");
    arrayList.add("%advancedkits_locked_kits%");
    arrayList.add("%advancedkits_locked_kits_<category>%");
    arrayList.add("%advancedkits_purchasable_kits%");
    arrayList.add("%advancedkits_purchasable_kits_<category>%");
    arrayList.add("%advancedkits_overused_kits%");
    arrayList.add("%advancedkits_overused_kits_<category>%");
    arrayList.add("%advancedkits_owned_kits%");
    arrayList.add("%advancedkits_owned_kits_<category>%");
    arrayList.add("%advancedkits_kit_status_<kit>%");
    arrayList.add("%advancedkits_kit_levels_<kit>%");
    arrayList.add("%advancedkits_kit_usages_<kit>%");
    arrayList.add("%advancedkits_kit_is_upgradable_<kit>%");
    arrayList.add("%advancedkits_kit_display_name_<kit>%");
    arrayList.add("%advancedkits_kit_claim_cooldown_<kit>%");
    arrayList.add("%advancedkits_kit_buy_cooldown_<kit>%");
    return arrayList;
  }


  @Nullable
  public final String onRequest(@Nullable OfflinePlayer offlinePlayer, @NotNull String placeholder) {
    // Placeholders that do not depend on a player are tested first. All others need the
    // OfflinePlayer to be online and to have a loaded User. Unknown names, kits and categories
    // fall through to null.
    String params;
    // Because params is lowercased, kit names and categories are always looked up in lower case;
    // for example "kit_levels_Warrior" looks up "warrior", and a kit with levels 1, 2 and 3 gives
    // "3".
    if ((params = placeholder.toLowerCase()).startsWith("kit_levels_")) {
      if (this.plugin.kitManager.getKitByName(params.replace("kit_levels_", "")) != null) {
        return String.valueOf(Objects.requireNonNull(this.plugin.kitManager.getKitByName(params.replace("kit_levels_", ""))).getLevels().size());
      }
    } else {

      // "total_kits" counts every kit loaded in kitManager. The "_<category>" form below instead
      // counts the kitSet in the category's kitData.
      if (params.equals("total_kits")) {
        return String.valueOf(this.plugin.kitManager.kits.size());
      }
      if (params.startsWith("total_kits_")) {
        PreviewMenuSettings previewMenuSettings;
        if ((previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("total_kits_", ""))) != null) {
          return String.valueOf(previewMenuSettings.kitData.kitSet.size());
        }
      } else if (params.startsWith("kit_is_upgradable_")) {
        if (this.plugin.kitManager.getKitByName(params.replace("kit_is_upgradable_", "")) != null) {

          if (this.plugin.kitManager.getKitByName(params.replace("kit_is_upgradable_", "")).isUpgradable()) {
            return PlaceholderAPIPlugin.booleanTrue();
          }
          return PlaceholderAPIPlugin.booleanFalse();
        }
      } else if (params.startsWith("kit_display_name_")) {
        if (this.plugin.kitManager.getKitByName(params.replace("kit_display_name_", "")) != null) {
          // The display name is passed through ExpCurrencyProvider.translateText before it is
          // returned.
          return ExpCurrencyProvider.translateText(String.valueOf(Objects.requireNonNull(this.plugin.kitManager.getKitByName(params.replace("kit_display_name_", ""))).getDisplayName()));
        }
      } else if (offlinePlayer != null && offlinePlayer.getPlayer() != null) {
        User user;
        if ((user = this.plugin.userDataManager.getUser(offlinePlayer.getUniqueId())) == null) {
          return null;
        }
        // The result is whatever toString gives for the KitStatus returned by user.getKitStatus.
        if (params.startsWith("kit_status_")) {
          if (this.plugin.kitManager.getKitByName(params.replace("kit_status_", "")) != null) {
            return user.getKitStatus(Objects.requireNonNull(this.plugin.kitManager.getKitByName(params.replace("kit_status_", "")))).toString();
          }
        } else if (params.startsWith("kit_claim_cooldown_")) {
          if (this.plugin.kitManager.getKitByName(params.replace("kit_claim_cooldown_", "")) != null) {
            // The remaining cooldown is read in milliseconds, formatted by plugin.formatTime, and
            // then passed through FireworkTagger.applyPlaceholders together with the online
            // player; the buy cooldown below follows the same path.
            String str = this.plugin.formatTime(user.getClaimCooldown(Objects.requireNonNull(this.plugin.kitManager.getKitByName(params.replace("kit_claim_cooldown_", "")))).getCooldown(TimeUnit.MILLISECONDS));
            return FireworkTagger.applyPlaceholders(offlinePlayer.getPlayer(), str);
          }
        } else if (params.startsWith("kit_buy_cooldown_")) {
          if (this.plugin.kitManager.getKitByName(params.replace("kit_buy_cooldown_", "")) != null) {
            String str = this.plugin.formatTime(user.getBuyCooldown(Objects.requireNonNull(this.plugin.kitManager.getKitByName(params.replace("kit_buy_cooldown_", "")))).getCooldown(TimeUnit.MILLISECONDS));
            return FireworkTagger.applyPlaceholders(offlinePlayer.getPlayer(), str);
          }
        } else {
          // Each bare count is the size of the user's kits with that status across all categories.
          // The "_<category>" forms further down narrow the count to one category.
          if (params.equals("available_kits")) {
            return user.getKitsByStatus(KitStatus.AVAILABLE).size() + "";
          }
          if (params.equals("unavailable_kits")) {
            return user.getKitsByStatus(KitStatus.UNAVAILABLE).size() + "";
          }
          if (params.equals("locked_kits")) {
            return user.getKitsByStatus(KitStatus.LOCKED).size() + "";
          }
          if (params.equals("purchasable_kits")) {
            return user.getKitsByStatus(KitStatus.PURCHASABLE).size() + "";
          }
          if (params.equals("overused_kits")) {
            return user.getKitsByStatus(KitStatus.OVERUSED).size() + "";
          }
          // "Owned" covers AVAILABLE, UNAVAILABLE and OVERUSED and leaves out LOCKED and
          // PURCHASABLE; for example, if getKitsByStatus returns 2 available, 1 unavailable and 1
          // overused kit, the result is "4".
          if (params.equals("owned_kits")) {
            return user.getKitsByStatus(KitStatus.AVAILABLE, KitStatus.UNAVAILABLE, KitStatus.OVERUSED).size() + "";
          }
          if (params.startsWith("kit_usages_")) {
            Kit kit;
            if ((kit = this.plugin.kitManager.getKitByName(params.replace("kit_usages_", ""))) != null) {
              // Usages are read from the user's saved data, keyed by the kit identifier rather
              // than by the name typed in the placeholder, and String.valueOf turns the stored
              // value into text.
              return String.valueOf(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier()));
            }
          } else {
            PreviewMenuSettings previewMenuSettings;
            // The category text is resolved through findCategory, but the count is filtered by
            // that category's name field; for example "locked_kits_pvp" counts the user's LOCKED
            // kits in whatever category findCategory returns for "pvp".
            if (params.startsWith("available_kits_")) {
              if ((previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("available_kits_", ""))) != null) {
                return user.getKitsByStatus(previewMenuSettings.name, KitStatus.AVAILABLE).size() + "";
              }
            } else if (params.startsWith("unavailable_kits_")) {
              if ((previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("unavailable_kits_", ""))) != null) {
                return user.getKitsByStatus(previewMenuSettings.name, KitStatus.UNAVAILABLE).size() + "";
              }
            } else if (params.startsWith("locked_kits_")) {
              if ((previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("locked_kits_", ""))) != null) {
                return user.getKitsByStatus(previewMenuSettings.name, KitStatus.LOCKED).size() + "";
              }
            } else if (params.startsWith("purchasable_kits_")) {
              if ((previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("purchasable_kits_", ""))) != null) {
                return user.getKitsByStatus(previewMenuSettings.name, KitStatus.PURCHASABLE).size() + "";
              }
            } else if (params.startsWith("overused_kits_")) {
              if ((previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("overused_kits_", ""))) != null) {
                return user.getKitsByStatus(previewMenuSettings.name, KitStatus.OVERUSED).size() + "";
              }
            } else if (params.startsWith("owned_kits_") &&
                    (previewMenuSettings = this.plugin.kitsMenuManager.findCategory(params.replace("owned_kits_", ""))) != null) {
              return user.getKitsByStatus(previewMenuSettings.name, KitStatus.AVAILABLE, KitStatus.UNAVAILABLE, KitStatus.OVERUSED).size() + "";
            }
          }
        }
      }
    }
    // Reached when no branch matched or when a named kit or category was not found.
    return null;
  }
}
