package me.ralrerix.advancedkits;

import java.util.UUID;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;


import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each back-end saves a claim's cooldown and usage count and loads them back after a restart. MariaDB runs on localhost (.ci/databases). */
class StorageTest extends PluginTest {

    /** A new player each run, so runs sharing a database server keep apart. */
    final String name = "P" + UUID.randomUUID().toString().substring(0, 8);

    /** MARIADB is MYSQL with storage.settings.mysql.mariadb set. */
    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "MYSQL", "MARIADB"})
    void claimSurvivesRestart(String type) throws Exception {
        rewrite("config.yml", "database: YAML", "database: " + type.replace("MARIADB", "MYSQL"), "mariadb: false", "mariadb: " + type.equals("MARIADB"));
        restart();
        rejoin();
        run(player, "kit daily");
        assertTrue(said("(1/3)"), String.join("\n", player.received()));
        server.quit(player);
        restart();
        rejoin();
        run(player, "kit daily");
        assertTrue(said("again in"), String.join("\n", player.received()));
        assertEquals(1, plugin.userDataManager.getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitUsages().get("daily"));
    }

    /** Joins the player and waits until the plug-in has loaded the data and written the record. */
    void rejoin() throws InterruptedException {
        player = join(name);
        await(() -> plugin.userDataManager.getOnlineUsers().stream().anyMatch(u -> u.getUserDatabase().exists()
                && u.getClaimCooldown(plugin.getKitManager().getKitByName("daily")) != null));
    }

    boolean said(String text) {
        return player.received().stream().anyMatch(line -> line.contains(text));
    }


}
