// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final boolean flicker, trail;
    /**
     * Unlike Bukkit's FireworkEffect, no fade colours are kept and flicker and trail have no
     * getters, so only equals and hashCode read them.
     */
    private final List<Color> colors;
    private final Type type;

    FireworkEffect(boolean flicker, boolean trail, List<Color> colors, Type type) {
        // Bukkit rejects an empty colour list with IllegalArgumentException; this stub throws
        // IllegalStateException instead.
        if (colors.isEmpty()) throw new IllegalStateException("Cannot make FireworkEffect without any color");
        this.flicker = flicker;
        this.trail = trail;
        this.colors = List.copyOf(colors);
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<Color> getColors() {
        return colors;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FireworkEffect && ((FireworkEffect) o).flicker == flicker && ((FireworkEffect) o).trail == trail
                && ((FireworkEffect) o).type == type && ((FireworkEffect) o).colors.equals(colors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flicker, trail, type, colors);
    }

    public static final class Builder {
        private boolean flicker, trail;
        private final List<Color> colors = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {
        }

        public Builder with(Type type) {
            this.type = Objects.requireNonNull(type, "Cannot have null type");
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(Objects.requireNonNull(color, "Cannot have null color"));
            return this;
        }

        public Builder withColor(Iterable<?> colors) {
            for (Object c : colors) {
                if (!(c instanceof Color)) throw new IllegalArgumentException(c + " is not a Color in " + colors);
                withColor((Color) c);
            }
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect(flicker, trail, colors, type);
        }
    }
}
