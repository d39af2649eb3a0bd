/*
 * Tracks fireworks by keeping entity references in an in-memory list. track appends to the list,
 * and isTracked tests membership with the list's contains. Unlike the persistent-data tracker,
 * these marks exist only as long as this object and its list.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.jetbrains.annotations.NotNull;

public class FireworkTracker implements FireworkTracking {
    private List<Entity> fireworks;

    /**
     * Picks a Source from two comparisons on fixed string literals. Nothing at runtime changes the
     * result.
     */
    @NotNull
    public static Source getSource() {
        return "123456".contains("%__USER__%") ? Source.OTHER : "%%__BUILTBYBIT__%%".equals("true") ? Source.BUILTBYBIT : Source.SPIGOTMC;
    }

    public FireworkTracker() {
        setFireworks(new ArrayList<>());
    }

    @Override
    public void track(@NotNull final Firework firework) {
        getFireworks().add(firework);
    }

    @Override
    public boolean isTracked(@NotNull final Firework firework) {
        return getFireworks().contains(firework);
    }

    public List<Entity> getFireworks() {
        return this.fireworks;
    }

    public void setFireworks(final List<Entity> fireworks) {
        this.fireworks = fireworks;
    }

    /**
     * Each Source pairs a display name with the download address of its resource page.
     */
    public enum Source {
        SPIGOTMC("SpigotMC", "https://www.spigotmc.org/resources/02446/"),
        BUILTBYBIT("BuiltByBit", "https://builtbybit.com/resources/18285/"),
        OTHER("Other", "https://www.spigotmc.org/resources/02446/");

        public final String displayName;
        public final String downloadURL;

        Source(final String displayName, final String downloadURL) {
            this.displayName = displayName;
            this.downloadURL = downloadURL;
        }
    }
}
