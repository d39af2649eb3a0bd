/*
 * Registers the plugin's commands in the server's command map from the "command-settings.commands"
 * config section, after moving an older config layout into that section. The constructor runs in a
 * fixed order: migrate and save the config, read the fallback prefix, detect Paper's async
 * tab-complete event, get the command map and its known-commands map (directly or by reflection),
 * and finally call loadCommands. registeredCommands records what this class registered, keyed by
 * command name, so that unregisterAll removes exactly those commands. syncCommands is called after
 * each batch of changes so the server's command tree is updated.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.SimpleCommandMap;
import org.jetbrains.annotations.NotNull;

public final class CommandRegistrar extends PluginComponent {
  /**
   * Prefix passed to CommandMap.register, and also used to remove the "prefix:name" entries on
   * unregister.
   */
  private final String fallbackPrefix;
  private CommandMap commandMap;
  /**
   * The command map's own label-to-command map, edited directly to free labels before registering
   * and to drop them on unregister.
   */
  private Map<String, Command> knownCommands;
  /**
   * Set to true only when Paper's AsyncTabCompleteEvent class exists; in that case
   * TabCompleteListener is also registered.
   */
  public boolean asyncTabCompleteSupported;
  /**
   * A ConcurrentHashMap, so unregisterAll can remove entries while it iterates over the key set
   * without a ConcurrentModificationException.
   */
  public final Map<String, Command> registeredCommands;

  public CommandRegistrar(@NotNull AdvancedKits plugin) {
    super(plugin);
    YamlDocument yamlDocument;
    // migrate the old command layout into "command-settings.commands"
    boolean updated = false;
    // The old "permissions.main-command" value becomes the admin command's permission, and the
    // whole old "permissions" section is then removed.
    if ((yamlDocument = this.plugin.configFileStore.getFile(ConfigFile.CONFIG)).isString("permissions.main-command")) {
      updated = true;
      yamlDocument.set("command-settings.commands.admin.permission", yamlDocument.getString("permissions.main-command"));
      yamlDocument.remove("permissions");
    }
    if (yamlDocument.isList("main-command-aliases")) {
      updated = true;
      yamlDocument.set("command-settings.commands.admin.aliases", yamlDocument.getStringList("main-command-aliases"));
      yamlDocument.remove("main-command-aliases");
    }
    // Each old entry has the form "command;permission". The first entry supplies the command label
    // and permission; later entries add only their part before the first ';' as aliases. For
    // example, ["kits;kits.open", "kitmenu;x"] gives command "kits", permission "kits.open" and
    // aliases ["kitmenu"].
    if (yamlDocument.isList("open-menu-commands")) {
      updated = true;
      List<String> list = new ArrayList<>();
      boolean isFirst = false;
      for (String string : yamlDocument.getStringList("open-menu-commands")) {
        if (!isFirst) {
          yamlDocument.set("command-settings.commands.open-menu.command", string.split(";")[0]);
          yamlDocument.set("command-settings.commands.open-menu.permission", string.split(";")[1]);
          isFirst = true;

          continue;
        }
        list.add(string.split(";")[0]);
      }


      if (!list.isEmpty())
        yamlDocument.set("command-settings.commands.open-menu.aliases", list);
      yamlDocument.remove("open-menu-commands");
    }

    // The claim-command and preview-command lists are converted in the same way, each into its own
    // key under command-settings.commands.
    if (yamlDocument.isList("claim-kit-commands")) {
      updated = true;
      List<String> list = new ArrayList<>();
      boolean isFirst = false;
      for (String string : yamlDocument.getStringList("claim-kit-commands")) {
        if (!isFirst) {
          yamlDocument.set("command-settings.commands.kit-claim.command", string.split(";")[0]);
          yamlDocument.set("command-settings.commands.kit-claim.permission", string.split(";")[1]);
          isFirst = true;

          continue;
        }
        list.add(string.split(";")[0]);
      }


      if (!list.isEmpty())
        yamlDocument.set("command-settings.commands.kit-claim.aliases", list);
      yamlDocument.remove("claim-kit-commands");
    }

    if (yamlDocument.isList("kit-preview-commands")) {
      updated = true;
      List<String> list = new ArrayList<>();
      boolean isFirst = false;
      for (String string : yamlDocument.getStringList("kit-preview-commands")) {
        if (!isFirst) {
          yamlDocument.set("command-settings.commands.kit-preview.command", string.split(";")[0]);
          yamlDocument.set("command-settings.commands.kit-preview.permission", string.split(";")[1]);
          isFirst = true;

          continue;
        }
        list.add(string.split(";")[0]);
      }


      if (!list.isEmpty())
        yamlDocument.set("command-settings.commands.kit-preview.aliases", list);
      yamlDocument.remove("kit-preview-commands");
    }

    // The document is saved only if something was moved. A failed save is logged, and the
    // in-memory document still holds the new layout for this run.
    if (updated) {
      this.plugin.getLogger().info("Old config commands layout successfully merged.");
      try {
        yamlDocument.save();
      } catch (IOException e) {

        this.plugin.getLogger().severe("Failed to merge the old config commands layout.");
        e.printStackTrace();
      }
    }
    // Read after the migration, so the value comes from the updated document.
    this.fallbackPrefix = this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("command-settings.fallback-prefix");
    this.registeredCommands = new ConcurrentHashMap<>();

    try {
      // Looking the class up by name detects Paper without linking against it. On other servers
      // the exception is swallowed and asyncTabCompleteSupported stays false.
      Class.forName("com.destroystokyo.paper.event.server.AsyncTabCompleteEvent");

      this.asyncTabCompleteSupported = true;


      this.plugin.getServer().getPluginManager().registerEvents(new TabCompleteListener(this.plugin), this.plugin);
    } catch (ClassNotFoundException classNotFoundException) {
    }

    // fall back to reflection on servers without Bukkit.getCommandMap()
    try {
      this.commandMap = Bukkit.getCommandMap();

    } catch (NoSuchMethodError noSuchMethodError) {
      Field field = null;

      try {
        // The reflective path reads the private "commandMap" field declared on the server
        // implementation's class.
        field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
      } catch (NoSuchFieldException noSuchFieldException) {
      }


      field.setAccessible(true);

      try {
        this.commandMap = (CommandMap) field.get(Bukkit.getServer());
      } catch (IllegalAccessException illegalAccessException) {

      }
    }

    try {
      // Servers without getKnownCommands fall back to reading SimpleCommandMap's "knownCommands"
      // field from the command map instance.
      this.knownCommands = this.commandMap.getKnownCommands();

    } catch (NoSuchMethodError noSuchMethodError) {
      Field field = null;

      try {
        field = SimpleCommandMap.class.getDeclaredField("knownCommands");
      } catch (NoSuchFieldException noSuchFieldException) {
      }


      field.setAccessible(true);

      try {
        this.knownCommands = (Map<String, Command>) field.get(this.commandMap);
      } catch (IllegalAccessException illegalAccessException) {
      }
    }


    // Runs last, because registration needs commandMap, knownCommands and fallbackPrefix to be
    // set.
    loadCommands();
  }


  private void loadCommands() {
    YamlDocument config = this.plugin.configFileStore.getFile(ConfigFile.CONFIG);
    String section;
    // Each key in the section is a command id. Only "admin", "open-menu", "kit-claim" and
    // "kit-preview" map to a command class; any other key is skipped.
    List<String> commands = config.getSection(section = "command-settings.commands").getKeys().stream().map(Object::toString).collect(Collectors.toList());
    for (String command : commands) {
      // Boolean.FALSE.equals is true only for an explicit false, so an absent or null value leaves
      // the command enabled.
      if (Boolean.FALSE.equals(config.getBoolean(section + "." + command + ".enabled")))
        continue;
      Command cmd = null;
      String label = config.getString(section + "." + command + ".command");
      switch (command) {
        case "admin":
          cmd = new KitCommand(label, this.plugin);
          break;
        case "open-menu":
          cmd = new KitMenuCommand(label, this.plugin);
          break;
        case "kit-claim":
          cmd = new ClaimKitCommand(label, this.plugin);
          break;
        case "kit-preview":
          cmd = new KitPreviewCommand(label, this.plugin);
          break;
        default:
          break;
      }
      if (cmd != null) {

        // Aliases are applied only from a non-empty list, and permission and description only when
        // they are set as strings; otherwise the command keeps its own defaults.
        if (config.isList(section + "." + command + ".aliases") && !(
                config.getStringList(section + "." + command + ".aliases")).isEmpty())
          cmd.setAliases(config.getStringList(section + "." + command + ".aliases"));
        if (config.isString(section + "." + command + ".permission"))
          cmd.setPermission(config.getString(section + "." + command + ".permission"));
        if (config.isString(section + "." + command + ".description"))
          cmd.setDescription(config.getString(section + "." + command + ".description"));
        registerCommand(cmd);
      }
    }
    // Updates the server's command tree once, after all registrations are done.
    syncCommands();
    // rebuild the help topics so the new commands show up
    Bukkit.getServer().getHelpMap().clear();
    try {
      // initializeCommands is called by reflection on the help map's class to refill the map that
      // was just cleared. Any reflective failure is ignored.
      Method method = Bukkit.getServer().getHelpMap().getClass().getDeclaredMethod("initializeCommands", new Class[0]);

      method.setAccessible(true);


      method.invoke(Bukkit.getServer().getHelpMap(), new Object[0]);
    } catch (NoSuchMethodException|java.lang.reflect.InvocationTargetException|IllegalAccessException reflectiveOperationException) {


    }
  }


  public final void unregisterAll() {
    // Each name is unregistered with isAlias false, so it also leaves registeredCommands;
    // syncCommands then runs once for the whole batch.
    for (String command : this.registeredCommands.keySet())
      unregisterCommand(command, false);
    syncCommands();
  }


  private void registerCommand(@NotNull Command command) {
    // The name and every alias are freed first, so CommandMap.register can take the plain labels
    // rather than only the "prefix:label" form it uses when a label is already taken.
    unregisterCommand(command.getName(), false);
    for (String alias : command.getAliases())
      unregisterCommand(alias, true);
    this.commandMap.register(this.fallbackPrefix, command);
    this.registeredCommands.put(command.getName(), command);
  }


  private void unregisterCommand(@NotNull String name, boolean isAlias) {
    Command command;
    // Does nothing if the label is not known. The plain entry and the prefixed entry are both
    // removed. Aliases are kept out of registeredCommands removal because that map is keyed by
    // command names only.
    if ((command = this.knownCommands.get(name)) != null) {
      if (command.isRegistered())
        command.unregister(this.commandMap);
      this.knownCommands.remove(this.fallbackPrefix + ":" + name);
      this.knownCommands.remove(name);
      if (!isAlias)
        this.registeredCommands.remove(name);
    }
  }


  private static void syncCommands() {
    try {
      Method method;
      (method = Bukkit.getServer().getClass().getDeclaredMethod("syncCommands", new Class[0])).setAccessible(true);


      method.invoke(Bukkit.getServer(), new Object[0]);
    } catch (NoSuchMethodException|java.lang.reflect.InvocationTargetException|IllegalAccessException reflectiveOperationException) {
    }
  }
}
