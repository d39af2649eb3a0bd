/*
 * Keeps a registry of Economy implementations keyed by identifier and turns amounts into display
 * text. The constructor registers the experience economy under "EXP", so that identifier is taken
 * from the start. register, unregister, isRegistered and getByIdentifier all work on one HashMap.
 * getFormattedAmount reads its formatting rules from the main config file on every call instead of
 * caching them.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.economy.Economy;
import me.ralrerix.advancedkits.api.economy.EconomyManager;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EconomyManagerImpl extends PluginComponent implements EconomyManager {
    /**
     * Keys are identifiers matched exactly and case-sensitively; values are the registered Economy
     * instances.
     */
    private final HashMap economies = new HashMap();

    public EconomyManagerImpl(@NotNull AdvancedKits plugin) {
        super(plugin);

        this.register("EXP", new ExpEconomy());
    }

    @Override
    public final boolean register(@NotNull String identifier, @NotNull Economy economy) {
        // A duplicate is rejected without replacing the existing economy and without logging, so a
        // second "EXP" registration returns false.
        if (this.economies.containsKey(identifier)) {
            return false;
        }

        this.economies.put(identifier, economy);

        this.plugin.getLogger().info(new StringBuilder().append("Successfully registered economy with ID ").append(identifier).append("!")
            .toString());
        return true;
    }

    @Override
    public final boolean unregister(@NotNull String identifier) {
        // The boolean tells callers whether anything was removed; an unknown identifier logs
        // nothing.
        if (!this.economies.containsKey(identifier)) {
            return false;
        }

        this.economies.remove(identifier);
        this.plugin.getLogger().info(new StringBuilder().append("Successfully unregistred economy with ID ").append(identifier)
            .append("!").toString());
        return true;
    }

    @Override
    public final boolean isRegistered(@NotNull String identifier) {
        return this.economies.containsKey(identifier);
    }

    @Override
    @Nullable
    public final Economy getByIdentifier(@NotNull String identifier) {
        return (Economy)this.economies.get(identifier);
    }

    @Override
    @NotNull
    public final String getFormattedAmount(@Nullable Economy economy, @NotNull BigDecimal amount) {
        // US grouping, at most two decimals and no forced zeros: 1234.5 gives "1,234.5", 1234.567
        // gives "1,234.57" and 10 gives "10".
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
        String formattedAmnt = formatter.format(amount);

        if (economy == null) {
            return formattedAmnt;
        }

        YamlDocument config = plugin.configManager.getFile(ConfigFile.CONFIG);
        List formats = config.getMapList("currency-settings.formatting");

        // Entries are tried in config order and the first match wins.
        for (Object obj : formats) {
            Map format = (Map)obj;

            String targetProvider = (String)format.get("provider");
            String formatStr = (String)format.get("format");

            // For "COINS-GOLD" the parts are "COINS" and "GOLD". They are compared with the
            // entry's provider and currency upper-cased, so provider "coins" with currency "gold"
            // matches. Parts after a second dash are ignored.
            if (economy.getIdentifier().contains("-")) {
                String[] identifierParts = economy.getIdentifier().split("-");
                String targetCurrency = (String)format.get("currency");

                if (identifierParts[0].equals(targetProvider.toUpperCase()) && identifierParts[1].equals(targetCurrency.toUpperCase())) {
                    return PlaceholderUtils.replaceRegex(formatStr, "{amount}", formattedAmnt);
                }
            }

            String currProvider = economy.getIdentifier();

            // The whole identifier is checked against the provider, so "EXP" matches provider
            // "exp"; dashed identifiers also reach this check when their currency part differs.
            if (currProvider.equals(targetProvider.toUpperCase())) {
                return PlaceholderUtils.replaceRegex(formatStr, "{amount}", formattedAmnt);
            }
        }

        StringBuilder builder = new StringBuilder();
        String currency = economy.getIdentifier();

        // The fallback key is named by the lower-cased identifier, for example
        // cost-formatting.exp, and is used only when it holds a string.
        String path = builder.append("cost-formatting.").append(currency.toLowerCase()).toString();
        if (config.isString(path)) {
            return PlaceholderUtils.replaceRegex(config.getString(path), "{amount}", formattedAmnt);
        }

        return formattedAmnt;
    }

}
