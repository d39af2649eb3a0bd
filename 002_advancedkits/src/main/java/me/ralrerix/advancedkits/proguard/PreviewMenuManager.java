/*
 * Loads every top-level key of the preview menus file into a MenuItemSettings at construction and
 * stores it in a concurrent map under that key. findMenu looks menus up by name, ignoring case.
 * Filler names are resolved through the plugin's menu filler manager, so that manager must be
 * loaded before this one.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreviewMenuManager extends PluginComponent {

    public final Map<String, MenuItemSettings> menus = new ConcurrentHashMap<>();

    public PreviewMenuManager(@NotNull AdvancedKits plugin) {
        super(plugin);
        this.loadMenus();
    }

    private void loadMenus() {
        YamlDocument file = this.plugin.configFileStore.getFile(ConfigFile.PREVIEWMENUS);
        // Each top-level key names one menu, and all its options are read from paths under that
        // key, such as main.rows for a key main.
        for (String key : file.getKeys().stream().map(Object::toString).collect(Collectors.toList())) {
            final MenuItemSettings settings = new MenuItemSettings(key);
            settings.title = file.getString(key + ".title");
            settings.rows = file.getInt(key + ".rows");
            // Only refresh-delay has an explicit default, 20 when the key is missing; the other
            // options use the document's own defaults.
            settings.refreshDelay = file.getLong(key + ".refresh-delay", 20L);

            // Start Kit Items
            settings.snakeMode = file.getBoolean(key + ".kit-items.snake-mode");
            settings.slots = FeatureModule.parseIntRanges(file.getStringList(key + ".kit-items.slots"));
            settings.startDelay = file.getLong(key + ".kit-items.start-delay");
            settings.repeatDelay = file.getLong(key + ".kit-items.repeat-delay");

            // Start Buttons
            settings.upgradeButtonsEnabled = file.getBoolean(key + ".upgrade-buttons.enabled");
            // Button slots and the cooldown and usage reset flags are read only when upgrade
            // buttons are enabled; otherwise those fields keep the values MenuItemSettings starts
            // with.
            if (settings.upgradeButtonsEnabled) {
                settings.previousPageSlot = file.getInt(key + ".upgrade-buttons.slots.previous-page");
                settings.nextPageSlot = file.getInt(key + ".upgrade-buttons.slots.next-page");
                settings.upgradeSlot = file.getInt(key + ".upgrade-buttons.slots.upgrade");
                settings.resetKitCooldown = file.getBoolean(key + ".upgrade-buttons.settings.reset-kit-cooldown");
                settings.resetKitUsages = file.getBoolean(key + ".upgrade-buttons.settings.reset-kit-usages");

                settings.slots.remove(settings.previousPageSlot);
                settings.slots.remove(settings.upgradeSlot);
                settings.slots.remove(settings.nextPageSlot);
            }

            // Start Menu Fillers
            final Set<MenuFillerConfig> customItems = new LinkedHashSet<>();
            // Filler names for which getFiller returns null are dropped silently, and the set
            // keeps the configured order.
            for (String customItemKey : file.getStringList(key + ".menu-fillers")) {
                final MenuFillerConfig customItem = this.plugin.menuFillerManager.getFiller(customItemKey);
                if (customItem != null) {
                    customItems.add(customItem);
                }
            }

            settings.fillers = customItems;
            this.menus.put(key, settings);
        }
    }

    /**
     * Scans all values and compares each one's name without case, so it does not use the map key;
     * null input or no match returns null.
     */
    @Nullable public final MenuItemSettings findMenu(@Nullable String menu) {
        if (menu == null) return null;
        return this.menus.values().stream().filter(settings -> settings.name.equalsIgnoreCase(menu)).findFirst().orElse(null);
    }
}
