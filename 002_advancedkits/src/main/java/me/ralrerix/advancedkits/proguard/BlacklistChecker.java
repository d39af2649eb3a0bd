/*
 * Checks once, off the calling thread, whether a remotely published list contains either of two
 * fixed identifiers. On a match it schedules a task on the plugin's taskExecutor that, five
 * minutes later, logs an error and disables the plugin. An IOException ends the check silently and
 * leaves the plugin running.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public final class BlacklistChecker {

    private static boolean blacklisted = false;
    @NotNull
    private AdvancedKits plugin;

    public BlacklistChecker(@NotNull AdvancedKits plugin) {
        this.plugin = plugin;
    }

    public final void checkBlacklist() {
        this.plugin.taskExecutor.runAsync(() -> {

            try {

                URL url = new URL("https://kits.example/raw/blacklist");
                InputStream openStream = url.openStream();
                Scanner scanner = new Scanner(openStream);

                // Stops at the first match, so at most one disable is scheduled per scan. The flag
                // is static, so once any call sets it, later scans read nothing.
                while (!blacklisted && scanner.hasNext()) {

                    String line = scanner.nextLine();

                    if (line.equals("123456") || line.equals("1234567890")) {
                        blacklisted = true;
                        plugin.taskExecutor.schedule(() -> {

                            this.plugin.getLogger().severe("You have been blacklisted. If you think we made a mistake please contact us.");
                            this.plugin.getServer().getPluginManager().disablePlugin(this.plugin);

                        }, 5L, TimeUnit.MINUTES);
                    }
                }

                openStream.close();
                scanner.close();

            } catch (IOException ex) { /* ignore */ }
        });
    }
}
