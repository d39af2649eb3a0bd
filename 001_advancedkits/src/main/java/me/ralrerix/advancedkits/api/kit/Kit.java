/*
 * Declares read and write access to one kit's settings: display name, requirement, preview menu,
 * its YAML data document and the map from level number to KitLevel, all replaceable through
 * setters.
 */
package me.ralrerix.advancedkits.api.kit;

import java.util.Map;

import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A kit and its levels, keyed by level number.
 */
public interface Kit {

    /**
     * Declared nullable, unlike getDefaultKitLevel, so callers check the result before use.
     */
    @Nullable
    KitLevel getLevel(int level);

    @NotNull
    KitLevel getDefaultKitLevel();

    boolean isUpgradable();

    boolean isPurchasable();

    @NotNull
    String getIdentifier();

    String getDisplayName();

    Requirement getRequirement();

    Map<Integer, KitLevel> getLevels();

    String getPreviewMenu();

    YamlDocument getDataFile();

    void setDisplayName(String displayName);

    void setRequirement(Requirement requirement);

    void setLevels(Map<Integer, KitLevel> levels);

    void setPreviewMenu(String previewMenu);

    void setDataFile(YamlDocument dataFile);
}
