// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

/** A command held by a command map under its name and aliases. */
public abstract class Command {
    private final String name;
    private String label;
    private List<String> aliases = new ArrayList<>();
    private String description = "";
    private String permission;
    private CommandMap commandMap;

    protected Command(String name) {
        this.name = name;
        this.label = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** By default completes the last argument with the names of the online players. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
        List<String> names = new ArrayList<>();
        if (args.length == 0) return names;
        for (Player player : Bukkit.getOnlinePlayers()) names.add(player.getName());
        List<String> matches = StringUtil.copyPartialMatches(args[args.length - 1], names, new ArrayList<>());
        matches.sort(String.CASE_INSENSITIVE_ORDER);
        return matches;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean setLabel(String label) {
        if (isRegistered()) return false;
        this.label = label == null ? "" : label;
        return true;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** True when the command has no permission or the sender holds one of its ";"-separated permissions. */
    public boolean testPermissionSilent(CommandSender target) {
        if (permission == null || permission.isEmpty()) return true;
        for (String p : permission.split(";")) {
            if (target.hasPermission(p)) return true;
        }
        return false;
    }

    /** Binds the command to the map; false when it is already held by another map. */
    public boolean register(CommandMap commandMap) {
        if (this.commandMap != null && this.commandMap != commandMap) return false;
        this.commandMap = commandMap;
        return true;
    }

    public boolean unregister(CommandMap commandMap) {
        if (this.commandMap != commandMap) return false;
        this.commandMap = null;
        return true;
    }

    public boolean isRegistered() {
        return commandMap != null;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Command setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}
