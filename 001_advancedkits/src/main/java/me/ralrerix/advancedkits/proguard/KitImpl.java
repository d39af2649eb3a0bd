/*
 * Holds one kit's settings: a fixed identifier, plus fields that are filled in after construction
 * through the setters, which store the given references. Levels are keyed by number, and level 1
 * is treated as the default. So getDefaultKitLevel and isPurchasable need a level 1 entry, and
 * every level query needs setLevels to have been called first.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;

import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("FieldMayBeFinal")
public final class KitImpl implements Kit {

	@NotNull
	private final String identifier;

	private String displayName;

	private Requirement requirement;

	private Map<Integer, KitLevel> levels;

	private String previewMenu;

	private YamlDocument dataFile;

	public KitImpl(@NotNull String identifier) {
		this.identifier = identifier;
	}

	@Override
	public @Nullable KitLevel getLevel(final int level) {
		// A level number missing from the map gives null.
		return getLevels().getOrDefault(level, null);
	}

	@Override
	public @NotNull KitLevel getDefaultKitLevel() {
		// Throws NullPointerException when the map has no level 1.
		return Objects.requireNonNull(getLevel(1));
	}

	@Override
	public boolean isUpgradable() {
		// With only level 1, for example, the size is 1 and the kit is not upgradable.
		return levels.size() > 1;
	}

	@Override
	public boolean isPurchasable() {
		// The kit is purchasable only when the level 1 cost is above zero, so a cost of 0 makes it
		// free.
		return getDefaultKitLevel().getCost().compareTo(BigDecimal.ZERO) > 0;
	}

	@Override
	public @NotNull String getIdentifier() {
		return identifier;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public Requirement getRequirement() {
		return requirement;
	}

	@Override
	public Map<Integer, KitLevel> getLevels() {
		return levels;
	}

	@Override
	public String getPreviewMenu() {
		return previewMenu;
	}

	@Override
	public YamlDocument getDataFile() {
		return dataFile;
	}

	@Override
	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void setRequirement(final Requirement requirement) {
		this.requirement = requirement;
	}

	@Override
	public void setLevels(final Map<Integer, KitLevel> levels) {
		this.levels = levels;
	}

	@Override
	public void setPreviewMenu(final String previewMenu) {
		this.previewMenu = previewMenu;
	}

	@Override
	public void setDataFile(final YamlDocument dataFile) {
		this.dataFile = dataFile;
	}
}
