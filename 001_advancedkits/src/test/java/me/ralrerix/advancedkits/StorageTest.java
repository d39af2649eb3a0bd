package me.ralrerix.advancedkits;

import java.net.ServerSocket;
import java.util.UUID;

import de.bwaldvogel.mongo.MongoServer;
import me.ralrerix.advancedkits.proguard.KitUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.MongoStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each back-end saves a claim's cooldown and usage count and loads them back after a restart. MariaDB and PostgreSQL run on
 * localhost (.ci/databases); the MongoDB password holds characters that a connection string reserves.
 */
class StorageTest extends PluginTest {

    /** A new player each run, so runs sharing a database server keep apart. */
    final String name = "P" + UUID.randomUUID().toString().substring(0, 8);

    @ParameterizedTest
    @ValueSource(strings = {"SQLITE", "H2", "MYSQL", "MARIADB", "POSTGRESQL", "MONGODB"})
    void claimSurvivesRestart(String type) throws Exception {
        MongoServer mongo = MongoStandIn.serve(0, "advancedkits", "p@ss:w/rd");
        try {
            rewrite("config.yml", "database: YAML", "database: " + type, "port: 3306", type.equals("POSTGRESQL") ? "port: 5432" : "port: 3306",
                    "port: 27017", "port: " + mongo.getLocalAddress().getPort(),
                    "password: advancedkits", type.equals("MONGODB") ? "password: \"p@ss:w/rd\"" : "password: advancedkits");
            restart();
            // Asking whether the database is available hands the probe connection back.
            if (plugin.databaseManager != null) for (int i = 0; i < 12; i++) assertTrue(plugin.databaseManager.provider.isAvailable());
            rejoin();
            run(player, "kit daily");
            assertTrue(said("(1/3)"), String.join("\n", player.received()));
            server.quit(player);
            restart();
            rejoin();
            run(player, "kit daily");
            assertTrue(said("again in"), String.join("\n", player.received()));
            assertEquals(1, plugin.userManager.getUser(player.getUniqueId()).getUserDatabase().getDataSave().getKitUsages().get("daily"));
        } finally {
            server.stop();
            mongo.shutdownNow();
        }
    }

    @Test
    void unreachableDatabaseStopsEnabling() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        rewrite("config.yml", "database: YAML", "database: MYSQL", "port: 3306", "port: " + port, "connection-timeout: 5000", "connection-timeout: 500");
        restart();
        assertTrue(server.log().contains("[AdvancedKits] SEVERE: Failed to connect to the MYSQL database."), String.join("\n", server.log()));
        assertFalse(plugin.isEnabled());
        assertNull(AdvancedKits.getInstance());
    }

    /** Joins the player and waits until the plug-in has loaded the data and written the record. */
    void rejoin() throws InterruptedException {
        player = join(name);
        await(() -> plugin.userManager.getOnlineUsers().stream().anyMatch(u -> ((KitUser) u).loaded && u.getUserDatabase().exists()));
    }

    boolean said(String text) {
        return player.received().stream().anyMatch(line -> line.contains(text));
    }


}
