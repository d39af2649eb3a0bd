/*
 * Checks the plug-in's ties to other plug-ins and to its own API: the PlaceholderAPI expansion's
 * count and per-kit placeholders, hooking and unhooking as HeadDatabase and PlaceholderAPI are
 * enabled and disabled while the plug-in runs, and a ReceiveKitEvent that listeners can cancel.
 * configure edits the menu's available-kit item so its icon and name depend on both hooks, and the
 * menu test reads them back.
 */
package me.ralrerix.advancedkits;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.clip.placeholderapi.PlaceholderAPI;
import me.ralrerix.advancedkits.api.event.user.ReceiveKitEvent;
import me.ralrerix.advancedkits.api.kit.status.KitStatus;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** PlaceholderAPI's expansion, hooks of plug-ins enabled later, and the public API and its claim event. */
class HooksTest extends PlayerJobTest {

    @Override
    void configure(File dataFolder) throws Exception {
        // The item takes head id "7" instead of a chest, and its name gains the total-kits
        // placeholder; the second test registers a head under "7" and expects the name "Starter of
        // 3".
        rewrite("kitsmenu.yml", "available: {material: CHEST, name: \"&a{display_name}\"",
                "available: {headdatabase: \"7\", name: \"&a{display_name} of %advancedkits_total_kits%\"");
    }

    /**
     * Resolves through PlaceholderAPI itself, so the expansion is reached the way any other
     * plug-in would reach it.
     */
    String papi(String text) {
        return PlaceholderAPI.setPlaceholders(player, text);
    }

    @Test
    void expansionAnswersCountsAndKitValues() throws Exception {
        // PlaceholderAPI is enabled only here, so the expansion must register on a plug-in enabled
        // after this one.
        server.enableStandIn("PlaceholderAPI");
        // One daily claim gives daily a usage and a running cooldown.
        run(player, "kit daily");
        // There are three kits, two of them combat (daily, warrior); daily is unavailable on
        // cooldown and warrior purchasable, so only starter counts as available; starter and daily
        // are owned.
        assertEquals("3 2 1 1 0 1 0 2", papi("%advancedkits_total_kits% %advancedkits_total_kits_combat% %advancedkits_available_kits% "
                + "%advancedkits_unavailable_kits% %advancedkits_locked_kits% %advancedkits_purchasable_kits% %advancedkits_overused_kits% %advancedkits_owned_kits%"));
        assertEquals("0 1 1 1", papi("%advancedkits_available_kits_combat% %advancedkits_unavailable_kits_combat% %advancedkits_purchasable_kits_combat% %advancedkits_owned_kits_combat%"));
        // Warrior has 2 levels and can still be upgraded; the display name keeps its colour code.
        assertEquals("UNAVAILABLE PURCHASABLE 2 1 yes no §cWarrior now", papi("%advancedkits_kit_status_daily% %advancedkits_kit_status_warrior% %advancedkits_kit_levels_warrior% "
                + "%advancedkits_kit_usages_daily% %advancedkits_kit_is_upgradable_warrior% %advancedkits_kit_is_upgradable_daily% %advancedkits_kit_display_name_warrior% %advancedkits_kit_buy_cooldown_warrior%"));
        // The cooldown counts down in seconds, so any value from 0 to 59 is accepted.
        assertTrue(papi("%advancedkits_kit_claim_cooldown_daily%").matches("[1-5]?\\d seconds"));
        // An unknown kit or category leaves the placeholder text as it was.
        assertEquals("%advancedkits_kit_status_none% %advancedkits_total_kits_none%", papi("%advancedkits_kit_status_none% %advancedkits_total_kits_none%"));

        // A kit held back only by a full inventory is still owned, in both forms.
        kit("starter", 1, new ItemStack(Material.DIAMOND));
        // Filling all 36 main slots leaves no room for starter's diamond.
        for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Material.DIRT));
        assertEquals("FULL_INVENTORY 2 1", papi("%advancedkits_kit_status_starter% %advancedkits_owned_kits% %advancedkits_owned_kits_combat%"));
    }

    @Test
    void hooksFollowPluginsAndFillMenuItems() throws Exception {
        Plugin placeholders = server.enableStandIn("PlaceholderAPI");
        Plugin heads = server.enableStandIn("HeadDatabase");
        // HeadDatabase hooks as ITEM, PlaceholderAPI as PLACEHOLDER.
        assertTrue(server.log().contains("[AdvancedKits] Successfully hooked into HeadDatabase (ITEM)!"));
        assertTrue(server.log().contains("[AdvancedKits] Successfully hooked into PlaceholderAPI (PLACEHOLDER)!"));
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        HeadDatabaseAPI.register("7", head);
        run(player, "kits");
        assertEquals(Material.PLAYER_HEAD, top(player).getItem(10).getType());
        assertEquals("Starter of 3", name(top(player).getItem(10)));
        player.close();

        // Disabling them unhooks each; PlaceholderAPI reports two unhooks, PLACEHOLDER and
        // EXPANSION.
        server.getPluginManager().disablePlugin(heads);
        server.getPluginManager().disablePlugin(placeholders);
        assertTrue(server.log().contains("[AdvancedKits] Successfully unhooked from HeadDatabase (ITEM)!"));
        assertTrue(server.log().contains("[AdvancedKits] Successfully unhooked from PlaceholderAPI (PLACEHOLDER)!"));
        assertTrue(server.log().contains("[AdvancedKits] Successfully unhooked from PlaceholderAPI (EXPANSION)!"));
    }

    @Test
    void receiveKitEventCanStopClaims() throws Exception {
        List<ReceiveKitEvent> events = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(ReceiveKitEvent event) {
                events.add(event);
                // The first event goes through; every later one is cancelled.
                event.setCancelled(events.size() > 1);
            }
        }, plugin);
        kit("starter", 1, new ItemStack(Material.DIAMOND));
        run(player, "kit starter");
        assertEquals(KitStatus.AVAILABLE, events.get(0).getKitStatus());
        assertEquals(1, count(player, Material.DIAMOND));
        await(() -> said(player, "[title] Starter kit | Have fun!"));
        // The message count is kept to show the cancelled claim sends nothing.
        int lines = player.received().size();
        run(player, "kit starter");
        assertEquals(2, events.size());
        assertEquals(1, count(player, Material.DIAMOND), "a cancelled claim gives nothing");
        assertEquals(lines, player.received().size());
    }
}
