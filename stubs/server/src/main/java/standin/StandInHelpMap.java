// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.CommandMap;
import org.bukkit.help.HelpMap;

/** One help topic ("/label" to description) per command label of the command map. */
public final class StandInHelpMap implements HelpMap {
    private final CommandMap commands;
    private final Map<String, String> topics = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    StandInHelpMap(CommandMap commands) {
        this.commands = commands;
    }

    @Override
    public synchronized void clear() {
        topics.clear();
    }

    /** Makes the topics from the command map; plug-ins reach it by reflection, as on the real server. */
    synchronized void initializeCommands() {
        commands.getKnownCommands().forEach((label, command) -> {
            if (label.indexOf(':') < 0) topics.put("/" + label, command.getDescription());
        });
    }

    public synchronized Map<String, String> topics() {
        return Collections.unmodifiableMap(new TreeMap<>(topics));
    }
}
