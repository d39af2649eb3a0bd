/*
 * Drives the claim and preview commands against the default kits: claiming by name in any case,
 * the messages for unknown kits, a missing argument and an unbought kit, then paging through
 * warrior's two levels and paying its upgrades first with experience and then with a Vault
 * economy. level() reads warrior's stored level straight from the user's data save, so upgrades
 * are checked apart from the menu.
 */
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
class KitCommandsTest extends PlayerJobTest {

    @Test
    void claimCommandClaimsByNameAndNamesUnknownKits() {
        kit("starter", 1, new ItemStack(Material.DIAMOND, 2));
        // The upper-case name still finds the kit.
        run(player, "kit STARTER");
        assertEquals(2, count(player, Material.DIAMOND));
        assertEquals("You claimed the kit Starter.", last(player));
        run(player, "claimkit nothing");
        assertEquals("That kit does not exist.", last(player));
        run(player, "kit");
        assertEquals("Usage: /kit (kit)", last(player));
        run(player, "kit warrior");
        assertEquals("Buy the kit Warrior first for 10 XP.", last(player));
    }

    int level() {
        // The map value is unboxed, so warrior must already have an entry; the first check expects
        // 0 before any upgrade.
        return plugin.getUserManager().getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitLevels().get("warrior");
    }

    @Test
    void previewPagesLevelsAndUpgradeTakesTheCost() throws Exception {
        // Enabling Vault registers the Economy provider fetched next, which later pays for level
        // 2.
        server.enableStandIn("Vault");
        Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
        List<UpgradeKitEvent> upgrades = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(UpgradeKitEvent event) {
                upgrades.add(event);
            }
        }, plugin);
        kit("warrior", 1, new ItemStack(Material.IRON_SWORD));
        kit("warrior", 2, new ItemStack(Material.DIAMOND_SWORD));
        // Only levels 1 and 2 are defined, so level 3 is refused.
        run(player, "previewkit warrior 3");
        assertEquals("That kit level does not exist.", last(player));
        run(player, "previewkit warrior");
        assertEquals("Preview: warrior (level 1)", title(player));
        assertEquals(Material.IRON_SWORD, top(player).getItem(0).getType());
        // Slot 49 is the upgrade button, refused while the player has no experience; 53 pages
        // forward and 45 back.
        assertEquals("Not enough funds", name(top(player).getItem(49)));
        assertEquals("Next level (2)", name(top(player).getItem(53)));

        // Pages, by button and by command.
        player.click(53, ClickType.LEFT);
        assertEquals("Preview: warrior (level 2)", title(player));
        assertEquals(Material.DIAMOND_SWORD, top(player).getItem(0).getType());
        player.click(45, ClickType.LEFT);
        assertEquals("Preview: warrior (level 1)", title(player));
        player.close();
        run(player, "kitpreview warrior 2");
        assertEquals("Preview: warrior (level 2)", title(player));
        player.close();

        // Who cannot pay is refused; then EXP pays level 1 and the Vault stand-in level 2.
        run(player, "previewkit warrior");
        // With nothing to pay, the level stays 0 and no UpgradeKitEvent fires.
        player.click(49, ClickType.LEFT);
        assertEquals(0, level());
        assertTrue(upgrades.isEmpty());
        // Level 1 costs 10 XP: 15 - 10 leaves the 5 checked below, and the preview moves on to
        // level 2.
        player.giveExp(15);
        player.click(49, ClickType.LEFT);
        assertEquals(1, level());
        assertEquals(5, player.getTotalExperience());
        assertEquals("Preview: warrior (level 2)", title(player));
        // The 5 XP left cannot pay level 2, so the level stays 1.
        player.click(49, ClickType.LEFT);
        assertEquals(1, level());
        // Level 2 is paid from the economy: 150 - 100 leaves a balance of 50.
        economy.depositPlayer(player, 150);
        player.click(49, ClickType.LEFT);
        assertEquals(2, level());
        assertEquals(50, economy.getBalance(player));
        assertEquals("Maximum level reached", name(top(player).getItem(49)));
        assertEquals(2, upgrades.size());
        assertEquals(2, upgrades.get(1).getUpgradeLevel().getLevel());
    }
}
