// Stand-in of the host for tests and the host example; not the real server.
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;
import com.destroystokyo.paper.profile.PlayerProfile;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A server in a folder that loads plug-ins (from their jar or the class path), joins players, runs
 * typed commands and advances ticks when told. What it logs is printed (when echo is on) and kept.
 */
public class StandInServer implements Server {
    private final File folder;
    private final Thread mainThread = Thread.currentThread();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Logger logger = logger("");
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInServicesManager servicesManager = new StandInServicesManager();
    /** Named as on the real server: plug-ins read this field by reflection. */
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final StandInHelpMap helpMap = new StandInHelpMap(commandMap);
    private final ConsoleSender console = new ConsoleSender(this);
    private final StandInWorld world = new StandInWorld("world");
    private final Map<UUID, StandInPlayer> players = new ConcurrentHashMap<>();
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private volatile Set<String> syncedCommands = Set.of();
    /** Whether log lines and what players are sent are printed to standard output. */
    public volatile boolean echo = true;

    /** Boots the server in the folder (made if missing) and makes it the one Bukkit returns. */
    public StandInServer(File folder) {
        this.folder = folder;
        folder.mkdirs();
        Bukkit.setServer(this);
        HandlerList.unregisterAll(); // nothing of an earlier server in this JVM listens any more
        File metrics = new File(folder, "plugins/bStats/config.yml");
        if (!metrics.exists()) {
            // A test host sends no metrics.
            YamlConfiguration config = new YamlConfiguration();
            config.set("enabled", false);
            try {
                config.save(metrics);
            } catch (IOException e) {
                logger.log(Level.WARNING, "Cannot write " + metrics, e);
            }
        }
        logger.info("Starting " + getName() + " version " + getVersion());
    }

    // ---- plug-ins

    /** What the stand-in knows of a plug-in it made; the plug-in's JavaPlugin reads it when constructed. */
    public static final class Loaded {
        private static final ThreadLocal<Loaded> PENDING = new ThreadLocal<>();
        public final StandInServer server;
        public final PluginDescriptionFile description;
        public final File dataFolder;
        public final Logger logger;
        private final Function<String, URL> resources;
        private JavaPlugin plugin;
        volatile boolean enabled;

        Loaded(StandInServer server, PluginDescriptionFile description, Function<String, URL> resources) {
            this.server = server;
            this.description = description;
            this.dataFolder = new File(server.folder, "plugins/" + description.getName());
            this.resources = resources;
            this.logger = server.logger("[" + description.getName() + "] ");
        }

        /** The entry of the plug-in being made; only the stand-in server makes plug-ins. */
        public static Loaded take(JavaPlugin plugin) {
            Loaded entry = PENDING.get();
            if (entry == null || entry.plugin != null) throw new IllegalStateException("Plug-ins are made by StandInServer.loadPlugin");
            entry.plugin = plugin;
            return entry;
        }

