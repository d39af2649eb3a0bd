/*
 * Resolves a kit name and level number to a KitLevel once, at construction, and counts as valid
 * only when that lookup produced a level.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.trigger.KitGrantTrigger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KitGrantTriggerImpl extends PluginComponent implements KitGrantTrigger {

	private KitLevel kitLevel;

	public KitGrantTriggerImpl(@NotNull AdvancedKits kits, @Nullable String kitName, int level) {
		super(kits);
		Kit kit = getPlugin().kitManager.getKitByName(kitName);
		// When no kit has this name, kitLevel stays null and isValid returns false; for a known
		// kit, what getLevel returns for the number decides validity.
		if (kit != null) this.kitLevel = kit.getLevel(level);
	}

	@Override
	public final boolean isValid() {
		return this.getKitLevel() != null;
	}

	@Override
	public final KitLevel getKitLevel() {
		return this.kitLevel;
	}

}
