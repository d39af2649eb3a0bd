/*
 * Holds each loaded YAML document in a public EnumMap keyed by ConfigFile, filled by other code,
 * and hands them out by key; a key with no entry gets null from the map.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.EnumMap;
import java.util.Map;

import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.configuration.ConfigManager;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;

public final class ConfigFileManager implements ConfigManager {

  public final Map<ConfigFile, YamlDocument> files = new EnumMap<>(ConfigFile.class);

  @Override
  @NotNull
  public YamlDocument getFile(@NotNull final ConfigFile configFile) {
    return files.get(configFile);
  }
}
