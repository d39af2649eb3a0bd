/*
 * Registers an AdvancedKitsPlaceholders handler behind the Hook contract. hook builds and
 * registers the handler, and unhook unregisters it and drops it. isHooked reports whether the last
 * hook completed. A static helper also turns a list of single integers and dash ranges into one
 * ordered set.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.LinkedHashSet;
import java.util.List;

import me.ralrerix.advancedkits.AdvancedKits;

import org.jetbrains.annotations.NotNull;

public class FeatureModule implements Hook {
    private final AdvancedKits plugin;
    private final String name;
    private boolean enabled;
    private AdvancedKitsPlaceholders handler;

    /**
     * Each entry is either one integer or "a-b". Ranges run in either direction and include both
     * ends, so ["3-1", "5"] gives 3, 2, 1, 5. A repeated number keeps its first position. A
     * negative entry such as "-5" splits into an empty start and throws NumberFormatException.
     */
    public static LinkedHashSet<Integer> parseIntRanges(@NotNull List<String> strings) {
        var numbers = new LinkedHashSet<Integer>();

        for (var s : strings) {
            if (s.contains("-")) {
                var range = s.split("-");
                var start = Integer.parseInt(range[0]);
                var end = Integer.parseInt(range[1]);
                // The loop stops at end + step, so end itself is included. When start equals end,
                // step is -1 and only start is added.
                var step = start < end ? 1 : -1;

                for (var i = start; i != end + step; i += step) {
                    numbers.add(i);
                }
            } else {
                numbers.add(Integer.parseInt(s));
            }
        }
        return numbers;
    }

    public FeatureModule(@NotNull AdvancedKits plugin, @NotNull String name) {
        this.plugin = plugin;
        this.name = name;
    }

    @Override
    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public void hook() {
        try {
            handler = new AdvancedKitsPlaceholders(plugin);
            handler.register();
            // enabled turns true only after register returns. Any exception from construction or
            // registration leaves it false.
            enabled = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void unhook() {
        try {
            // Linkage errors are swallowed along with exceptions, so the reset below always runs.
            // If hook never ran, handler is null and the resulting NullPointerException is caught
            // here too.
            handler.unregister();
        } catch (Exception | BootstrapMethodError | NoSuchMethodError ignored) {
        }
        handler = null;
        enabled = false;
    }

    @Override
    public boolean isHooked() {
        return enabled;
    }
}
