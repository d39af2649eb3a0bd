// Stand-in of the Paper API for tests and the host example; not the real server.
package com.destroystokyo.paper.profile;

import java.util.Objects;

/**
 * Unlike Paper's, this stub has no optional signature; equality covers name and value only.
 */
public final class ProfileProperty {
    private final String name, value;

    public ProfileProperty(String name, String value) {
        this.name = Objects.requireNonNull(name, "ProfileProperty name can not be null");
        this.value = Objects.requireNonNull(value, "ProfileProperty value can not be null");
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileProperty && ((ProfileProperty) o).name.equals(name) && ((ProfileProperty) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
