// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.configuration.serialization;

import java.util.Map;

/** An object written as a map; the class also has a static deserialize(Map) or valueOf(Map) or a Map constructor. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
