/*
 * Reads each top-level entry of the preview menus config into a PreviewMenuSettings when
 * constructed and stores it in a concurrent map under its route. Each entry supplies a title,
 * inventory type, rows and refresh period, the slots and timing that kit items cycle through,
 * optional upgrade buttons, and an ordered set of named fillers. findMenu looks menus up
 * afterwards by name.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreviewMenuRegistry extends PluginComponent {

    /**
     * Keyed by the route string as written in the file. findMenu matches on each menu's name,
     * ignoring case, not on this key.
     */
    public final ConcurrentHashMap<String, PreviewMenuSettings> menus = new ConcurrentHashMap<>();

    public PreviewMenuRegistry(@NotNull AdvancedKits plugin) {
        super(plugin);
        // plugin.menuFillerManager must be set before this constructor runs, because the fillers
        // are resolved below.
        YamlDocument document = plugin.getConfigManager().getFile(ConfigFile.PREVIEWMENUS);

        for (String routeString : document.getRoutesAsStrings(false)) {
            PreviewMenuSettings settings = new PreviewMenuSettings(routeString);
            settings.title = document.getString(routeString + ".title");
            // A missing type falls back to CHEST, and a missing refresh-delay falls back to 20.
            settings.type = document.getString(routeString + ".type", "CHEST");
            settings.rows = document.getInt(routeString + ".rows");
            settings.period = document.getLong(routeString + ".refresh-delay", 20L);

            settings.snakeMode = document.getBoolean(routeString + ".kit-items.snake-mode");
            settings.slots = IntRangeParser.parseRanges(document.getStringList(routeString + ".kit-items.slots"));
            settings.delay = document.getLong(routeString + ".kit-items.start-delay");
            settings.interval = document.getLong(routeString + ".kit-items.repeat-delay");

            settings.upgradeButtonsEnabled = document.getBoolean(routeString + ".upgrade-buttons.enabled");
            // The button slots and flags are read only when buttons are enabled; otherwise they
            // keep the values PreviewMenuSettings starts with.
            if (settings.upgradeButtonsEnabled) {
                settings.previousSlot = document.getInt(routeString + ".upgrade-buttons.slots.previous-page");
                settings.nextSlot = document.getInt(routeString + ".upgrade-buttons.slots.next-page");
                settings.upgradeSlot = document.getInt(routeString + ".upgrade-buttons.slots.upgrade");

                settings.resetKitCooldown = document.getBoolean(routeString + ".upgrade-buttons.settings.reset-kit-cooldown");
                settings.resetKitUsages = document.getBoolean(routeString + ".upgrade-buttons.settings.reset-kit-usages");
                // Unlike the two reset flags, switch-to-next-level defaults to true when it is
                // absent.
                settings.switchToNextLevel = document.getBoolean(routeString + ".upgrade-buttons.settings.switch-to-next-level", true);

                // Remove the slots that shouldn't hold kit items.
                settings.slots.remove(settings.previousSlot);
                settings.slots.remove(settings.upgradeSlot);
                settings.slots.remove(settings.nextSlot);
            }

            // LinkedHashSet keeps the fillers in config order and drops a name listed twice. Names
            // that getFiller cannot resolve are skipped without notice.
            LinkedHashSet<MenuFiller> fillers = new LinkedHashSet<>();
            for (String name : document.getStringList(routeString + ".menu-fillers")) {
                MenuFiller filler = plugin.menuFillerManager.getFiller(name);
                if (filler != null) fillers.add(filler);
            }
            settings.fillers = fillers;
            // Routes are distinct keys within the document, so each put adds a new entry here.
            menus.put(routeString, settings);
        }
    }

    @Nullable
    public final PreviewMenuSettings findMenu(@Nullable String name) {
        if (name == null) return null;
        // For example, findMenu("Warrior") matches a menu named "warrior". If two names differ
        // only in case, the first one met in the map's iteration order wins.
        return menus.values().stream().filter(menu -> menu.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
