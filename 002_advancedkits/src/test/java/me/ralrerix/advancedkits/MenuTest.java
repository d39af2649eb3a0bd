/*
 * Plays through the kits menu as one player: opening it, moving into a category and into previews,
 * claiming by click, and refused clicks. configure gives warrior a permission the player lacks, so
 * warrior is refused in the claim test. The static helpers data and editBread are shared with the
 * other test classes. data polls until the player's stored data is ready, and editBread then sets
 * kits' items to three bread and wipes the player's recorded output, so each test's assertions see
 * only what follows.
 */
package me.ralrerix.advancedkits;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ralrerix.advancedkits.api.event.user.KitUsageLimitEvent;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.api.user.data.DataSave;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The kits menu, its category and preview, and claiming from it, as a player uses them. */
class MenuTest extends PluginTest {

    /** The warrior kit asks for a permission Steve lacks. */
    @Override
    void configure(File dataFolder) throws Exception {
        // The permission line is inserted directly under the warrior key before the plug-in loads
        // the file.
        rewrite("kits.yml", "warrior:\n", "warrior:\n  permission: advancedkits.kit.warrior\n");
    }

    /** Waits until the player's data has loaded (every kit has its usages and buy cooldown) and returns it. */
    static DataSave data(PluginTest test) throws Exception {
        // Loading counts as done only when the user exists, has a data save, and every registered
        // kit has both a buy cooldown and a usage entry.
        test.await(() -> {
            User user = test.plugin.getUserManager().getUser(test.player.getUniqueId());
            return user != null && user.getUserDatabase().getDataSave() != null && test.plugin.getKitManager().getRegisteredKits().stream()
                    .allMatch(kit -> user.getBuyCooldown(kit) != null && user.getUserDatabase().getDataSave().getKitUsages().containsKey(kit.getIdentifier()));
        });
        // The user is looked up again after the wait instead of being kept from inside the lambda.
        return test.plugin.getUserManager().getUser(test.player.getUniqueId()).getUserDatabase().getDataSave();
    }

    /** Waits for Steve's data, then an operator sets the kit's items to three bread. */
    static void editBread(PluginTest test, String... kits) throws Exception {
        data(test);
        test.player.setOp(true);
        // The edit turns the operator's inventory into the kit's items, so the bread is added
        // before each edit.
        test.player.getInventory().addItem(new ItemStack(Material.BREAD, 3));
        for (String kit : kits) test.run(test.player, "advancedkits edit " + kit);
        // Operator rights are removed and the inventory, chat and effect records are cleared, so
        // later checks start empty.
        test.player.setOp(false);
        test.player.getInventory().clear();
        test.player.received().clear();
        test.player.played().clear();
    }

    String title() {
        return player.getOpenInventory().getTitle().replaceAll("§.", "");
    }

