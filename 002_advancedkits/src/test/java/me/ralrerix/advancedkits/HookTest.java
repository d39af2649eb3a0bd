package me.ralrerix.advancedkits;

import java.io.File;
import java.nio.file.Files;

import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.clip.placeholderapi.PlaceholderAPI;
import me.ralrerix.advancedkits.api.AdvancedKitsAPI;
import me.ralrerix.advancedkits.api.event.user.ReceiveKitEvent;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import standin.StandInFirework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** PlaceholderAPI, hooked plug-ins, item sources, fireworks and the public API. */
class HookTest extends PluginTest {

    /** The starter kit's menu item is a HeadDatabase head, daily's names an ItemEdit item that isn't stored, and claiming starter launches a firework. */
    @Override
    void configure(File dataFolder) throws Exception {
        // The data folder may not exist yet when the files are written, so it is created first.
        dataFolder.mkdirs();
        ClassLoader loader = getClass().getClassLoader();
        // Both resources are read from the test class path and closed again after writing.
        try (var menu = loader.getResourceAsStream("kitsmenu.yml"); var kits = loader.getResourceAsStream("kits.yml")) {
            // replaceFirst changes only the first matching available item. The first swaps its
            // chest material for HeadDatabase id 7, and the second puts an ItemEdit id in front of
            // the golden apple material.
            Files.writeString(new File(dataFolder, "kitsmenu.yml").toPath(), new String(menu.readAllBytes())
                    .replaceFirst("available: \\{material: CHEST,", "available: {headdatabase: \"7\",")
                    .replaceFirst("available: \\{material: GOLDEN_APPLE,", "available: {itemedit: \"gone\", material: GOLDEN_APPLE,"));
            // The first empty fireworks list gets one red ball effect.
            Files.writeString(new File(dataFolder, "kits.yml").toPath(), new String(kits.readAllBytes())
                    .replaceFirst("fireworks: \\[]", "fireworks: [\"BALL;RED\"]"));
        }
    }

    @Test
    void placeholdersAnswerWhilePlaceholderApiIsHooked() throws Exception {
        MenuTest.data(this);
        // The expected answer reads, in order: 3 kits in all, 2 in the combat category, 2 warrior
        // levels, warrior upgradable, daily's coloured name, warrior's status, 1 available kit, 1
        // purchasable combat kit, 1 use of daily, and the time left on daily's claim cooldown.
        String text = "%advancedkits_total_kits% %advancedkits_total_kits_combat% %advancedkits_kit_levels_warrior% "
                + "%advancedkits_kit_is_upgradable_warrior% %advancedkits_kit_display_name_daily% %advancedkits_kit_status_warrior% "
                + "%advancedkits_available_kits% %advancedkits_purchasable_kits_combat% %advancedkits_kit_usages_daily% "
                + "%advancedkits_kit_claim_cooldown_daily%";
        // PlaceholderAPI comes up after the plug-in, and the log line shows that the hook happens
        // at that point.
        Plugin papi = server.enableStandIn("PlaceholderAPI");
        assertTrue(server.log().contains("[AdvancedKits] Successfully hooked into PlaceholderAPI!"));
        run(player, "kit daily");
        // 60 s left reads "1 minute" when the claim and the reading fall in the same millisecond
        assertTrue(PlaceholderAPI.setPlaceholders(player, text).matches("3 2 2 yes §eDaily PURCHASABLE 1 1 1 (59 seconds|1 minute) "));

        // Disabling unhooks and enabling again hooks anew, so placeholders still resolve
        // afterwards.
        server.getPluginManager().disablePlugin(papi);
        assertTrue(server.log().contains("[AdvancedKits] Successfully unhooked from PlaceholderAPI!"));
        server.getPluginManager().enablePlugin(papi);
        assertEquals("3", PlaceholderAPI.setPlaceholders(player, "%advancedkits_total_kits%"));
    }

    @Test
    void anItemSourceHookSuppliesTheMenuItemThatNamesIt() throws Exception {
        MenuTest.data(this);
        Plugin heads = server.enableStandIn("HeadDatabase");
        assertTrue(server.log().contains("[AdvancedKits] Successfully hooked into HeadDatabase!"));
        // The head is registered under id 7, the id that configure wrote into starter's available
        // item.
        HeadDatabaseAPI.register("7", new ItemStack(Material.PLAYER_HEAD));
        server.enableStandIn("ItemEdit");
        run(player, "kits");
        // Slot 10 shows the head instead of the chest and keeps starter's coloured name. Slot 12
        // falls back to the golden apple material, because ItemEdit holds no item stored as gone.
        ItemStack item = player.getOpenInventory().getItem(10);
        assertEquals(Material.PLAYER_HEAD, item.getType());
        assertEquals("§a§aStarter", item.getItemMeta().getDisplayName());
        assertEquals(Material.GOLDEN_APPLE, player.getOpenInventory().getItem(12).getType());
        player.close();

        server.getPluginManager().disablePlugin(heads);
        assertTrue(server.log().contains("[AdvancedKits] Successfully unhooked from HeadDatabase!"));
    }

    @Test
    void fireworksOfARedeemDoNoDamage() throws Exception {
        MenuTest.data(this);
        server.dispatch(player, "kit starter");
        // The rocket launched by the claim is taken to be the world's first entity.
        StandInFirework rocket = (StandInFirework) server.world().getEntities().get(0);
        // A rocket from a claim does not hurt the player, while a rocket spawned directly, as
        // below, still does.
        assertFalse(rocket.explodeOn(player));
        await(rocket::isDead);
        assertTrue(((StandInFirework) server.world().spawnEntity(player.getLocation(), EntityType.FIREWORK)).explodeOn(player));
    }

    @Test
    void aCancelledReceiveKitEventStopsTheClaim() throws Exception {
        MenuTest.data(this);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(ReceiveKitEvent event) {
                // Cancels only the daily kit, so the later starter claim shows that other kits
                // still go through.
                event.setCancelled(event.getKitLevel().getKit().getIdentifier().equals("daily"));
            }
        }, plugin);
        player.received().clear();
        run(player, "kit daily");
        // Nothing was sent and the usage count stayed at 0, so a cancelled claim is not counted.
        assertEquals(0, player.received().size());
        assertEquals(0, AdvancedKitsAPI.getInstance().getUserManager().getUser(player.getUniqueId())
                .getUserDatabase().getDataSave().getKitUsages().get("daily"));
        run(player, "kit starter");
        assertEquals("You claimed the kit Starter.", last(player));
    }
}
