/*
 * Loads every top-level entry of the menu fillers config into MenuFiller objects, stored by name.
 * It finds fillers by name regardless of case and starts one random fill task per filler for an
 * inventory. Filler items are tagged and recognized through an NBT string that holds the filler's
 * name.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;
import me.ralrerix.advancedkits.libs.nbtapi.NBT;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuFillerManager {
    private final AdvancedKits plugin;
    private final HashMap<String, MenuFiller> fillers;

    public MenuFillerManager(@NotNull AdvancedKits kits) {
        this.fillers = new HashMap<>();
        this.plugin = kits;

        YamlDocument yamlDocument = this.plugin.configManager.getFile(ConfigFile.MENUFILLERS);
        // Each top-level route is one filler. Its slots are range strings parsed by
        // IntRangeParser, and every child of its items section becomes one item section.
        for (String route : yamlDocument.getRoutesAsStrings(false)) {
            long delay = yamlDocument.getLong(route + ".delay");
            boolean random = yamlDocument.getBoolean(route + ".random");
            Set slots = IntRangeParser.parseRanges(yamlDocument.getStringList(route + ".slots"));
            ArrayList<Section> items = new ArrayList<Section>();

            for (String itemRoute : yamlDocument.getSection(route + ".items").getRoutesAsStrings(false)) {
                items.add(yamlDocument.getSection(route + ".items." + itemRoute));
            }

            MenuFiller menuFiller = new MenuFiller(route);
            menuFiller.delay = delay;
            menuFiller.items = items;
            menuFiller.random = random;
            menuFiller.slots = slots;
            // Stored under the route exactly as written; getFiller instead matches regardless of
            // case.
            this.fillers.put(menuFiller.name, menuFiller);
        }
    }

    @Nullable
    public final MenuFiller getFiller(@NotNull String name) {
        // Linear search that ignores case, so "Glass" finds a filler stored as "glass". If several
        // names differ only in case, whichever the map yields first is returned.
        return this.fillers.values().stream().filter(filler -> filler.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Each filler in the set gets its own random task for this player's UUID and this inventory;
     * an empty set schedules nothing.
     */
    public final void fillInventory(@NotNull Player player, @NotNull Inventory inventory, @NotNull Set<MenuFiller> set) {
        for (MenuFiller menuFiller : set) {
            this.plugin.previewTaskManager.scheduleRandomTask(menuFiller, player.getUniqueId(), inventory);
        }
    }

    /**
     * An empty stack counts as a filler item. Any other item matches only when its
     * advancedkits_menu-filler NBT string equals this filler's name exactly, case included.
     */
    public final boolean isFillerItem(MenuFiller menuFiller, ItemStack itemStack) {
        if (ItemStackBuilder.isEmpty(itemStack)) {
            return true;
        }
        if (ItemStackBuilder.isEmpty(itemStack)) {
            return false;
        }
        boolean filler = NBT.get(itemStack, nbt -> {
            String fillerName = nbt.getString("advancedkits_menu-filler");
            return fillerName != null && fillerName.equals(menuFiller.name);
        });
        return filler;
    }

    /**
     * Empty items are returned untagged. Others get the filler's name under
     * advancedkits_menu-filler, the same tag that isFillerItem reads back.
     */
    public static ItemStack createFillerItem(MenuFiller menuFiller, Section section, Player player) {
        ItemStack itemStack = ItemStackBuilder.createItem(section, player);
        if (ItemStackBuilder.isEmpty(itemStack)) {
            return itemStack;
        }
        NBT.modify(itemStack, (nbt) -> {
            nbt.setString("advancedkits_menu-filler", menuFiller.name);
        });
        return itemStack;
    }
}
