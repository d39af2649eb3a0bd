package me.ralrerix.advancedkits;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Boots the stand-in server in a temporary folder, enables the real plug-in through its plugin.yml
 * and the real resources, and joins the player Steve (not an operator).
 */
abstract class PluginTest {

    @TempDir
    Path folder;
    StandInServer server;
    AdvancedKits plugin;
    StandInPlayer player;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder.toFile());
        server.echo = false;
        configure(dataFolder());
        plugin = (AdvancedKits) server.loadPluginFromClasspath("AdvancedKits");
        server.enable(plugin);
        player = join("Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Runs before the plug-in is enabled: a test may write its own files into the data folder. */
    void configure(File dataFolder) throws Exception {
    }

    File dataFolder() {
        return new File(folder.toFile(), "plugins/AdvancedKits");
    }

    /** Writes the bundled config.yml into the data folder with one text replaced. */
    void writeConfig(String from, String to) throws Exception {
        dataFolder().mkdirs();
        try (var in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.writeString(new File(dataFolder(), "config.yml").toPath(), new String(in.readAllBytes()).replace(from, to));
        }
    }

    StandInPlayer join(String name) {
        StandInPlayer joined = server.join(name);
        server.tick(5);
        return joined;
    }

    /** Runs a command line (without the slash) as the player, then lets a few ticks pass. */
    void run(StandInPlayer sender, String line) {
        server.dispatch(sender, line);
        server.tick(2);
    }

    /** Ticks until the condition holds, for work the plug-in does on its own threads. */
    void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            server.tick(1);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    /** The last chat line or title the player was sent, colour codes stripped. */
    static String last(StandInPlayer player) {
        List<String> lines = player.received();
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).replaceAll("§.", "");
    }
}
