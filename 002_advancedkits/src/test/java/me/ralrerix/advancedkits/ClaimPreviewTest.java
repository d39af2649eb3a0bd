package me.ralrerix.advancedkits;

import java.util.ArrayList;
import java.util.List;

import me.ralrerix.advancedkits.api.event.user.UpgradeKitEvent;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The claim and preview commands, the preview's level pages and its upgrade button. */
class ClaimPreviewTest extends PluginTest {

    /**
     * Removes each section sign together with the character after it, so a title such as "§aKits"
     * compares as "Kits".
     */
    String title() {
        return player.getOpenInventory().getTitle().replaceAll("§.", "");
    }

    /**
     * Reads the level from the loaded user's data save. The Integer is unboxed, so the player's
     * data must have loaded and must hold an entry for the kit.
     */
    int level(String kit) {
        return plugin.getUserManager().getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get(kit);
    }

    @Test
    void claimCommandClaimsAndNamesUnknownKits() throws Exception {
        // Sets starter's items to three bread, so the claim below must put one stack of 3 bread
        // into slot 0.
        MenuTest.editBread(this, "starter");
        run(player, "kit starter");
        assertEquals(new ItemStack(Material.BREAD, 3), player.getInventory().getItem(0));
        assertTrue(player.received().contains("§aYou claimed the kit §f§aStarter§a."));
        run(player, "kit nothing");
        assertEquals("That kit does not exist.", last(player));
        // The command with no argument answers with its usage line.
        run(player, "claimkit");
        assertEquals("Usage: /kit (kit)", last(player));
        // Warrior must be bought for 10 XP, so claiming it unbought is refused with the price.
        run(player, "kit warrior");
        assertEquals("Buy the kit Warrior first for 10 XP.", last(player));
        // Dirt in slots 1 to 35 and a full stack of 64 bread in slot 0 leave no room for the kit's
        // bread. The claim asks for one free slot and leaves the stack at 64, so nothing is given
        // in part.
        for (int slot = 1; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Material.DIRT));
        player.getInventory().setItem(0, new ItemStack(Material.BREAD, 64));
        run(player, "kit starter");
        assertEquals("Free 1 more inventory slots first.", last(player));
        assertEquals(64, player.getInventory().getItem(0).getAmount());

