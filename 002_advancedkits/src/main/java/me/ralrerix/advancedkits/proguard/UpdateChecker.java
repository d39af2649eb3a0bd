/*
 * Fetches the latest published version string for a resource from the SpigotMC update API. The
 * request runs through the plugin's async executor, and the result goes to a callback.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;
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

    public final void checkForUpdates(final Consumer<String> updateCallback) {
        this.plugin.taskExecutor.runAsync(() -> {
            try (final var in = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceId).openStream(); final var scanner = new Scanner(in)) {
                // Only the first whitespace-separated token is passed on. An empty response or an
                // IOException means the callback is never called. The callback runs on the async
                // task's thread.
                if (scanner.hasNext()) updateCallback.accept(scanner.next());
            } catch (IOException ex) {
                this.plugin.getLogger().warning("Cannot look for updates.");
            }
        });
    }
}
