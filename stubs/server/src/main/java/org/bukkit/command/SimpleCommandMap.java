// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.util.StringUtil;

/** Commands by lower-case label ("name", "alias", "prefix:name", "prefix:alias"). */
public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();
    @Override
    public boolean register(String fallbackPrefix, Command command) {
        return register(command.getName(), fallbackPrefix, command);
    }

    /**
     * The label is taken unless another command holds it as its own name; aliases are only taken
     * where free. The "prefix:" forms always point at this command. True when the label was taken.
     */
    @Override
    public synchronized boolean register(String label, String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        label = label.toLowerCase(Locale.ROOT).trim();
        Command holder = knownCommands.get(label);
        boolean taken = holder == null || holder == command || !holder.getName().equalsIgnoreCase(label);
        if (taken) {
            knownCommands.put(label, command);
            command.setLabel(label);
        }
        knownCommands.put(prefix + ":" + label, command);
        for (String alias : command.getAliases()) {
            alias = alias.toLowerCase(Locale.ROOT).trim();
            knownCommands.putIfAbsent(alias, command);
            knownCommands.put(prefix + ":" + alias, command);
        }
        command.register(this);
        return taken;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] parts = commandLine.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command target = getCommand(label);
        if (target == null) return false;
        try {
            target.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable e) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, e);
        }
        return true;
    }

    @Override
    public synchronized Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Completes labels while no space is typed, else the arguments of the command the sender may use. */
    @Override
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        int space = commandLine.indexOf(' ');
        if (space < 0) {
            List<String> labels = new ArrayList<>();
            synchronized (this) {
                knownCommands.forEach((label, command) -> {
                    if (command.testPermissionSilent(sender)) labels.add("/" + label);
                });
            }
            List<String> matches = StringUtil.copyPartialMatches("/" + commandLine, labels, new ArrayList<>());
            matches.sort(String.CASE_INSENSITIVE_ORDER);
            return matches;
        }
        String label = commandLine.substring(0, space);
        Command target = getCommand(label);
        if (target == null || !target.testPermissionSilent(sender)) return null;
        return target.tabComplete(sender, label, commandLine.substring(space + 1).split(" ", -1));
    }

    @Override
    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }
}
