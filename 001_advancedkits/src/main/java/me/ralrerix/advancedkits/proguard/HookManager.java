/*
 * Discovers integrations with other plugins and keeps the active ones grouped by HookType and
 * keyed by plugin name. At construction it tries each soft dependency listed in this plugin's
 * description. hookPlugin maps an enabled plugin's name to one or two hook objects, and hook()
 * checks canHook, calls hook() and stores the object only if isHooked then reports success. unhook
 * reverses this for one type, and unhookPlugin tries all four types for one name.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import me.ralrerix.advancedkits.AdvancedKits;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.NotNull;

/**
 * Hooks into supported soft-dependency plugins.
 */
public final class HookManager extends PluginComponent {

	/**
	 * The constructor fills this with one inner map per HookType, so get(type) in the other
	 * methods never returns null.
	 */
	private final ConcurrentHashMap<HookType, Map<String, PluginHook>> hooks = new ConcurrentHashMap<>();

	public HookManager(@NotNull AdvancedKits plugin) {
		super(plugin);

		for (HookType type : HookType.values()) {
			this.hooks.put(type, new ConcurrentHashMap<>());
		}

		PluginDescriptionFile description = plugin.getDescription();
		// A soft dependency that is not enabled at this moment is skipped. hookPlugin can be
		// called again later with its name.
		for (String name : description.getSoftDepend()) {
			this.hookPlugin(name);
		}
	}

	/**
	 * Hooks into a specified plugin.
	 *
	 * @param input a plugin which the plugin should hook into
	 */
	public void hookPlugin(@NotNull String input) {
		Server server = plugin.getServer();
		PluginManager pluginManager = server.getPluginManager();

		if (pluginManager.isPluginEnabled(input)) {
			// Names match exactly and case-sensitively. Unknown names fall to the empty default
			// and nothing is hooked.
			switch (input) {
				case "CMI" -> this.hook(new CmiEconomy(this.plugin, input));

				case "Essentials" -> this.hook(new EssentialsEconomy(this.plugin, input));

				case "Jobs" -> this.hook(new JobsEconomy(this.plugin, input));

				// Each object is typed separately by typeOf. If both report the same getName, they
				// only coexist when they land in different type maps.
				case "ItemsAdder" -> {
					this.hook(new ItemsAdderItemProvider(input));
					this.hook(new FontImagePlaceholderProcessor(input));
				}

				case "HeadDatabase" -> this.hook(new HeadDatabaseItemProvider(input));

				case "HeadDB" -> this.hook(new HeadDatabaseApiItemProvider(input));

				case "Oraxen" -> this.hook(new OraxenItemProvider(input));

				case "PlayerPoints" -> this.hook(new PlayerPointsEconomy(this.plugin, input));

				case "PlaceholderAPI" -> {
					this.hook(new PlaceholderExpansionHook(this.plugin, input));
					this.hook(new PlaceholderApiProcessor(input));
				}

				case "TokenManager" -> this.hook(new TokenManagerEconomy(this.plugin, input));

				case "UltraEconomy" -> this.hook(new UltraEconomyRegistrar(this.plugin, input));

				case "Vault" -> this.hook(new VaultEconomy(this.plugin, input));

				case "CoinsEngine" -> this.hook(new CoinsEngineRegistrar(this.plugin, input));

				case "ItemEdit" -> this.hook(new EssentialsItemEditProvider(input));

				case "Skulls" -> this.hook(new SkullsItemProvider(input));

				case "MythicMobs" -> this.hook(new MythicItemProvider(input));

				case "VotingPlugin" -> this.hook(new VotingPluginEconomy(this.plugin, input));

				case "EliteMobs" -> this.hook(new EliteMobsEconomy(this.plugin, input));

				case "BeastTokens" -> this.hook(new BeastTokensEconomy(this.plugin, input));

				case "zHead" -> this.hook(new ZHeadItemProvider(input));

				default -> {}
			}
		}
	}

	private void register(@NotNull HookType type, PluginHook hook) {
		Map<String, PluginHook> map = this.hooks.get(type);
		map.put(hook.getName(), hook);
	}

	private void hook(@NotNull PluginHook hook) {
		HookType type = typeOf(hook);
		Map<String, PluginHook> map = this.hooks.get(type);

		// A name already in this type's map is skipped, so hooking the same plugin twice leaves
		// the first hook in place.
		if (map.containsKey(hook.getName())) return;
		if (!hook.canHook()) {
			this.plugin.getLogger().warning("Vault plugin detected, but unable to hook into " +
					"it. No economy plugin with Vault support found.");
			return;
		}

		// hook() returns nothing, so success is read back from isHooked. For example, an
		// EconomyHook is hooked only if the economy manager's register returned true.
		hook.hook();

		boolean hooked = hook.isHooked();
		if (!hooked) {
			this.plugin.getLogger().severe("Failed to hook into " + hook.getName() + " (" + type.name() + ").");
			return;
		}

		// Storing only after a successful hook means the maps hold only hooks that reported
		// isHooked true when added.
		this.register(type, hook);
		if (hook instanceof VaultEconomy vaultEconomy) {
			Logger logger = this.plugin.getLogger();
			logger.info("Successfully hooked into " + hook.getName() + " (" + type.name() + ") " +
					"[" + vaultEconomy.economy.getName() + "]!");
		} else {
			this.plugin.getLogger().info("Successfully hooked into " + hook.getName() + " (" + type.name() + ")!");
		}
	}

	/**
	 * Unhooks a plugin of the given integration type.
	 *
	 * @param type the integration type
	 * @param name the plugin to unregister
	 */
	public void unhook(@NotNull HookType type, @NotNull String name) {
		Map<String, PluginHook> map = this.hooks.get(type);
		if (!map.containsKey(name)) return;

		PluginHook hook = map.get(name);
		// A stored hook that already reports unhooked is left in the map untouched.
		if (!hook.isHooked()) return;

		hook.unhook();

		// If isHooked is still true after unhook, the entry stays in the map so a later call can
		// try again.
		boolean hooked = hook.isHooked();
		if (hooked) {
			this.plugin.getLogger().severe("Failed to unhook from " + hook.getName() + " (" + type.name() + ").");
			return;
		}

		map.remove(name);
		this.plugin.getLogger().info("Successfully unhooked from " + hook.getName() + " (" + type.name() + ")!");
	}

	/**
	 * Unhooks a plugin from every integration type.
	 *
	 * @param name the plugin to unregister
	 */
	public void unhookPlugin(@NotNull String name) {
		// unhook returns early for types whose map lacks the name, so types the plugin never had
		// are passed over.
		for (HookType type : HookType.values()) {
			this.unhook(type, name);
		}
	}

	/**
	 * Get all currently integrated plugins of a specified integration type.
	 *
	 * @param type the integration type
	 * @return a map of currently registered hooks by plugin name
	 */
	public Map<String, PluginHook> getHooks(@NotNull HookType type) {
		// This is the live inner map, not a copy, so changes made by callers alter this manager's
		// state.
		return this.hooks.get(type);
	}

	private static HookType typeOf(@NotNull PluginHook hook) {
		// The checks run in order, so a hook that is both an item provider and an economy hook
		// counts as ITEM. Anything matching none of the three classes becomes EXPANSION.
		return hook instanceof AbstractItemProvider
				? HookType.ITEM
				: hook instanceof EconomyHook
				? HookType.ECONOMY
				: hook instanceof AbstractPlaceholderProcessor
				? HookType.PLACEHOLDER
				: HookType.EXPANSION;
	}
}