        public URL resource(String name) {
            return resources.apply(name);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** Loads the plug-in of a jar holding a plugin.yml and calls its onLoad; enable it with the plug-in manager. */
    public Plugin loadPlugin(File jar) throws IOException {
        byte[] yml;
        try (JarFile file = new JarFile(jar)) {
            ZipEntry entry = file.getEntry("plugin.yml");
            if (entry == null) throw new IOException(jar + " holds no plugin.yml");
            try (InputStream in = file.getInputStream(entry)) {
                yml = in.readAllBytes();
            }
        }
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        return load(yml, loader, loader::findResource);
    }

    /** Loads the plug-in named in a plugin.yml on the class path; its resources are read beside that file. */
    public Plugin loadPluginFromClasspath(String name) throws IOException {
        ClassLoader loader = getClass().getClassLoader();
        for (URL url : Collections.list(loader.getResources("plugin.yml"))) {
            byte[] yml;
            try (InputStream in = url.openStream()) {
                yml = in.readAllBytes();
            }
            if (new PluginDescriptionFile(new ByteArrayInputStream(yml)).getName().equals(name)) return load(yml, loader, resource -> {
                try {
                    return new URL(url, resource);
                } catch (MalformedURLException e) {
                    return null;
                }
            });
        }
        throw new IllegalArgumentException("No plugin.yml of " + name + " on the class path");
    }

    /** Loads and enables a stand-in plug-in listed in the resource standin-plugins.properties (Name=main class). */
    public Plugin enableStandIn(String name) throws IOException {
        ClassLoader loader = getClass().getClassLoader();
        Properties list = new Properties();
        try (InputStream in = loader.getResourceAsStream("standin-plugins.properties")) {
            if (in != null) list.load(in);
        }
        String main = list.getProperty(name);
        if (main == null) throw new IllegalArgumentException("No stand-in plug-in named " + name);
        Plugin plugin = load(new PluginDescriptionFile(name, "stand-in", main), loader, loader::getResource);
        pluginManager.enablePlugin(plugin);
        syncCommands();
        return plugin;
    }

    /** Loads the plug-in of a plugin.yml, whose "permissions" defaults then hold for every player. */
    private Plugin load(byte[] yml, ClassLoader loader, Function<String, URL> resources) {
        if (new Yaml().load(new ByteArrayInputStream(yml)) instanceof Map<?, ?> map && map.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, value) -> {
                if (value instanceof Map<?, ?> permission && permission.get("default") != null) {
                    pluginManager.permissionDefaults.put(name.toString().toLowerCase(Locale.ROOT), permission.get("default").toString());
                }
            });
        }
        return load(new PluginDescriptionFile(new ByteArrayInputStream(yml)), loader, resources);
    }

