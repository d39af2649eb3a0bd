/*
 * Stores one user's kit data in a YAML file named after the user's UUID, inside a folder under the
 * plugin's data folder that is set by storage.settings.yaml.folder and defaults to playerdata.
 * load builds a fresh DataSaveImpl from each kit section, and save rewrites the file from the
 * current maps for every registered kit. exists reports false until load or save has created the
 * document object, and after that reports whether the file is on disk.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.io.IOException;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.data.DataSave;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.fastuuid.uuid.FastUUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class YamlUserDatabase implements UserDatabase {

    private final AdvancedKits plugin;
    private YamlDocument yamlDocument;

    private final UserImpl user;
    private DataSave dataSave;

    public YamlUserDatabase(@NotNull AdvancedKits plugin, @NotNull UserImpl user) {
        this.plugin = plugin;
        this.user = user;
    }

    @Override
    public final @Nullable DataSave getDataSave() {
        return this.dataSave;
    }

    @Override
    public final boolean exists() {
        if (this.yamlDocument == null || !this.yamlDocument.getFile().exists()) {
            return false;
        }
        return true;
    }

    @Override
    public final void load() {
        this.createYamlDocument();

        // Always starts from empty maps, so kits missing from the file are left for
        // UserImpl.loadDatabase to fill with defaults.
        this.dataSave = new DataSaveImpl();

        if (this.yamlDocument.getSection("kits") == null) {
            return;
        }

        // Section keys are Objects, so they are turned into strings to match kit identifiers.
        for (String k : this.yamlDocument.getSection("kits").getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
            this.dataSave.getKitLevels().put(k, this.yamlDocument.getInt("kits." + k + ".level"));

            // Reads redeemed-times when it holds an int and usages otherwise; save writes only
            // usages, so after the next save only that key remains.
            if (this.yamlDocument.isInt("kits." + k + ".redeemed-times")) {
                this.dataSave.getKitUsages().put(k, this.yamlDocument.getInt("kits." + k + ".redeemed-times"));
            } else {
                this.dataSave.getKitUsages().put(k, this.yamlDocument.getInt("kits." + k + ".usages"));
            }

            this.dataSave.getKitClaimCooldowns().put(k, this.yamlDocument.getLong("kits." + k + ".cooldown"));
            this.dataSave.getKitBuyCooldowns().put(k, this.yamlDocument.getLong("kits." + k + ".buy-cooldown"));
        }
    }

    @Override
    public final void save() {
        // The file is deleted and recreated so entries for kits no longer in kitManager are dropped.
        // load must have run first so yamlDocument is set.
        this.yamlDocument.getFile().delete();
        this.createYamlDocument();

        for (Kit kit : this.plugin.kitManager.kits.values()) {
            String k = kit.getIdentifier();

            // Each kit gets four keys under kits.<identifier>, read back by load under the same
            // names.
            this.yamlDocument.set("kits." + kit.getIdentifier() + ".level", this.dataSave.getKitLevels().get(k));
            this.yamlDocument.set("kits." + kit.getIdentifier() + ".usages", this.dataSave.getKitUsages().get(k));
            this.yamlDocument.set("kits." + kit.getIdentifier() + ".cooldown", this.dataSave.getKitClaimCooldowns().get(k));
            this.yamlDocument.set("kits." + kit.getIdentifier() + ".buy-cooldown", this.dataSave.getKitBuyCooldowns().get(k));
        }

        try {
            this.yamlDocument.save();
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so a failed write reaches the thread that called
            // save.
            throw new RuntimeException(e);
        }
    }

    private void createYamlDocument() {
        try {
            // The path is <dataFolder>/<folder>/<uuid>.yml, and the folder setting is read again
            // on every call.
            this.yamlDocument = YamlDocument.create(
                    new File(this.plugin.getDataFolder() + File.separator + this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("storage.settings.yaml.folder", "playerdata"), FastUUID.toString(this.user.getUniqueId()) + ".yml"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
