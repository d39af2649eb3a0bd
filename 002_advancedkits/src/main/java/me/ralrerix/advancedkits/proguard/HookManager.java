package me.ralrerix.advancedkits.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the different third party add-on hooks.
 */
public final class HookManager extends PluginComponent {
    // A hash map containing all of the hooks for the different add-ons.
    private final Map<HookType, Map<String, Hook>> hooksByType = new ConcurrentHashMap<>();

    /**
     * Creates a new {@link HookManager}.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public HookManager(@NotNull AdvancedKits plugin) {
        super(plugin);

        // Create a new hook map (key = hook name, value = hook) for every category.
        for (HookType hookType : HookType.values())
            this.hooksByType.put(hookType, new ConcurrentHashMap<>());

        // Each soft dependency is tried once during construction. Names with no case in
        // hookPlugin, and plugins that are not enabled, are skipped silently.
        for (String pluginName : this.plugin.getDescription().getSoftDepend())
            this.hookPlugin(pluginName);
    }

    /**
     * Registers a hook for the given add-on.
     *
     * @param pluginName The add-on being hooked into.
     */
    public final void hookPlugin(@NotNull String pluginName) {
        // Only enabled plugins get a hook object, so hook constructors run only when their add-on
        // has loaded.
        if (!this.plugin.getServer().getPluginManager().isPluginEnabled(pluginName))
            return;

        // Matching is exact and case-sensitive. Each case passes pluginName as the hook name,
        // which becomes its key in the category map and the key that unhookPlugin removes by.
        switch (pluginName) {
            case "Vault":
                this.registerHook(new VaultHook(this.plugin, pluginName));
                return;
            case "PlaceholderAPI":
                this.registerHook(new FeatureModule(this.plugin, pluginName));
                return;
            case "ItemEdit":
                this.registerHook(new ItemEditHook(pluginName));
                return;
            case "HeadDatabase":
                this.registerHook(new HeadDatabaseHook(pluginName));
                return;
            case "ItemsAdder":
                this.registerHook(new ItemsAdderItemSource(pluginName));
                return;
            case "Oraxen":
                this.registerHook(new OraxenItemSource(pluginName));
                return;
            case "PlayerPoints":
                this.registerHook(new PlayerPointsHook(this.plugin, pluginName));
                return;
            case "Jobs":
                this.registerHook(new JobsHook(this.plugin, pluginName));
                return;
            case "HeadDB":
                this.registerHook(new HeadDbHook(pluginName));
                return;
            case "CoinsEngine":
                this.registerHook(new CoinsEngineHook(this.plugin, pluginName));
                return;
            case "UltraEconomy":
                this.registerHook(new UltraEconomyHook(this.plugin, pluginName));
                return;
            case "TokenManager":
                this.registerHook(new TokenManagerHook(this.plugin, pluginName));
                return;
            case "Essentials":
                this.registerHook(new EssentialsHook(this.plugin, pluginName));
                return;
            case "CMI":
                this.registerHook(new CmiHook(this.plugin, pluginName));
                return;
            case "Skulls":
                this.registerHook(new SkullItemSource(pluginName));
                return;
            case "MythicMobs":
                this.registerHook(new MythicItemSource(pluginName));
                return;
        }
    }

    /**
     * Helper method that stores a new hook for the given add-on.
     *
     * @param category The category class the hook is being stored in.
     * @param hook     The hook to store.
     */
    private void storeHook(@NotNull HookType category, Hook hook) {
        this.hooksByType.get(category).put(hook.getName(), hook);
    }

    /**
     * Registers a new Hook.
     *
     * @param hook The Hook to register.
     */
    private void registerHook(@NotNull Hook hook) {
        // The category decides which map is checked for duplicates, so a name is stored at most
        // once per category.
        HookType type = typeOf(hook);

        // Check to see if this hook has been setup already
        if (this.hooksByType.get(type).containsKey(hook.getName()))
            return;

        // Make sure this hook is usable
        if (!hook.isUsable()) {
            this.plugin.getLogger().warning("Vault plugin detected, but unable to hook into it. No economy plugin with Vault support found.");
            return;
        }

        // Setup and store this hook
        hook.hook();
        // The hook is stored only when hook() leaves it reporting hooked. A failed hook is logged
        // and not kept, so a later hookPlugin call for the same name tries again.
        if (hook.isHooked()) {
            this.storeHook(type, hook);

            this.plugin.getLogger().info("Successfully hooked into " + hook.getName() + "!");
        } else {
            this.plugin.getLogger().severe("Failed to hook into " + hook.getName() + ".");
        }
    }

    /**
     * Unhooks from the given add-on for the given category.
     *
     * @param type       The type to unhook from (please see {@link HookType}).
     * @param pluginName The add-on to unhook from.
     */
    private void removeHook(@NotNull HookType type, @NotNull String pluginName) {
        // Make sure a hook exists for this add-on
        if (!this.hooksByType.get(type).containsKey(pluginName))
            return;

        Hook hook = this.hooksByType.get(type).get(pluginName);

        // Make sure the hook is actually setup
        if (!hook.isHooked())
            return;

        // Unhook from the add-on and remove the hook from the hash map
        hook.unhook();
        // If unhook() leaves the hook reporting hooked, it stays in the map and a later call can
        // retry the removal.
        if (!hook.isHooked()) {
            // Cleanup the resources from the hook
            this.hooksByType.get(type).remove(pluginName);

            this.plugin.getLogger().info("Successfully unhooked from " + hook.getName() + "!");
        } else {
            this.plugin.getLogger().severe("Failed to unhook from " + hook.getName() + ".");
        }
    }

    /**
     * Unhooks from the given add-on in every category.
     *
     * @param pluginName The add-on to unhook from.
     */
    public final void unhookPlugin(@NotNull String pluginName) {
        // Every category is visited because the same add-on name may be registered in more than
        // one.
        for (HookType type : HookType.values())
            this.removeHook(type, pluginName);
    }

    /**
     * Unhooks from all add-ons.
     */
    public final void unhookAll() {
        // Removing entries while iterating is allowed here. The category maps are
        // ConcurrentHashMaps, whose key-set iterators do not throw on concurrent removal.
        for (HookType type : HookType.values())
            for (String pluginName : this.getHooks(type).keySet())
                this.removeHook(type, pluginName);
    }

    /**
     * Returns the live category map, not a copy. Callers see later registrations and removals and
     * can modify it directly.
     */
    public final Map<String, Hook> getHooks(@NotNull HookType type) {
        return this.hooksByType.get(type);
    }

    /**
     * Helper method that provides the category for the given hook.
     *
     * @param hook The Hook.
     * @return the category
     */
    private static HookType typeOf(@NotNull Hook hook) {
        // ItemSource is tested before BalanceHook. Anything matching neither, such as
        // CoinsEngineHook and UltraEconomyHook, is filed under PLACEHOLDER.
        if (hook instanceof ItemSource) {
            return HookType.ITEM;
        } else if (hook instanceof BalanceHook) {
            return HookType.ECONOMY;
        }
        return HookType.PLACEHOLDER;
    }
}
