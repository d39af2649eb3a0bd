/*
 * Exercises the main kits menu: its layout, clicks that move no items, the combat category and
 * back, previews from the menu, snake-mode layout, and claims from the menu with their redeem
 * actions and refusals. configure gives warrior a permission, starter a 90000-second cooldown and
 * daily none, and adds to starter a red and yellow ball firework, a console command giving two
 * warrior vouchers, and a player command "kit none".
 */
package me.ralrerix.advancedkits;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInFirework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The kits menu, its category and preview, and claims from it (warrior locked, a long starter cooldown, daily without one). */
class KitsMenuTest extends PlayerJobTest {

    @Override
    void configure(File dataFolder) throws Exception {
        // Each pair is old text then new text within kits.yml.
        rewrite("kits.yml",
                "display-name: \"&cWarrior\"", "display-name: \"&cWarrior\"\n  permission: advancedkits.kit.warrior",
                "cooldown: 0\n", "cooldown: 90000\n", "cooldown: 60", "cooldown: 0",
                "&7Have fun!;10;40;10;0\"], fireworks: []", "&7Have fun!;10;40;10;0\"], fireworks: [\"BALL;RED,YELLOW\"]",
                "HEART;5;0.5;0.5;0.5;0.0\"], console-commands: [], player-commands: []",
                "HEART;5;0.5;0.5;0.5;0.0\"], console-commands: [\"advancedkits give {player} voucher warrior-voucher 2\"], player-commands: [\"kit none\"]");
    }

    @Test
    void menuOpensCategoryAndPreviewAndKeepsItsItems() {
        kit("starter", 1, new ItemStack(Material.DIAMOND, 2));
        run(player, "kits");
        Inventory menu = top(player);
        assertEquals("Kits", title(player));
        assertEquals(27, menu.getSize());
        assertEquals("Starter", name(menu.getItem(10)));
        assertEquals(Material.GOLDEN_APPLE, menu.getItem(12).getType());
        assertEquals("Combat kits", name(menu.getItem(14)));
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu.getItem(0).getType());
        // Opening the menu plays its sound and particle.
        assertTrue(player.played().containsAll(List.of("sound BLOCK_CHEST_OPEN", "particle VILLAGER_HAPPY")));

        // Nothing comes out of or goes into the menu.
        assertTrue(player.click(0, ClickType.LEFT).isCancelled());
        assertTrue(player.click(10, ClickType.NUMBER_KEY).isCancelled());
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        assertTrue(player.drag(12, new ItemStack(Material.STONE)).isCancelled());
        // The cancelled drag leaves its stone on the cursor; clearing it keeps later clicks clean.
        player.setItemOnCursor(null);
        assertEquals(Material.GOLDEN_APPLE, menu.getItem(12).getType());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu.getItem(0).getType());

        // Category button, then back, then close.
        player.click(14, ClickType.LEFT);
        assertEquals("Combat kits", title(player));
        // Warrior shows as a barrier at 11 because the player lacks its permission.
        assertEquals(Material.BARRIER, top(player).getItem(11).getType());
        assertEquals("Back", name(top(player).getItem(18)));
        player.click(18, ClickType.LEFT);
        assertEquals("Kits", title(player));
        player.click(14, ClickType.LEFT);
        // Slot 22 in the category closes it; CRAFTING means only the player's own inventory is
        // open.
        player.click(22, ClickType.LEFT);
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertTrue(player.played().contains("sound BLOCK_CHEST_CLOSE"));

        // The preview click type previews; closing the preview goes back to the menu.
        run(player, "kits");
        player.click(10, ClickType.RIGHT);
        assertEquals("Preview: starter (level 1)", title(player));
        assertEquals(Material.DIAMOND, top(player).getItem(0).getType());
        assertEquals("This kit has no upgrades", name(top(player).getItem(49)));
        player.close();
        // The menu comes back one tick after the preview closes.
        server.tick(1);
        assertEquals("Kits", title(player));

        // Closing every preview without closing inventories or running the close actions.
        run(player, "previewkit starter");
        player.played().clear();
        // With both flags false, the preview stays open and no sound or particle plays.
        plugin.kitPreviewManager.closeAllPreviews(false, false);
        assertEquals("Preview: starter (level 1)", title(player));
        assertEquals(List.of(), player.played());
    }

    @Test
    void snakeModeFillsTheFirstItemsIntoTheSlots() throws Exception {
        // Snake mode on with only slots 0 and 1, so the third item, stone, gets no slot.
        rewrite("previewmenus.yml", "snake-mode: false", "snake-mode: true", "slots: [\"0-44\"]", "slots: [\"0-1\"]");
        kit("starter", 1, new ItemStack(Material.BREAD), new ItemStack(Material.APPLE), new ItemStack(Material.STONE));
        player.setOp(true);
        // The reload applies the edited previewmenus.yml and needs operator rights.
        run(player, "ak reload");
        run(player, "previewkit starter");
        assertEquals(List.of(Material.BREAD, Material.APPLE), List.of(top(player).getItem(0).getType(), top(player).getItem(1).getType()));
    }

    @Test
    void menuClaimRunsRedeemActionsAndRefusesCooldownLockAndLimit() throws Exception {
        kit("starter", 1, new ItemStack(Material.DIAMOND, 2));
        run(player, "kits");
        player.click(10, ClickType.LEFT);
        assertTrue(player.getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), 2));
        assertTrue(said(player, "You claimed the kit Starter."));
        // The player command "kit none" answers with the unknown-kit message.
        assertTrue(said(player, "That kit does not exist."), "player command ran");
        // The vouchers from the console command are paper items.
        assertEquals(2, count(player, Material.PAPER), "console command gave vouchers");
        assertTrue(server.world().getEntities().stream().anyMatch(e -> e.getType() == EntityType.FIREWORK));
        assertTrue(player.played().containsAll(List.of("sound ENTITY_PLAYER_LEVELUP", "particle HEART")));
        await(() -> said(player, "[title] Starter kit | Have fun!"));
        // A successful claim closes the menu.
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());

        run(player, "kits");
        player.click(10, ClickType.LEFT);
        // 90000 seconds less the elapsed time is 1 day, 0 hours, 59 minutes and 50-odd seconds;
        // the zero hours are left out of the message.
        assertTrue(last(player).startsWith("You can claim Starter again in 1 day 59 minutes 5"), last(player));
        // A refused claim leaves the menu open and gives nothing.
        assertEquals("Kits", title(player));
        assertEquals(2, count(player, Material.DIAMOND));

        player.click(14, ClickType.LEFT);
        player.click(11, ClickType.LEFT);
        assertEquals("You don't have access to the kit Warrior.", last(player));

        // Daily has no cooldown now, so three claims reach its limit of 3.
        for (int i = 1; i <= 3; i++) run(player, "kit daily");
        assertTrue(said(player, "You claimed the kit Daily (3/3)."));
        run(player, "kits");
        // The used-up daily shows as a barrier.
        assertEquals(Material.BARRIER, top(player).getItem(12).getType());
        player.click(12, ClickType.LEFT);
        assertEquals("You have used Daily 3 times already.", last(player));
    }

    @Test
    void kitFireworkDoesNoDamage() {
        server.dispatch(player, "kit starter");
        // The firework from starter's claim is the world's first entity.
        StandInFirework firework = (StandInFirework) server.world().getEntities().get(0);
        // explodeOn gives false for the kit's firework but true for an ordinary one spawned at the
        // player.
        assertFalse(firework.explodeOn(player));
        assertTrue(((StandInFirework) server.world().spawnEntity(player.getLocation(), EntityType.FIREWORK)).explodeOn(player));
    }
}
