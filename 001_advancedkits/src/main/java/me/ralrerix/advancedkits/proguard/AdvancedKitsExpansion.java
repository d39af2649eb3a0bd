/*
 * Serves the plugin's kit data to PlaceholderAPI under the plugin's lower-cased name.
 * PlaceholderAPI calls onRequest with the text after that prefix. The text is lower-cased and
 * matched against fixed names or prefixes, and the rest of a prefixed name is taken as a kit or
 * category name. Kit-only placeholders resolve without a player, while status, cooldown, usage and
 * per-status counts need an online player with a loaded user. An unknown name, kit, category,
 * offline player or missing user yields null, which PlaceholderAPI leaves unresolved.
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
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdvancedKitsExpansion extends PlaceholderExpansion {

	/**
	 * Supplies the kit, menu and user managers and the plugin description that the getters and
	 * onRequest read.
	 */
	private final AdvancedKits plugin;

	public AdvancedKitsExpansion(@NotNull AdvancedKits plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean canRegister() {
		// Registration is always allowed, with no dependency checked first.
		return true;
	}

	@NotNull
	@Override
	public String getAuthor() {
		// Needs at least one author in the plugin description, because get(0) throws
		// IndexOutOfBoundsException on an empty list.
		return plugin.getDescription().getAuthors().get(0);
	}

	@NotNull
	@Override
	public String getIdentifier() {
		// This lower-cased name is the prefix that routes placeholders to this expansion.
		return plugin.getDescription().getName().toLowerCase();
	}

	@NotNull
	@Override
	public String getVersion() {
		return plugin.getDescription().getVersion();
	}

	@Override
	public boolean persist() {
		// Returning true keeps the expansion registered when PlaceholderAPI reloads its
		// expansions.
		return true;
	}

	@NotNull
	@Override
	public List<String> getPlaceholders() {
		// Only advertises the supported forms, with <category> and <kit> marking where a name
		// goes; onRequest never reads this list.
		List<String> placeholders = new ArrayList<>();
		placeholders.add("%advancedkits_total_kits%");
		placeholders.add("%advancedkits_total_kits_<category>%");
		placeholders.add("%advancedkits_available_kits%");
		placeholders.add("%advancedkits_available_kits_<category>%");
		placeholders.add("%advancedkits_unavailable_kits%");
		placeholders.add("%advancedkits_unavailable_kits_<category>%");
		placeholders.add("%advancedkits_locked_kits%");
		placeholders.add("%advancedkits_locked_kits_<category>%");
		placeholders.add("%advancedkits_purchasable_kits%");
		placeholders.add("%advancedkits_purchasable_kits_<category>%");
		placeholders.add("%advancedkits_overused_kits%");
		placeholders.add("%advancedkits_overused_kits_<category>%");
		placeholders.add("%advancedkits_owned_kits%");
		placeholders.add("%advancedkits_owned_kits_<category>%");
		placeholders.add("%advancedkits_kit_status_<kit>%");
		placeholders.add("%advancedkits_kit_levels_<kit>%");
		placeholders.add("%advancedkits_kit_usages_<kit>%");
		placeholders.add("%advancedkits_kit_is_upgradable_<kit>%");
		placeholders.add("%advancedkits_kit_display_name_<kit>%");
		placeholders.add("%advancedkits_kit_claim_cooldown_<kit>%");
		placeholders.add("%advancedkits_kit_buy_cooldown_<kit>%");
		return placeholders;
	}

	public @Nullable String onRequest(@Nullable OfflinePlayer offlinePlayer, @NotNull String identifier) {
		// Placeholders are matched case-insensitively
		identifier = identifier.toLowerCase();
		// User independent checks
		if (identifier.startsWith("kit_levels_")) {
			// Everything after the prefix is the kit name, already lower-cased. For
			// kit_levels_warrior the lookup is for warrior, and a level map with three entries
			// returns 3.
			if (plugin.kitManager.getKitByName(identifier.replace("kit_levels_", "")) == null) {
				return null;
			}
			return String.valueOf(Objects.requireNonNull(plugin.kitManager.getKitByName(identifier.replace("kit_levels_", ""))).getLevels().size());
		}
		if (identifier.equals("total_kits")) {
			// Counts every kit held by the kit manager, whatever its category.
			return String.valueOf(plugin.kitManager.kits.size());
		}
		if (identifier.startsWith("total_kits_")) {
			// The category suffix names a menu config. The total is the number of kit entries in
			// its kit settings.
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("total_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			return String.valueOf(menuConfig.kitSettings.kitEntries.size());
		}
		if (identifier.startsWith("kit_is_upgradable_")) {
			if (plugin.kitManager.getKitByName(identifier.replace("kit_is_upgradable_", "")) == null) {
				return null;
			}
			// A kit is upgradable when it has more than one level. The answer uses
			// PlaceholderAPI's configured true and false texts.
			if (plugin.kitManager.getKitByName(identifier.replace("kit_is_upgradable_", "")).isUpgradable()) {
				return PlaceholderAPIPlugin.booleanTrue();
			}
			return PlaceholderAPIPlugin.booleanFalse();
		}
		if (identifier.startsWith("kit_display_name_")) {
			if (plugin.kitManager.getKitByName(identifier.replace("kit_display_name_", "")) == null) {
				return null;
			}
			return ColorUtils.colorize(String.valueOf(Objects.requireNonNull(plugin.kitManager.getKitByName(identifier.replace("kit_display_name_", ""))).getDisplayName()));
		}
		// User dependent checks
		if (offlinePlayer == null || offlinePlayer.getPlayer() == null) {
			return null;
		}
		// Casts to KitUser for the status, cooldown and saved-data queries below.
		KitUser user = (KitUser) plugin.userManager.getUser(offlinePlayer.getUniqueId());
		if (user == null) {
			return null;
		}
		if (identifier.startsWith("kit_status_")) {
			if (plugin.kitManager.getKitByName(identifier.replace("kit_status_", "")) == null) {
				return null;
			}
			// The status is computed with ClaimStatus.NONE and returned through toString().
			return user.getKitStatus(ClaimStatus.NONE, Objects.requireNonNull(plugin.kitManager.getKitByName(identifier.replace("kit_status_", "")))).toString();
		}
		if (identifier.startsWith("kit_claim_cooldown_")) {
			if (plugin.kitManager.getKitByName(identifier.replace("kit_claim_cooldown_", "")) == null) {
				return null;
			}
			// The remaining cooldown is read in milliseconds and formatted by
			// plugin.formatDuration. It then goes through PlaceholderUtils.applyPlaceholders for
			// the online player, so placeholders inside the formatted text resolve for that
			// player.
			return PlaceholderUtils.applyPlaceholders(offlinePlayer.getPlayer(), plugin.formatDuration(user.getClaimCooldown(Objects.requireNonNull(plugin.kitManager.getKitByName(identifier.replace("kit_claim_cooldown_", "")))).getCooldown(TimeUnit.MILLISECONDS)));
		}
		if (identifier.startsWith("kit_buy_cooldown_")) {
			if (plugin.kitManager.getKitByName(identifier.replace("kit_buy_cooldown_", "")) == null) {
				return null;
			}
			// Follows the same path as the claim cooldown but reads the buy cooldown.
			return PlaceholderUtils.applyPlaceholders(offlinePlayer.getPlayer(), plugin.formatDuration(user.getBuyCooldown(Objects.requireNonNull(plugin.kitManager.getKitByName(identifier.replace("kit_buy_cooldown_", "")))).getCooldown(TimeUnit.MILLISECONDS)));
		}
		if (identifier.equals("available_kits")) {
			// Counts this status across all of the user's kits; the prefixed forms below narrow
			// the same count to one menu.
			return String.valueOf(user.getKitsByStatus(KitStatus.AVAILABLE).size());
		}
		if (identifier.equals("unavailable_kits")) {
			return String.valueOf(user.getKitsByStatus(KitStatus.UNAVAILABLE).size());
		}
		if (identifier.equals("locked_kits")) {
			return String.valueOf(user.getKitsByStatus(KitStatus.LOCKED).size());
		}
		if (identifier.equals("purchasable_kits")) {
			return String.valueOf(user.getKitsByStatus(KitStatus.PURCHASABLE).size());
		}
		if (identifier.equals("overused_kits")) {
			return String.valueOf(user.getKitsByStatus(KitStatus.OVERUSED).size());
		}
		if (identifier.equals("owned_kits")) {
			// Counts the same statuses as the category form below, FULL_INVENTORY included.
			return String.valueOf(user.getKitsByStatus(KitStatus.AVAILABLE, KitStatus.UNAVAILABLE, KitStatus.OVERUSED, KitStatus.FULL_INVENTORY).size());
		}
		if (identifier.startsWith("kit_usages_")) {
			Kit kit = plugin.kitManager.getKitByName(identifier.replace("kit_usages_", ""));
			if (kit == null) {
				return null;
			}
			// Usages are looked up by the kit's own identifier, not by the lower-cased name from
			// the placeholder.
			return String.valueOf(user.getUserDatabase().getDataSave().getKitUsages().get(kit.getIdentifier()));
		}
		if (identifier.startsWith("available_kits_")) {
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("available_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			// Passing menuName limits the count to that menu's kits, so for available_kits_weapons
			// the weapons menu config supplies the name.
			return String.valueOf(user.getKitsByStatus(menuConfig.menuName, KitStatus.AVAILABLE).size());
		}
		if (identifier.startsWith("unavailable_kits_")) {
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("unavailable_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			return String.valueOf(user.getKitsByStatus(menuConfig.menuName, KitStatus.UNAVAILABLE).size());
		}
		if (identifier.startsWith("locked_kits_")) {
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("locked_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			return String.valueOf(user.getKitsByStatus(menuConfig.menuName, KitStatus.LOCKED).size());
		}
		if (identifier.startsWith("purchasable_kits_")) {
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("purchasable_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			return String.valueOf(user.getKitsByStatus(menuConfig.menuName, KitStatus.PURCHASABLE).size());
		}
		if (identifier.startsWith("overused_kits_")) {
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("overused_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			return String.valueOf(user.getKitsByStatus(menuConfig.menuName, KitStatus.OVERUSED).size());
		}
		if (identifier.startsWith("owned_kits_")) {
			MenuConfig menuConfig = plugin.kitMenuManager.getCategoryByName(identifier.replace("owned_kits_", ""));
			if (menuConfig == null) {
				return null;
			}
			// Like the plain owned_kits count, this one includes FULL_INVENTORY.
			return String.valueOf(user.getKitsByStatus(menuConfig.menuName, KitStatus.AVAILABLE, KitStatus.UNAVAILABLE, KitStatus.OVERUSED, KitStatus.FULL_INVENTORY).size());
		}
		// No branch matched, so the placeholder is unknown.
		return null;
	}
}