    @Test
    void menuOpensCategoryAndPreviewClaimsAndKeepsItsItems() throws Exception {
        editBread(this, "starter");
        run(player, "kits");
        assertEquals("Kits", title());
        // Slot 0 is a grey filler pane, and slot 10 holds starter's chest item.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, player.getOpenInventory().getItem(0).getType());
        assertEquals(Material.CHEST, player.getOpenInventory().getItem(10).getType());
        assertTrue(player.played().containsAll(List.of("sound BLOCK_CHEST_OPEN", "particle VILLAGER_HAPPY")));

        // Slot 14 opens the combat category, and a right click on its slot 15 previews daily
        // instead of claiming it.
        player.click(14, ClickType.LEFT);
        assertEquals("Combat kits", title());
        player.click(15, ClickType.RIGHT);
        assertEquals("Preview: daily (level 1)", title());
        // Closing a preview or a category reopens the menu it came from two ticks later.
        player.close();
        server.tick(2);
        assertEquals("Combat kits", title());
        player.close();
        server.tick(2);
        assertEquals("Kits", title());
        player.click(14, ClickType.LEFT);
        player.played().clear();
        // Slot 22 in the category closes the menu and leaves the player's own crafting view.
        player.click(22, ClickType.LEFT);
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertTrue(player.played().contains("sound BLOCK_CHEST_CLOSE"));

        run(player, "kits");
        // A right click previews starter with its three bread, and closing returns to the main
        // menu.
        player.click(10, ClickType.RIGHT);
        assertEquals("Preview: starter (level 1)", title());
        assertEquals(new ItemStack(Material.BREAD, 3), player.getOpenInventory().getItem(0));
        player.close();
        server.tick(2);
        assertEquals("Kits", title());

        player.played().clear();
        // A left click claims the kit: the menu closes and the bread lands in slot 0.
        player.click(10, ClickType.LEFT);
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertEquals(new ItemStack(Material.BREAD, 3), player.getInventory().getItem(0));
        // The title arrives some time after the claim, so it is awaited instead of checked at
        // once.
        await(() -> player.received().contains("[title] §aStarter kit | §7Have fun!"));
        assertTrue(player.received().contains("§aYou claimed the kit §f§aStarter§a."));
        assertTrue(player.played().containsAll(List.of("sound ENTITY_PLAYER_LEVELUP", "particle HEART")));

        // nothing is taken out of the menu or dragged into it
        run(player, "kits");
        // Shift clicks, number-key swaps and drags are all cancelled, the filler stays in place
        // and a refusal sound plays.
        assertTrue(player.click(0, ClickType.SHIFT_LEFT).isCancelled());
        assertTrue(player.click(0, ClickType.NUMBER_KEY).isCancelled());
        assertTrue(player.drag(3, new ItemStack(Material.DIRT)).isCancelled());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, player.getOpenInventory().getItem(3).getType());
        assertTrue(player.played().contains("sound ENTITY_VILLAGER_NO"));
        assertEquals(new ItemStack(Material.BREAD, 3), player.getInventory().getItem(0));
    }

    @Test
    void claimsOnCooldownLockedOrAtTheLimitAreRefused() throws Exception {
        editBread(this, "daily");
        List<KitUsageLimitEvent> limits = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(KitUsageLimitEvent event) {
                limits.add(event);
            }
        }, plugin);

        run(player, "kits");
        player.click(14, ClickType.LEFT);
        // In the combat category, warrior sits at slot 11 and is refused because the player lacks
        // its permission.
        player.click(11, ClickType.LEFT);
        assertEquals("You don't have access to the kit Warrior.", last(player));
        player.close();
        server.tick(2);

        // Each round claims daily from slot 12 and then clicks again. The second click is refused
        // and the menu stays open. The console resets the cooldown between rounds, so only the
        // usage limit of 3 stops a fourth claim.
        for (int claim = 1; claim <= 3; claim++) {
            run(player, "kits");
            player.click(12, ClickType.LEFT);
            assertEquals("You claimed the kit Daily (" + claim + "/3).", last(player));
            // The limit event fires once, on the third claim, which reaches the limit.
            assertEquals(claim == 3 ? 1 : 0, limits.size());
            run(player, "kits");
            player.click(12, ClickType.LEFT);
            assertEquals("Kits", title());
            player.close();
            // After the third claim the refusal is the usage limit, which is checked after the
            // loop, not a cooldown.
            if (claim == 3) break;
            // The cooldown message must show 50 to 59 seconds.
            assertTrue(last(player).matches("You can claim Daily again in 5\\d seconds \\."), last(player));
            server.dispatch(server.getConsoleSender(), "advancedkits resetcooldown Steve daily");
        }
        assertEquals("You have used Daily 3 times already.", last(player));
        assertEquals("daily", limits.get(0).getKitLevel().getKit().getIdentifier());
        // Three claims of three bread stack to 9.
        assertEquals(9, player.getInventory().getItem(0).getAmount());
    }
}
