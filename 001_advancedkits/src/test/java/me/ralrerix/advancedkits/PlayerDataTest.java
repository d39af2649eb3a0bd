/*
 * Checks that kit usages, cooldowns and levels outlive a quit and rejoin and a full restart,
 * reading both the saved YAML file and the live data save, and that rejoining while a quit is
 * saving leaves the new user in place.
 */
package me.ralrerix.advancedkits;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import me.ralrerix.advancedkits.api.user.User;

import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Kit levels, usages and cooldowns kept in the YAML player data across a rejoin and a restart. */
class PlayerDataTest extends PlayerJobTest {

    int usages(String kit) {
        return plugin.getUserManager().getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitUsages().get(kit);
    }

    @Test
    void quitSavesAndJoinLoadsAfterRejoinAndRestart() throws Exception {
        UUID id = player.getUniqueId();
        run(player, "kit daily");
        // 10 XP pays warrior's first level through the preview's upgrade button in slot 49.
        player.giveExp(10);
        run(player, "previewkit warrior");
        player.click(49, ClickType.LEFT);
        player.close();

        server.quit(player);
        // The user leaves the manager only once the quit is handled, so the file is read after
        // that point.
        await(() -> plugin.getUserManager().getUser(id) == null);
        String saved = Files.readString(new File(dataFolder(), "playerdata/" + id + ".yml").toPath());
        assertTrue(saved.contains("usages: 1"), saved);
        player = join("Steve");
        run(player, "kit daily");
        // Daily's 60-second cooldown still runs after the rejoin.
        assertTrue(last(player).matches("You can claim Daily again in [1-5]?\\d seconds\\."), last(player));
        assertEquals(1, usages("daily"));

        restart();
        player = join("Steve");
        run(player, "kit daily");
        assertTrue(last(player).matches("You can claim Daily again in [1-5]?\\d seconds\\."), last(player));
        assertEquals(1, usages("daily"));
        run(player, "kit warrior");
        assertEquals("You claimed the kit Warrior (level 1).", last(player));
    }

    @Test
    void aRejoinWhileTheQuitIsSavingKeepsTheNewUser() throws Exception {
        UUID id = player.getUniqueId();
        User old = plugin.getUserManager().getUser(id);
        server.quit(player);
        player = join("Steve");
        // The pause lets the quit's save finish; the user must then exist and differ from the one
        // before the quit.
        Thread.sleep(200);
        assertNotNull(plugin.getUserManager().getUser(id));
        assertNotSame(old, plugin.getUserManager().getUser(id));
    }
}
