/*
 * Reads the grant-trigger settings from the main config once, in the constructor, and then answers
 * lookups by trigger type from two enum maps. For each GrantTriggerType the constructor derives a
 * config key and stores a requirement built from that type's "requirements" section. When the type
 * is enabled, it turns each entry of its "grants" list into a kit or voucher trigger and keeps
 * only those that report valid. The getters return the stored objects themselves, so a caller that
 * changes a returned list changes what later lookups see.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.api.trigger.GrantTrigger;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerManager;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerType;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;

public final class ConfigGrantTriggerManager extends PluginComponent implements GrantTriggerManager {

	private final EnumMap<GrantTriggerType, List<GrantTrigger>> triggersByType = new EnumMap<>(GrantTriggerType.class);
	private final EnumMap<GrantTriggerType, Requirement> requirementsByType = new EnumMap<>(GrantTriggerType.class);

	public ConfigGrantTriggerManager(@NotNull AdvancedKits kits) {
		super(kits);

		final YamlDocument file = getPlugin().configManager.getFile(ConfigFile.CONFIG);

		for (GrantTriggerType type : GrantTriggerType.values()) {
			// The enum name is lowercased and underscores become dashes, so a constant FOO_BAR is
			// read from paths such as "grant-triggers.foo-bar.enabled".
			String configPath = type.toString().toLowerCase().replace("_", "-");

			// Every type gets a list, even a disabled one, so getGrantTriggers returns an empty
			// list rather than null for any constant of the enum.
			this.triggersByType.put(type, new LinkedList<>());
			this.requirementsByType.put(type, new SectionRequirement(file.getSection("grant-triggers." + configPath + ".requirements")));

			if (file.getBoolean("grant-triggers." + configPath + ".enabled")) {
				final List<Map<?, ?>> grantsMap = file.getMapList("grant-triggers." + configPath + ".grants");
				for (var grantMap : grantsMap) {

					String grantType = (String) grantMap.get("type");

					// The "type" value is matched ignoring case, and entries whose type is neither
					// KIT nor VOUCHER are skipped without any message.
					if (grantType.equalsIgnoreCase("KIT")) {
						String value = (String) grantMap.get("kit");
						int level = (int) grantMap.get("level");
						KitGrantTriggerImpl trigger = new KitGrantTriggerImpl(getPlugin(), value, level);
						// Invalid triggers are dropped here, for example a kit name that no kit
						// matches.
						if (trigger.isValid()) this.triggersByType.get(type).add(trigger);
					} else if (grantType.equalsIgnoreCase("VOUCHER")) {
						String value = (String) grantMap.get("voucher");
						int amount = (int) grantMap.get("amount");
						VoucherGrantTriggerImpl trigger = new VoucherGrantTriggerImpl(getPlugin(), value, amount);
						if (trigger.isValid()) this.triggersByType.get(type).add(trigger);
					}
				}
			}
		}

	}

	@Override
	public final @NotNull List<GrantTrigger> getGrantTriggers(@NotNull GrantTriggerType type) {
		return this.triggersByType.get(type);
	}

	@Override
	public final @NotNull Requirement getRequirements(@NotNull GrantTriggerType type) {
		return this.requirementsByType.get(type);
	}
}
