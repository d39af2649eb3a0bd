/*
 * Holds one kit's identifier, display name, requirement, levels map, preview menu name and data
 * file, with plain getters and setters. The derived checks read the levels map, whose keys are
 * level numbers and whose default level is 1.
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

public final class KitImpl implements Kit {
  /**
   * The only field set at construction. Every other field stays null until its setter is called,
   * so isUpgradable and isPurchasable need setLevels to have been called first.
   */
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
  @Nullable
  public final KitLevel getLevel(int level) {
    // Returns null for a level number that has no entry.
    return getLevels().getOrDefault(level, null);
  }


  @Override
  @NotNull
  public final KitLevel getDefaultKitLevel() {
    // Level 1 is the default level; if it is missing, requireNonNull throws a
    // NullPointerException.
    return Objects.requireNonNull(getLevel(1));
  }


  @Override
  public final boolean isUpgradable() {
    // A kit is upgradable when it has more than one level: levels {1, 2} make it upgradable, while
    // {1} alone does not.
    if (this.levels.size() > 1)
      return true;
    return false;
  }


  @Override
  public final boolean isPurchasable() {
    // compareTo ignores scale, so a level-1 cost of 0.00 counts as free just like 0, while 0.01
    // makes the kit purchasable.
    if (getDefaultKitLevel().getCost().compareTo(BigDecimal.ZERO) > 0)
      return true;
    return false;
  }


  @Override
  @NotNull
  public final Kit clone() {
    try {
      // Object.clone copies the fields shallowly, so the clone shares the levels map, the
      // requirement and the data file with the original. A CloneNotSupportedException is rethrown
      // unchecked.
      return (Kit) super.clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {
      throw new RuntimeException(cloneNotSupportedException);
    }
  }


  @Override
  @NotNull
  public final String getIdentifier() {
    return this.identifier;
  }


  @Override
  public final String getDisplayName() {
    return this.displayName;
  }


  @Override
  public final Requirement getRequirement() {
    return this.requirement;
  }


  @Override
  public final Map<Integer, KitLevel> getLevels() {
    return this.levels;
  }


  @Override
  public final String getPreviewMenu() {
    return this.previewMenu;
  }


  @Override
  public final YamlDocument getDataFile() {
    return this.dataFile;
  }


  @Override
  public final void setDisplayName(String displayName) {
    this.displayName = displayName;
  }


  @Override
  public final void setRequirement(Requirement requirement) {
    this.requirement = requirement;
  }


  @Override
  public final void setLevels(Map<Integer, KitLevel> levels) {
    this.levels = levels;
  }


  @Override
  public final void setPreviewMenu(String previewMenu) {
    this.previewMenu = previewMenu;
  }


  @Override
  public final void setDataFile(YamlDocument dataFile) {
    this.dataFile = dataFile;
  }
}
