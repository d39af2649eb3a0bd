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
        configure(dataFolder());
        boot();
        player = join("Steve");
    }

    /** Stops the running server and boots a new one in the same folder with the plug-in enabled. */
    void restart() throws Exception {
        server.stop();
        boot();
    }

    private void boot() throws Exception {
        server = new StandInServer(folder.toFile());
        server.echo = false;
        plugin = (AdvancedKits) server.loadPluginFromClasspath("AdvancedKits");
        server.enable(plugin);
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

    /** A resource as the plug-in ships it. */
    String bundled(String resource) throws Exception {
        try (var in = getClass().getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes());
        }
    }

    /** Writes a bundled resource into the data folder with texts replaced (pairs of from, to). */
    void rewrite(String resource, String... fromTo) throws Exception {
        String text = bundled(resource);
        for (int i = 0; i < fromTo.length; i += 2) text = text.replace(fromTo[i], fromTo[i + 1]);
        dataFolder().mkdirs();
        Files.writeString(new File(dataFolder(), resource).toPath(), text);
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

    /**
     * The last chat line the player was sent, colour codes stripped. Titles are left out: the plug-in
     * sends them from its own timer thread, so where they fall among the lines varies from run to run.
     */
    static String last(StandInPlayer player) {
        List<String> lines = player.received().stream().filter(line -> !line.startsWith("[title] ")).toList();
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).replaceAll("§.", "");
    }
}
