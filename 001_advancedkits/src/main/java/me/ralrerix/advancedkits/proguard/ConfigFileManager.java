/*
 * Loads each ConfigFile constant's YAML document from the plugin data folder and caches it in an
 * EnumMap keyed by that constant. The bundled resource of the same name supplies the defaults for
 * each document. loadFiles fills the map in enum declaration order, and getFile only reads it, so
 * lookups see a document only after loadFiles has stored it. On an I/O or YAML syntax error,
 * loading stops, the plugin is shut down and false is returned. Documents stored before the
 * failure stay in the map.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.configuration.ConfigManager;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.dvs.versioning.BasicVersioning;
import me.ralrerix.advancedkits.libs.boostedyaml.libs.org.snakeyaml.engine.v2.exceptions.ParserException;
import me.ralrerix.advancedkits.libs.boostedyaml.libs.org.snakeyaml.engine.v2.exceptions.ScannerException;
import me.ralrerix.advancedkits.libs.boostedyaml.route.Route;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.dumper.DumperSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.general.GeneralSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.loader.LoaderSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.updater.UpdaterSettings;
import me.ralrerix.advancedkits.libs.yamlassist.YamlAssist;

import org.jetbrains.annotations.NotNull;

public final class ConfigFileManager extends PluginComponent implements ConfigManager
{
    /**
     * Written only by loadFiles. A repeated load replaces the document already stored for a
     * constant, because put overwrites the existing key.
     */
    private final EnumMap<ConfigFile, YamlDocument> files = new EnumMap<>(ConfigFile.class);

    public ConfigFileManager(@NotNull final AdvancedKits plugin)
    {
        super(plugin);
    }

    @NotNull
    @Override
    public final YamlDocument getFile(@NotNull final ConfigFile file)
    {
        // EnumMap.get gives null for a constant that loadFiles has not stored yet, for example one
        // after a failed file.
        return files.get(file);
    }

    /**
     * Returns true only when every ConfigFile constant loads. The first failure returns false at
     * once, so later constants are never attempted.
     */
    public final boolean loadFiles()
    {
        for (final var file : ConfigFile.values()) // Iterate through all config files
        {
            // The file name comes from the constant's toString, lowercased: a constant whose
            // toString is "KITS" maps to "kits.yml".
            final String fileName = file.toString().toLowerCase() + ".yml";
            // The file on disk sits in the plugin data folder. The bundled resource is looked up
            // under the same bare name.
            final File diskFile = new File(getPlugin().getDataFolder(), fileName);

            // Each of the three branches below assigns this exactly once, so the put after the try
            // always has a value.
            final YamlDocument document;
            // config.yml and messages.yml load with auto-update on, versioned by their
            // "file-version" key, with keep-all and no downgrading. config.yml also skips the
            // routes collected below for versions 1 to 14. Every other file uses the default
            // loader and updater settings. All three share no-defaults general settings and a list
            // indent of 2. A missing bundled resource makes requireNonNull throw
            // NullPointerException, which neither catch clause handles.
            try
            {
                // The match is on the derived name, so only a constant whose lowercased toString
                // is exactly "config" takes this branch.
                if (fileName.equals("config.yml")) // Config file
                {
                    // Routes the updater leaves untouched in config.yml
                    final Set<Route> recursive = new HashSet<>();
                    // The same set is registered for every version listed below, so these two
                    // routes are skipped however old the user's file is within that range.
                    recursive.add(Route.fromString("preview-kits-menu"));
                    recursive.add(Route.fromString("command-settings.commands"));

                    // Creates/loads the config file in the dataFolder, using the bundled resource as defaults
                    document = YamlDocument.create(diskFile, Objects.requireNonNull(getPlugin().getResource(fileName)),
                        GeneralSettings.builder()
                            .setUseDefaults(false)
                            .build(),
                        LoaderSettings.builder()
                            .setAutoUpdate(true)
                            .build(),
                        DumperSettings.builder()
                            .setIndicatorIndentation(2)
                            .build(),
                        UpdaterSettings.builder()
                            .setKeepAll(true)
                            .setEnableDowngrading(false)
                            .setVersioning(new BasicVersioning("file-version"))
                            // Ignore these routes for file versions 1 to 14
                            .addIgnoredRoutes("1", recursive)
                            .addIgnoredRoutes("2", recursive)
                            .addIgnoredRoutes("3", recursive)
                            .addIgnoredRoutes("4", recursive)
                            .addIgnoredRoutes("5", recursive)
                            .addIgnoredRoutes("6", recursive)
                            .addIgnoredRoutes("7", recursive)
                            .addIgnoredRoutes("8", recursive)
                            .addIgnoredRoutes("9", recursive)
                            .addIgnoredRoutes("10", recursive)
                            .addIgnoredRoutes("11", recursive)
                            .addIgnoredRoutes("12", recursive)
                            .addIgnoredRoutes("13", recursive)
                            .addIgnoredRoutes("14", recursive)
                            .build());
                }
                else if (fileName.equals("messages.yml")) // Messages file
                {
                    // Creates/loads the messages file in the dataFolder, using the bundled resource as defaults
                    document = YamlDocument.create(diskFile, Objects.requireNonNull(getPlugin().getResource(fileName)),
                        GeneralSettings.builder()
                            .setUseDefaults(false)
                            .build(),
                        LoaderSettings.builder()
                            .setAutoUpdate(true)
                            .build(),
                        DumperSettings.builder()
                            .setIndicatorIndentation(2)
                            .build(),
                        UpdaterSettings.builder()
                            .setKeepAll(true)
                            .setEnableDowngrading(false)
                            .setVersioning(new BasicVersioning("file-version"))
                            .build());
                }
                else // Every other config file apart from config.yml and messages.yml
                {
                    // Creates/loads the file in the dataFolder
                    document = YamlDocument.create(diskFile,
                        Objects.requireNonNull(getPlugin().getResource(fileName)),
                        GeneralSettings.builder()
                            .setUseDefaults(false)
                            .build(),
                        LoaderSettings.DEFAULT,
                        DumperSettings.builder()
                            .setIndicatorIndentation(2) // Indent list indicators by 2 spaces
                            .build(),
                        UpdaterSettings.DEFAULT);
                }
            }
            catch (final IOException exception)
            {
                // Covers I/O failures while reading, creating or updating the file on disk. The
                // plugin is shut down before returning false.
                getPlugin().getLogger().severe("Failed to load file " + diskFile.getPath());
                getPlugin().shutdownPlugin();
                return false;
            }
            catch (final ParserException | ScannerException exception)
            {
                // A malformed YAML file raises one of the snakeyaml parser or scanner exceptions
                // instead of an IOException.
                getPlugin().getLogger().severe("File " + diskFile.getPath() + " has broken syntax.");
                getPlugin().getLogger().info("Suggestions to fix yaml syntax:");
                // YamlAssist reads the broken file from disk and yields hints, each logged on its
                // own line.
                for (final String suggestion : YamlAssist.getSuggestions(diskFile))
                {
                    getPlugin().getLogger().info("- " + suggestion);
                }
                getPlugin().shutdownPlugin();
                return false;
            }

            // Reached only when create succeeded without an exception.
            files.put(file, document);
        }
        // Every constant was loaded and stored.
        return true;
    }
}
