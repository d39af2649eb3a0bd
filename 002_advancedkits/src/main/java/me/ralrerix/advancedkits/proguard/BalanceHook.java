package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a balance hook for a specific add-on.
 */
public abstract class BalanceHook extends PluginComponent implements Hook, CurrencyProvider {

    protected String name;
    protected boolean enabled;

    /**
     * Creates a new Balance Hook.
     *
     * @param plugin The {@link AdvancedKits} instance.
     */
    public BalanceHook(@NotNull AdvancedKits plugin, @NotNull String name) {
        super(plugin);
        this.name = name;
    }

    @Override
    public final void hook() {
        // Registers under getConfigKey(). Another hook with the same key is replaced, and unhook()
        // removes whatever is stored under that key.
        this.plugin.costFormatter.currencies.put(getConfigKey(), this);
        this.enabled = true;
    }

    @Override
    public final void unhook() {
        this.plugin.costFormatter.currencies.remove(getConfigKey());
        this.enabled = false;
    }

    @Override
    public boolean isHooked() {
        return this.enabled;
    }

}
