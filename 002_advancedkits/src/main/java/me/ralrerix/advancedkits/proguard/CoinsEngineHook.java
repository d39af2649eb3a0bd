/*
 * On hook, registers one CoinsEngineCurrencyHook per CoinsEngine currency in the plugin's shared
 * costFormatter.currencies map, and on unhook removes those entries by key prefix. It holds no
 * currency itself, so HookManager files it under PLACEHOLDER rather than ECONOMY.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

import su.nightexpress.coinsengine.api.CoinsEngineAPI;
import su.nightexpress.coinsengine.api.currency.Currency;

/**
 * Represents a CoinsEngine hook.
 */
public final class CoinsEngineHook extends PluginComponent implements Hook {

    private final String name;
    private boolean enabled;

    /**
     * Creates a new {@link CoinsEngineHook}.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public CoinsEngineHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin);
        this.name = name;
    }

    @Override
    public @NotNull String getName() {
        return this.name;
    }

    @Override
    public void hook() {
        // Each currency gets its own entry keyed "COINSENGINE-" plus its upper-cased name, so a
        // currency named gold is stored under "COINSENGINE-GOLD".
        for (Currency currency : CoinsEngineAPI.getCurrencyManager().getCurrencies()) {
            CoinsEngineCurrencyHook hook = new CoinsEngineCurrencyHook(this.plugin, this.name, currency);
            this.plugin.costFormatter.currencies.put(hook.getConfigKey(), hook);
        }
        this.enabled = true;
    }

    @Override
    public void unhook() {
        for (String key : this.plugin.costFormatter.currencies.keySet()) {
            // HookManager passes the name "CoinsEngine", which gives the prefix "COINSENGINE".
            // That prefix matches each key the hook method added.
            if (key.startsWith(this.name.toUpperCase())) {
                this.plugin.costFormatter.currencies.remove(key);
            }
        }
        this.enabled = false;
    }

    @Override
    public boolean isHooked() {
        return this.enabled;
    }
}
