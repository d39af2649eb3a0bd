/*
 * Reads the menu behaviour options from config.yml once, in the constructor, into public fields
 * that other components read directly. Three lists of click type names become sets of ClickType;
 * entries that match no constant are logged as warnings and skipped. The server API is also probed
 * for the inventory close reason class.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.event.inventory.ClickType;
import org.jetbrains.annotations.NotNull;

public final class MenuSettings extends PluginComponent {

    /**
     * Each set holds the click types that trigger its action; duplicate names in the config
     * collapse to one entry.
     */
    public Set<ClickType> claimClickTypes;
    public Set<ClickType> previewClickTypes;
    public Set<ClickType> buttonClickTypes;
    /**
     * The constructor always replaces these six initial true values with its getBoolean reads.
     */
    public boolean allowClaimWithFullInventory = true;
    public boolean closeMenuOnClaimSuccess = true;
    public boolean closeMenuOnClaimFailure = true;
    public boolean closeMenuBeforeOpenCategory = true;
    public boolean closeMenuBeforeOpenPreview = true;
    public boolean backToPreviousMenu = true;
    /**
     * Set to true only by the class probe at the end of the constructor.
     */
    public boolean closeReasonSupported = false;

    public MenuSettings(@NotNull AdvancedKits plugin) {
        super(plugin);

        this.claimClickTypes = new HashSet<>();
        this.previewClickTypes = new HashSet<>();
        this.buttonClickTypes = new HashSet<>();
        YamlDocument file = plugin.configFileStore.getFile(ConfigFile.CONFIG);

        for (String type : file.getStringList("menu-settings.click-types.claim-kit")) {
            try {
                // valueOf needs the exact, case-sensitive constant name, so "left" fails where
                // "LEFT" succeeds.
                this.claimClickTypes.add(ClickType.valueOf(type));
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Found an invalid click type (" + type + ") on the config.yml file (menu-settings.click-types.claim-kit)");
            }
        }
        for (String type : file.getStringList("menu-settings.click-types.preview-kit")) {
            try {
                this.previewClickTypes.add(ClickType.valueOf(type));
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Found an invalid click type (" + type + ") on the config.yml file (menu-settings.click-types.preview-kit)");
            }
        }
        for (String type : file.getStringList("menu-settings.click-types.buttons")) {
            try {
                this.buttonClickTypes.add(ClickType.valueOf(type));
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Found an invalid click type (" + type + ") on the config.yml file (menu-settings.click-types.buttons)");
            }
        }
        // This key sits at the top level of config.yml, not under menu-settings like the others.
        this.allowClaimWithFullInventory = file.getBoolean("allow-claim-kit-with-full-inventory");
        this.closeMenuOnClaimSuccess = file.getBoolean("menu-settings.close-menu-on-claim-kit.success");
        this.closeMenuOnClaimFailure = file.getBoolean("menu-settings.close-menu-on-claim-kit.failure");
        this.closeMenuBeforeOpenCategory = file.getBoolean("menu-settings.close-menu-before-open.category");
        this.closeMenuBeforeOpenPreview = file.getBoolean("menu-settings.close-menu-before-open.preview");
        this.backToPreviousMenu = file.getBoolean("menu-settings.back-to-previous-menu");
        // Class.forName succeeds only when the server API has the nested
        // InventoryCloseEvent.Reason class; when it is missing the exception is swallowed and
        // closeReasonSupported stays false.
        try {
            Class.forName("org.bukkit.event.inventory.InventoryCloseEvent$Reason");
            this.closeReasonSupported = true;
        } catch (ClassNotFoundException er) {
        }
    }
}
