package me.ralrerix.advancedkits;


import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInPlayer;

/** Helpers for the tests of what 001 offers a player: kit items, menus and data-folder files. */
abstract class PlayerJobTest extends PluginTest {

    /** Waits for Steve's first-join grant (the starter kit given FORCED), so later checks see no late arrivals. */
    @BeforeEach
    void settle() throws Exception {
        await(() -> said(player, "You received the kit Starter."));
    }

    /** Sets a kit level's items as an operator would: holding them, through the admin edit command. */
    void kit(String kit, int level, ItemStack... items) {
        boolean op = player.isOp();
        player.setOp(true);
        player.getInventory().clear();
        player.getInventory().setContents(items);
        run(player, "advancedkits edit " + kit + " " + level);
        player.getInventory().clear();
        player.setOp(op);
    }

    /** The top inventory of what the player has open. */
    static Inventory top(StandInPlayer player) {
        return player.getOpenInventory().getTopInventory();
    }

    static String title(StandInPlayer player) {
        return player.getOpenInventory().getTitle().replaceAll("§.", "");
    }

    static String name(ItemStack item) {
        return item.getItemMeta().getDisplayName().replaceAll("§.", "");
    }

    /** How many items of that material the player carries. */
    static int count(StandInPlayer player, Material material) {
        int n = 0;
        for (ItemStack item : player.getInventory().getContents()) if (item != null && item.getType() == material) n += item.getAmount();
        return n;
    }

    static boolean said(StandInPlayer player, String line) {
        return player.received().stream().anyMatch(l -> l.replaceAll("§.", "").equals(line));
    }
}
