/*
 * Builds the plugin's commands from config and installs them in the server's command map, all
 * inside the constructor. It first rewrites older top-level command keys into the
 * command-settings.commands section and saves once if anything moved. It then finds the CommandMap
 * and its known-command map, through API calls or through reflection when those methods are
 * missing, and registers one command for each enabled entry. unregisterCommand and
 * registeredCommands track what the plugin installed, and syncCommands and reinitializeHelpMap
 * push the result to clients and the help index.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.SimpleCommandMap;
import org.jetbrains.annotations.NotNull;

public final class CommandRegistry extends PluginComponent {

	/**
	 * This prefix is passed to CommandMap.register and gives each command a namespaced prefix:name
	 * label besides its plain one; unregisterCommand removes both keys.
	 */
	private final String fallbackPrefix;

	private CommandMap commandMap;
	private Map<String, Command> knownCommands;

	public boolean asyncTabCompleteSupported;

	public final ConcurrentHashMap<String, Command> registeredCommands;

	public CommandRegistry(@NotNull AdvancedKits plugin) {
		super(plugin);

		YamlDocument config = plugin.configManager.getFile(ConfigFile.CONFIG);

		// Migrate the legacy command layout into "command-settings.commands"
		boolean update = false;

		// Each legacy block runs only when its old key exists, so a config already in the new
		// layout passes through unchanged and update stays false.
		if (config.isString("permissions.main-command")) {
			update = true;
			config.set("command-settings.commands.admin.permission", config.getString("permissions.main-command"));
			config.remove("permissions");
		}

		if (config.isList("main-command-aliases")) {
			update = true;
			config.set("command-settings.commands.admin.aliases", config.getStringList("main-command-aliases"));
			config.remove("main-command-aliases");
		}

		if (config.isList("open-menu-commands")) {
			update = true;

			List<String> aliases = new ArrayList<>();

			boolean mainCommandSet = false;

			// Legacy entries have the form name;permission. The first entry supplies the command
			// name and permission, and each later entry contributes only its name as an alias. For
			// example, ["kits;kits.use", "kitmenu;other"] gives command kits, permission kits.use
			// and aliases [kitmenu].
			for (String section : config.getStringList("open-menu-commands")) {
				if (!mainCommandSet) {
					config.set("command-settings.commands.open-menu.command", section.split(";")[0]);
					config.set("command-settings.commands.open-menu.permission", section.split(";")[1]);
					mainCommandSet = true;
				} else {
					aliases.add(section.split(";")[0]);
				}
			}

			if (!aliases.isEmpty()) {
				config.set("command-settings.commands.open-menu.aliases", aliases);
			}

			config.remove("open-menu-commands");
		}

		if (config.isList("claim-kit-commands")) {
			update = true;

			List<String> aliases = new ArrayList<>();

			boolean mainCommandSet = false;

			for (String section : config.getStringList("claim-kit-commands")) {
				if (!mainCommandSet) {
					config.set("command-settings.commands.kit-claim.command", section.split(";")[0]);
					config.set("command-settings.commands.kit-claim.permission", section.split(";")[1]);
					mainCommandSet = true;
				} else {
					aliases.add(section.split(";")[0]);
				}
			}

			if (!aliases.isEmpty()) {
				config.set("command-settings.commands.kit-claim.aliases", aliases);
			}

			config.remove("claim-kit-commands");
		}

		if (config.isList("kit-preview-commands")) {
			update = true;

			List<String> aliases = new ArrayList<>();

			boolean mainCommandSet = false;

			for (String section : config.getStringList("kit-preview-commands")) {
				if (!mainCommandSet) {
					config.set("command-settings.commands.kit-preview.command", section.split(";")[0]);
					config.set("command-settings.commands.kit-preview.permission", section.split(";")[1]);
					mainCommandSet = true;
				} else {
					aliases.add(section.split(";")[0]);
				}
			}

			if (!aliases.isEmpty()) {
				config.set("command-settings.commands.kit-preview.aliases", aliases);
			}

			config.remove("kit-preview-commands");
		}

		if (update) {
			try {
				config.save();
				plugin.getLogger().info("Old config commands layout successfully merged.");
			} catch (IOException exception) {
				plugin.getLogger().severe("Failed to merge the old config commands layout.");
				exception.printStackTrace();
			}
		}

		fallbackPrefix = plugin.configManager.getFile(ConfigFile.CONFIG).getString("command-settings.fallback-prefix");
		registeredCommands = new ConcurrentHashMap<>();

		try {
			// Loading the Paper event class by name probes whether the server has it. If the class
			// is absent, ClassNotFoundException leaves the flag false and no tab-complete listener
			// is registered.
			Class.forName("com.destroystokyo.paper.event.server.AsyncTabCompleteEvent");
			asyncTabCompleteSupported = true;
			plugin.getServer().getPluginManager().registerEvents(new TabCompleteListener(plugin), plugin);
			plugin.getLogger().info("Enabled asynchronous tab completion support with PaperSpigot!");
		} catch (ClassNotFoundException ignored) {}

		try {
			// Bukkit.getCommandMap is missing on some server builds. There the call throws
			// NoSuchMethodError, and the map is read from the server's private commandMap field by
			// reflection instead.
			commandMap = Bukkit.getCommandMap();
		} catch (NoSuchMethodError exception) {
			Field bukkitCommandMap = null;

			try {
				bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			} catch (NoSuchFieldException ignored) {
			}

			bukkitCommandMap.setAccessible(true);

			try {
				commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
			} catch (IllegalAccessException ignored) {
			}
		}

		try {
			// When getKnownCommands is missing, the map is read from SimpleCommandMap's
			// knownCommands field, so the removals in unregisterCommand act on the command map's
			// own label table.
			knownCommands = commandMap.getKnownCommands();
		} catch (NoSuchMethodError exception) {
			Field knownCommands = null;

			try {
				knownCommands = SimpleCommandMap.class.getDeclaredField("knownCommands");
			} catch (NoSuchFieldException ignored) {
			}

			knownCommands.setAccessible(true);

			try {
				this.knownCommands = (Map<String, Command>) knownCommands.get(commandMap);
			} catch (IllegalAccessException ignored) {
			}
		}

		YamlDocument configFile = plugin.configManager.getFile(ConfigFile.CONFIG);
		String configPath = "command-settings.commands";

		// Each child key of command-settings.commands selects a command class. A key whose enabled
		// value is false is skipped, and a missing enabled value counts as enabled because only
		// Boolean.FALSE is tested.
		for (String key : configFile.getSection(configPath).getRoutesAsStrings(false)) {
			if (Boolean.FALSE.equals(configFile.getBoolean(configPath + "." + key + ".enabled")))
				continue;

			Command command = null;
			String commandName = configFile.getString(configPath + "." + key + ".command");

			switch (key) {
				case "admin":
					command = new KitCommand(commandName, plugin);
					break;
				case "open-menu":
					command = new KitMenuCommand(commandName, plugin);
					break;
				case "kit-claim":
					command = new ClaimKitCommand(commandName, plugin);
					break;
				case "kit-preview":
					command = new KitPreviewCommand(commandName, plugin);
					break;
			}

			if (command == null)
				continue;

			// Aliases, permission and description are applied only when they are present with the
			// expected type, so an empty alias list or a non-string permission leaves the
			// command's defaults in place.
			if (configFile.isList(configPath + "." + key + ".aliases") && !configFile.getStringList(configPath + "." + key + ".aliases").isEmpty())
				command.setAliases(configFile.getStringList(configPath + "." + key + ".aliases"));

			if (configFile.isString(configPath + "." + key + ".permission"))
				command.setPermission(configFile.getString(configPath + "." + key + ".permission"));

			if (configFile.isString(configPath + "." + key + ".description"))
				command.setDescription(configFile.getString(configPath + "." + key + ".description"));

			// Existing commands under the main name and under every alias are removed first.
			// Otherwise CommandMap.register would find the label taken and keep only the prefixed
			// form. Removing the main name also drops it from registeredCommands, while alias
			// removals do not.
			unregisterCommand(command.getName(), false);

			for (String alias : command.getAliases()) {
				unregisterCommand(alias, true);
			}

			commandMap.register(fallbackPrefix, command);
			registeredCommands.put(command.getName(), command);
		}

		syncCommands();
		reinitializeHelpMap();
	}

	/**
	 * Removes a label from the known-command map and does nothing when the label is absent. If the
	 * command found still reports itself registered, it is also unregistered, and both the plain
	 * key and the fallbackPrefix-qualified key are dropped. Pass alias as true for alias labels,
	 * so that registeredCommands, which is keyed by main names, is left alone.
	 */
	public final void unregisterCommand(@NotNull String name, boolean alias) {
		Command command;

		if ((command = knownCommands.get(name)) == null)
			return;

		if (command.isRegistered()) {
			command.unregister(commandMap);
		}

		knownCommands.remove(fallbackPrefix + ":" + name);
		knownCommands.remove(name);

		if (!alias)
			registeredCommands.remove(name);
	}

	public static void syncCommands() {
		try {
			// syncCommands is a server-class method found by reflection. If it is missing or
			// throws, the exception is swallowed and nothing is resent.
			Method syncCommandsMethod = Bukkit.getServer().getClass().getDeclaredMethod("syncCommands");
			syncCommandsMethod.setAccessible(true);
			syncCommandsMethod.invoke(Bukkit.getServer());
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
		}
	}

	private static void reinitializeHelpMap() {
		// The help map is cleared and then refilled by the server's initializeCommands, which is
		// found by reflection; if that lookup fails, the help map stays empty.
		Bukkit.getServer().getHelpMap().clear();
		try {
			Method initializeCommandsMethod = Bukkit.getServer().getHelpMap().getClass().getDeclaredMethod("initializeCommands");
			initializeCommandsMethod.setAccessible(true);
			initializeCommandsMethod.invoke(Bukkit.getServer().getHelpMap());
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
		}
	}
}