    private Plugin load(PluginDescriptionFile description, ClassLoader loader, Function<String, URL> resources) {
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalArgumentException(description.getName() + " is already loaded");
        }
        Loaded entry = new Loaded(this, description, resources);
        Loaded.PENDING.set(entry);
        JavaPlugin plugin;
        try {
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make the main class of " + description.getFullName(), e);
        } finally {
            Loaded.PENDING.remove();
        }
        pluginManager.add(plugin, entry);
        plugin.getLogger().info("Loading " + description.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while loading " + description.getFullName(), e);
        }
        return plugin;
    }

    /** Enables a loaded plug-in, then sends the commands to the players as the real server does after start. */
    public void enable(Plugin plugin) {
        pluginManager.enablePlugin(plugin);
        syncCommands();
    }

    /** Disables all plug-ins, the last loaded first. */
    public void stop() {
        logger.info("Stopping the server");
        pluginManager.disablePlugins();
    }

    // ---- players

    /** The player of that name (ignoring case) that was online or looked up before, else a new offline one. */
    public StandInPlayer player(String name) {
        for (StandInPlayer p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(id, k -> new StandInPlayer(this, name, k));
    }

    /**
     * Puts the player of that name online (the same UUID across rejoins) and fires PlayerJoinEvent; later joins,
     * also after a restart in the same folder, have played before (the server keeps world/playerdata/UUID.dat).
     */
    public StandInPlayer join(String name) {
        StandInPlayer player = player(name);
        if (online.contains(player)) return player;
        online.add(player);
        File data = new File(folder, "world/playerdata/" + player.getUniqueId() + ".dat");
        if (data.exists()) player.playedBefore = true;
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + player.getName() + " joined the game");
        broadcastEvent(event);
        player.playedBefore = true;
        try {
            data.getParentFile().mkdirs();
            data.createNewFile();
        } catch (IOException e) {
            logger.log(Level.WARNING, "Cannot write " + data, e);
        }
        if (event.getJoinMessage() != null) log(event.getJoinMessage());
        return player;
    }

    /** Fires PlayerQuitEvent, closes what the player has open and takes the player offline. */
    public void quit(StandInPlayer player) {
        if (!online.contains(player)) return;
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
        broadcastEvent(event);
        player.close(InventoryCloseEvent.Reason.DISCONNECT);
        online.remove(player);
        if (event.getQuitMessage() != null) log(event.getQuitMessage());
    }

    /** Every player that was online or looked up by name. */
    public Collection<StandInPlayer> players() {
        return new ArrayList<>(players.values());
    }

    public StandInWorld world() {
        return world;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(online));
    }

    /** The online player of that name, else the one whose name starts with it (the shortest such name). */
    @Override
    public Player getPlayer(String name) {
        Player found = null;
        for (Player p : online) {
            if (p.getName().equalsIgnoreCase(name)) return p;
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))
                    && (found == null || p.getName().length() < found.getName().length())) found = p;
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer known = players.get(id);
        if (known != null) return known;
        return new OfflinePlayer() {
            public String getName() {
                return null;
            }

            public UUID getUniqueId() {
                return id;
            }

            public boolean isOnline() {
                return false;
            }

            public boolean hasPlayedBefore() {
                return false;
            }

            public Player getPlayer() {
                return null;
            }
        };
    }

    @Override
    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    @Override
    public PlayerProfile createProfile(UUID id) {
        return new StandInProfile(id, null);
    }

    // ---- commands

    /** Runs a typed command line (with or without "/") as the sender. */
    public boolean dispatch(CommandSender sender, String line) {
        return dispatchCommand(sender, line.startsWith("/") ? line.substring(1) : line);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) return true;
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } catch (CommandException e) {
            logger.log(Level.SEVERE, e.getMessage(), e.getCause());
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
        }
        return false;
    }

    /**
     * The completions of a typed buffer: those of an AsyncTabCompleteEvent that a listener handled,
     * else the labels the sender may use (of the commands last synced) or the command's own completions.
     */
    public List<String> tabComplete(CommandSender sender, String buffer) {
        AsyncTabCompleteEvent event = new AsyncTabCompleteEvent(sender, buffer, buffer.startsWith("/"),
                sender instanceof Player p ? p.getLocation() : null);
        broadcastEvent(event);
        if (event.isCancelled()) return List.of();
        if (event.isHandled()) return event.getCompletions();
        String line = buffer.startsWith("/") ? buffer.substring(1) : buffer;
        List<String> completions = commandMap.tabComplete(sender, line);
        if (completions == null) return List.of();
        if (line.indexOf(' ') < 0) completions.removeIf(label -> !syncedCommands.contains(label.substring(1)));
        return completions;
    }

    /** Sends the command labels to the players (they complete labels from these); reached by reflection too. */
    void syncCommands() {
        syncedCommands = new HashSet<>(commandMap.getKnownCommands().keySet());
        helpMap.clear();
        helpMap.initializeCommands();
    }

    @Override
    public CommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public HelpMap getHelpMap() {
        return helpMap;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    // ---- ticks, events, services

    /** Advances n ticks, running the scheduled tasks due. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) scheduler.tick();
    }

    public void broadcastEvent(Event event) {
        pluginManager.callEvent(event);
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return scheduler::runTask;
    }

    @Override
    public StandInServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new StandInInventory(owner, type, title);
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    // ---- identity and log

    @Override
    public String getName() {
        return "Paper";
    }

    @Override
    public String getVersion() {
        return "git-Paper-1 (MC: 1.20.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** Keeps a line of the server log, printing it when echo is on. */
    public void log(String line) {
        log.add(line);
        print(line);
    }

    /** Prints a line when echo is on. */
    public void print(String line) {
        if (echo) System.out.println(line);
    }

    /** The lines logged so far. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** A logger whose records go to the server log as "prefix message" ("prefix LEVEL: message" above INFO). */
    private Logger logger(String prefix) {
        Logger result = new Logger(prefix.isEmpty() ? "Server" : prefix.trim(), null) {
        };
        result.setUseParentHandlers(false);
        result.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                StringBuilder line = new StringBuilder(prefix);
                if (record.getLevel().intValue() > Level.INFO.intValue()) line.append(record.getLevel()).append(": ");
                line.append(formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append('\n').append(trace.toString().stripTrailing());
                }
                log(line.toString());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return result;
    }
}
