// Stand-in of the Paper API for tests and the host example; not the real server.
package com.destroystokyo.paper.profile;

import java.util.Set;
import java.util.UUID;

public interface PlayerProfile {
    UUID getId();

    String getName();

    Set<ProfileProperty> getProperties();

    void setProperty(ProfileProperty property);
}
