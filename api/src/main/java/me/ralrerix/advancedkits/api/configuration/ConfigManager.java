package me.ralrerix.advancedkits.api.configuration;

import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to the loaded configuration files.
 */
public interface ConfigManager {

    @NotNull
    YamlDocument getFile(@NotNull ConfigFile file);
}
