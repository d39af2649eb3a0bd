// Stand-in of the host for tests and the host example: a player profile (id, name, properties such as skull textures).
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class StandInProfile implements PlayerProfile {
    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new LinkedHashSet<>();

    public StandInProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    StandInProfile copy() {
        StandInProfile copy = new StandInProfile(id, name);
        copy.properties.addAll(properties);
        return copy;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Set<ProfileProperty> getProperties() {
        return properties;
    }

    /** A property replaces the one of the same name. */
    public void setProperty(ProfileProperty property) {
        properties.removeIf(p -> p.getName().equals(property.getName()));
        properties.add(property);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInProfile && Objects.equals(((StandInProfile) o).id, id) && Objects.equals(((StandInProfile) o).name, name)
                && ((StandInProfile) o).properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, properties);
    }
}