        // With worlds listed, a player in another world has no access.
        rewrite("kits.yml", "worlds: []", "worlds: [world_nether]");
        // Reloading needs operator rights, and data then waits until every kit has its user data
        // again before the next claim.
        player.setOp(true);
        run(player, "advancedkits reload");
        MenuTest.data(this);
        // Clearing the dirt makes sure the refusal below comes from the world list and not from a
        // full inventory.
        player.getInventory().clear();
        run(player, "kit starter");
        assertEquals("You don't have access to the kit Starter.", last(player));
    }

    @Test
    void previewCommandOpensTheLevelPages() throws Exception {
        MenuTest.editBread(this, "warrior");
        player.setOp(true);
        // Warrior's level 1 is already bread, so this sword becomes level 2's items through the
        // edit that names a level.
        player.getInventory().addItem(new ItemStack(Material.IRON_SWORD));
        run(player, "advancedkits edit warrior 2");
        player.setOp(false);

        // The level 1 page shows bread in slot 0 and an arrow in slot 53 that turns to the next
        // level.
        run(player, "previewkit warrior");
        assertEquals("Preview: warrior (level 1)", title());
        assertEquals(Material.BREAD, player.getOpenInventory().getItem(0).getType());
        assertEquals(Material.ARROW, player.getOpenInventory().getItem(53).getType());
        player.click(53, ClickType.LEFT);
        assertEquals("Preview: warrior (level 2)", title());
        assertEquals(Material.IRON_SWORD, player.getOpenInventory().getItem(0).getType());
        // On the last level, slot 53 is a grey filler pane and slot 45 goes back one level.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, player.getOpenInventory().getItem(53).getType());
        player.click(45, ClickType.LEFT);
        assertEquals("Preview: warrior (level 1)", title());
        player.close();

        // The kitpreview alias with a level number opens that level's page at once.
        run(player, "kitpreview warrior 2");
        assertEquals("Preview: warrior (level 2)", title());
        // Closing every preview without closing inventories or playing the close effects.
        player.played().clear();
        plugin.kitPreviewManager.closeAllPreviews(false, false);
        assertEquals("Preview: warrior (level 2)", title());
        assertEquals(List.of(), player.played());
        player.close();
        // Warrior has only two levels here, so level 3 is refused.
        run(player, "previewkit warrior 3");
        assertEquals("That kit level does not exist.", last(player));
        run(player, "previewkit nothing");
        assertEquals("That kit does not exist.", last(player));
    }

    @Test
    void snakeModeFillsTheFirstItemsIntoTheSlots() throws Exception {
        MenuTest.data(this);
        rewrite("previewmenus.yml", "snake-mode: false", "snake-mode: true", "slots: [\"0-44\"]", "slots: [\"0-1\"]");
        player.setOp(true);
        player.getInventory().addItem(new ItemStack(Material.BREAD), new ItemStack(Material.APPLE), new ItemStack(Material.STONE));
        run(player, "advancedkits edit starter");
        run(player, "advancedkits reload");
        MenuTest.data(this);
        run(player, "previewkit starter");
        assertEquals(List.of(Material.BREAD, Material.APPLE), List.of(player.getOpenInventory().getItem(0).getType(), player.getOpenInventory().getItem(1).getType()));
    }

    @Test
    void upgradeButtonTakesExpThenVaultMoney() throws Exception {
        MenuTest.editBread(this, "warrior");
        server.enableStandIn("Vault");
        Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
        List<UpgradeKitEvent> upgrades = new ArrayList<>();
        // Collects each UpgradeKitEvent so the test can count upgrades and read the new level.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(UpgradeKitEvent event) {
                upgrades.add(event);
            }
        }, plugin);
        assertEquals(0, level("warrior"));

        run(player, "previewkit warrior");
        // Slot 49 holds the upgrade button. With no experience it reads Not enough funds, and a
        // click only plays the refusal sound.
        assertEquals("Not enough funds", player.getOpenInventory().getItem(49).getItemMeta().getDisplayName().replaceAll("§.", ""));
        player.click(49, ClickType.LEFT);
        assertEquals(List.of(), upgrades);
        assertEquals(0, level("warrior"));
        assertTrue(player.played().contains("sound ENTITY_VILLAGER_NO"));

        // 25 XP pays the first upgrade. The total drops to 15, so the upgrade cost 10 XP, and the
        // preview moves to the level 2 page.
        player.giveExp(25);
        player.click(49, ClickType.LEFT);
        assertEquals(1, upgrades.size());
        assertEquals(1, level("warrior"));
        assertEquals(15, player.getTotalExperience());
        assertEquals("Preview: warrior (level 2)", title());

        // The next level is paid in money, so with no balance this click changes nothing.
        player.click(49, ClickType.LEFT);
        assertEquals(1, level("warrior"));
        // Depositing 150 pays for it. The balance falls to 50, so the level cost 100, and the
        // button then shows Maximum level reached.
        economy.depositPlayer(player, 150);
        player.click(49, ClickType.LEFT);
        assertEquals(2, upgrades.size());
        assertEquals(2, upgrades.get(1).getNewKitLevel().getLevel());
        assertEquals(2, level("warrior"));
        assertEquals(50, economy.getBalance(player));
        assertEquals("Maximum level reached", player.getOpenInventory().getItem(49).getItemMeta().getDisplayName().replaceAll("§.", ""));
        player.close();

        // A claim now names the kit's level in its message.
        run(player, "kit warrior");
        assertEquals("You claimed the kit Warrior (level 2).", last(player));
    }
}
