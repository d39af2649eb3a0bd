/*
 * Turns a kit level's cost into display text: formatCost looks up a currency provider by the
 * level's currency name, and formatAmount fills that currency's template from the main config, or
 * formats the bare amount when no template applies.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.KitLevel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CostFormatter extends PluginComponent {

	public final Map<String, CurrencyProvider> currencies;

	public CostFormatter(@NotNull AdvancedKits plugin) {
		super(plugin);
		this.currencies = new ConcurrentHashMap<>();
		// Only EXP is present at construction; a currency with no entry here yields a null
		// provider and so plain formatting.
		this.currencies.put("EXP", new ExpCurrencyProvider());
	}

	/**
	 * Formats Cost.
	 *
	 * @param level Level to get cost from
	 * @return the formatted cost.
	 */
	public final String formatCost(@NotNull KitLevel level) {
		return formatAmount(currencies.get(level.getCurrency()), level.getCost());
	}

	/**
	 * Formats Amount.
	 *
	 * @return the formatted amount.
	 */
	public final String formatAmount(@Nullable CurrencyProvider provider, @NotNull BigDecimal amount) {
		// Falls back when the value at cost-formatting plus the lowercased key (for example
		// cost-formatting.exp) is missing or not a string.
		if (provider == null || !plugin.configFileStore.getFile(ConfigFile.CONFIG)
				.isString("cost-formatting." + provider.getConfigKey().toLowerCase()))
			return SqliteStorageHelper.formatAmount(amount);

		return FireworkTagger.replaceRegex(plugin.configFileStore.getFile(ConfigFile.CONFIG)
						.getString("cost-formatting." + provider.getConfigKey().toLowerCase()),
				"{amount}", SqliteStorageHelper.formatAmount(amount));
	}

}
