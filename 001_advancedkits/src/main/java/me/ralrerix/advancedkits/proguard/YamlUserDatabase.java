/*
 * Stores one player's kit data as a YAML file named after their UUID, in the configured
 * player-data folder. load builds a fresh KitDataSave from the file's kits section, and
 * getDataSave exposes that object for changes. save rewrites the file from it for every kit the
 * kit manager currently holds. load must run before save or getDataSave, because load creates both
 * the document and the data object.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.DataSave;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.fastuuid.uuid.FastUUID;

import org.jetbrains.annotations.NotNull;

public final class YamlUserDatabase implements UserDatabase {

    public YamlUserDatabase(@NotNull AdvancedKits plugin, @NotNull UUID uuid) {
        this.plugin = plugin;
        this.uuid = uuid;
    }

    private final AdvancedKits plugin;
    private YamlDocument yaml;
    private final UUID uuid;
    private KitDataSave data;

    @Override
    public final boolean exists() {
        // False before the document is created and whenever its file is absent on disk.
        return yaml != null && yaml.getFile().exists();
    }

    @Override
    public final void load() {
        createYaml();
        data = new KitDataSave();

        if (yaml.getSection("kits") == null) {
            return;
        }

        // Routes are read without descending, so each entry is one kit id under kits.
        for (String kitId : yaml.getSection("kits").getRoutesAsStrings(false)) {
            this.data.getKitLevels().put(kitId, yaml.getInt("kits." + kitId + ".level"));

            if (yaml.isInt("kits." + kitId + ".redeemed-times")) {
                // legacy key, still read for older data files
                this.data.getKitUsages().put(kitId, yaml.getInt("kits." + kitId + ".redeemed-times"));
            } else {
                this.data.getKitUsages().put(kitId, yaml.getInt("kits." + kitId + ".usages"));
            }

            this.data.getKitClaimCooldowns().put(kitId, yaml.getLong("kits." + kitId + ".cooldown"));
            this.data.getKitBuyCooldowns().put(kitId, yaml.getLong("kits." + kitId + ".buy-cooldown"));
        }
    }

    @Override
    public final void save() {
        // The file is deleted and recreated so the written document holds only kits known now, and
        // stored data for kits that are no longer configured is dropped; each value comes straight
        // from its data map, so a kit with no entry gets that map's null.
        yaml.getFile().delete();
        createYaml();

        for (Kit kit : plugin.kitManager.kits.values()) {
            String identifier = kit.getIdentifier();

            this.yaml.set("kits." + kit.getIdentifier() + ".level", this.data.getKitLevels().get(identifier));
            this.yaml.set("kits." + kit.getIdentifier() + ".usages", this.data.getKitUsages().get(identifier));
            this.yaml.set("kits." + kit.getIdentifier() + ".cooldown", this.data.getKitClaimCooldowns().get(identifier));
            this.yaml.set("kits." + kit.getIdentifier() + ".buy-cooldown", this.data.getKitBuyCooldowns().get(identifier));
        }
        try {
            yaml.save();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void createYaml() {
        try {
            this.yaml = YamlDocument.create(
                    new File(plugin.getDataFolder() + File.separator + plugin.configManager.getFile(ConfigFile.CONFIG).getString("storage.settings.yaml.folder", "playerdata"), FastUUID.toString(uuid) + ".yml")
            );
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final DataSave getDataSave() {
        return data;
    }
}
