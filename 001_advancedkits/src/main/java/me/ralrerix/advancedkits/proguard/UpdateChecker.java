/*
 * Looks up the latest published version of a Spigot resource without blocking the caller.
 * checkForUpdates queues a task through the plugin's taskScheduler that reads the Spigot update
 * endpoint and passes the first whitespace-separated token of the reply to the consumer, so the
 * consumer runs inside that task. A network error only logs a warning, and an empty reply also
 * skips the consumer.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class UpdateChecker {
    private final AdvancedKits plugin;
    private final String resourceId;

    public UpdateChecker(@NotNull AdvancedKits plugin, @NotNull String resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    public final void checkForUpdates(Consumer<String> versionConsumer) {
        this.plugin.taskScheduler.runAsync(() -> {
            try (InputStream is = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceId).openStream()) {
                try (Scanner scanner = new Scanner(is)) {
                    if (scanner.hasNext()) {
                        versionConsumer.accept(scanner.next());
                    }
                }
            } catch (IOException e) {
                this.plugin.getLogger().warning("Cannot look for updates.");
            }
        });
    }
}
