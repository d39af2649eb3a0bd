// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.inventory.meta.trim;

import java.util.Objects;

public class ArmorTrim {
    private final TrimMaterial material;
    private final TrimPattern pattern;

    /**
     * Here a null material or pattern throws NullPointerException; Bukkit's ArmorTrim throws
     * IllegalArgumentException.
     */
    public ArmorTrim(TrimMaterial material, TrimPattern pattern) {
        this.material = Objects.requireNonNull(material, "Material cannot be null");
        this.pattern = Objects.requireNonNull(pattern, "Pattern cannot be null");
    }

    public TrimMaterial getMaterial() {
        return material;
    }

    public TrimPattern getPattern() {
        return pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArmorTrim && ((ArmorTrim) o).material == material && ((ArmorTrim) o).pattern == pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(material, pattern);
    }
}
