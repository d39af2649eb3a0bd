/*
 * On hook, registers one UltraEconomyCurrencyHook per UltraEconomy currency in the shared
 * costFormatter.currencies map, and on unhook drops those entries by key prefix. It is neither an
 * ItemSource nor a BalanceHook, so HookManager files it under PLACEHOLDER.
 */
package me.ralrerix.advancedkits.proguard;

import me.TechsCode.UltraEconomy.UltraEconomy;
import me.TechsCode.UltraEconomy.objects.Currency;
import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a UltraEconomy hook.
 */
public final class UltraEconomyHook extends PluginComponent implements Hook {

    private final String name;
    private boolean enabled;

    /**
     * Creates a new {@link UltraEconomyHook}.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public UltraEconomyHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin);
        this.name = name;
    }

    @Override
    public @NotNull String getName() {
        return this.name;
    }

    @Override
    public void hook() {
        for (Currency currency : UltraEconomy.getAPI().getCurrencies()) {
            UltraEconomyCurrencyHook hook = new UltraEconomyCurrencyHook(this.plugin, this.name, currency);
            this.plugin.costFormatter.currencies.put(hook.getConfigKey(), hook);
        }
        // The enabled flag is set even when UltraEconomy reports no currencies, so HookManager
        // still logs a successful hook.
        this.enabled = true;
    }

    @Override
    public void unhook() {
        for (String key : this.plugin.costFormatter.currencies.keySet()) {
            // The name "UltraEconomy" upper-cases to "ULTRAECONOMY", the prefix of every
            // "ULTRAECONOMY-<CURRENCY>" key that hook added.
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
