package me.ralrerix.advancedkits;

import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.MongoVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import me.ralrerix.advancedkits.proguard.KitUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;


import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each back-end saves a claim's cooldown and usage count and loads them back after a restart. MariaDB and PostgreSQL run on localhost (.ci/databases). */
class StorageTest extends PluginTest {

    /** A new player each run, so runs sharing a database server keep apart. */
    final String name = "P" + UUID.randomUUID().toString().substring(0, 8);

    @ParameterizedTest
    @ValueSource(strings = {"YAML", "SQLITE", "H2", "MYSQL", "MARIADB", "POSTGRESQL", "MONGODB"})
    void claimSurvivesRestart(String type) throws Exception {
        // The stand-in reports MongoDB 3.6; the bundled driver needs 4.0 (wire version 7) at least.
        MongoServer mongo = new MongoServer(new MemoryBackend().version(new MongoVersion() {
            public List<Integer> getVersionArray() {
                return List.of(4, 0, 0);
            }

            public int getWireVersion() {
                return 7;
            }
        }));
        int mongoPort = mongo.bind().getPort();
        try {
            rewrite("config.yml", "database: YAML", "database: " + type, "port: 3306", type.equals("POSTGRESQL") ? "port: 5432" : "port: 3306",
                    "port: 27017", "port: " + mongoPort, "username: advancedkits", type.equals("MONGODB") ? "username: \"\"" : "username: advancedkits");
            restart();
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
