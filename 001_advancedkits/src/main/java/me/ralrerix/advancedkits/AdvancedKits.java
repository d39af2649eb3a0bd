/*
 * Enables and disables a server plugin that provides kits, menus, vouchers and user storage, and
 * exposes its managers through the AdvancedKitsAPI interface. onEnable runs a fixed sequence: a
 * remote access check, a server-version check, runtime library loading, config loading, choice of
 * storage backend from "storage.database", manager construction, listener registration, a periodic
 * save task, and then publication of this object to the API holder. The `enabled` flag and the
 * static `instance` are the state shared between the two lifecycle methods. onDisable uses
 * `enabled` to choose between a full teardown and a short force-disable path, and reload() simply
 * runs both in sequence. formatDuration turns a millisecond count into text built from
 * configurable unit templates.
 */
package me.ralrerix.advancedkits;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.api.AdvancedKitsAPI;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.configuration.ConfigManager;
import me.ralrerix.advancedkits.api.economy.EconomyManager;
import me.ralrerix.advancedkits.api.kit.KitManager;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerManager;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerType;
import me.ralrerix.advancedkits.api.user.UserManager;
import me.ralrerix.advancedkits.libs.bstats.bukkit.Metrics;
import me.ralrerix.advancedkits.libs.bstats.charts.SimplePie;
import me.ralrerix.advancedkits.libs.libby.BukkitLibraryManager;
import me.ralrerix.advancedkits.libs.libby.Library;
import me.ralrerix.advancedkits.libs.libby.LibraryManager;
import me.ralrerix.advancedkits.libs.libby.PaperLibraryManager;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;
import me.ralrerix.advancedkits.proguard.ClassChecker;
import me.ralrerix.advancedkits.proguard.CommandRegistry;
import me.ralrerix.advancedkits.proguard.ConfigFileManager;
import me.ralrerix.advancedkits.proguard.ConfigGrantTriggerManager;
import me.ralrerix.advancedkits.proguard.DatabaseConnector;
import me.ralrerix.advancedkits.proguard.Distribution;
import me.ralrerix.advancedkits.proguard.EconomyManagerImpl;
import me.ralrerix.advancedkits.proguard.ExecutorTaskScheduler;
import me.ralrerix.advancedkits.proguard.FireworkLauncher;
import me.ralrerix.advancedkits.proguard.H2ConnectionProvider;
import me.ralrerix.advancedkits.proguard.HookManager;
import me.ralrerix.advancedkits.proguard.HookType;
import me.ralrerix.advancedkits.proguard.ItemStackBuilder;
import me.ralrerix.advancedkits.proguard.KitManagerImpl;
import me.ralrerix.advancedkits.proguard.KitMenuManager;
import me.ralrerix.advancedkits.proguard.KitMenuSettings;
import me.ralrerix.advancedkits.proguard.KitPreviewManager;
import me.ralrerix.advancedkits.proguard.KitTriggerListener;
import me.ralrerix.advancedkits.proguard.KitInventoryClickListener;
import me.ralrerix.advancedkits.proguard.InventoryCloseListener;
import me.ralrerix.advancedkits.proguard.InventoryDragListener;
import me.ralrerix.advancedkits.proguard.MariaDbConnectionProvider;
import me.ralrerix.advancedkits.proguard.MenuFillerManager;
import me.ralrerix.advancedkits.proguard.MongoStorage;
import me.ralrerix.advancedkits.proguard.MySqlConnectionProvider;
import me.ralrerix.advancedkits.proguard.ParticleManager;
import me.ralrerix.advancedkits.proguard.PlaceholderUtils;
import me.ralrerix.advancedkits.proguard.PlayerDeathListener;
import me.ralrerix.advancedkits.proguard.PlayerJoinListener;
import me.ralrerix.advancedkits.proguard.PlayerQuitListener;
import me.ralrerix.advancedkits.proguard.PlayerRespawnListener;
import me.ralrerix.advancedkits.proguard.PlayerTeleportListener;
import me.ralrerix.advancedkits.proguard.PluginDisableListener;
import me.ralrerix.advancedkits.proguard.PluginEnableListener;
import me.ralrerix.advancedkits.proguard.AnvilResultListener;
import me.ralrerix.advancedkits.proguard.FireworkDamageListener;
import me.ralrerix.advancedkits.proguard.PreviewMenuRegistry;
import me.ralrerix.advancedkits.proguard.PreviewTaskManager;
import me.ralrerix.advancedkits.proguard.PostgreSqlConnectionProvider;
import me.ralrerix.advancedkits.proguard.RegionizedSupport;
import me.ralrerix.advancedkits.proguard.SaveUsersTask;
import me.ralrerix.advancedkits.proguard.SoundPlayer;
import me.ralrerix.advancedkits.proguard.SqlDataStore;
import me.ralrerix.advancedkits.proguard.SqliteConnectionProvider;
import me.ralrerix.advancedkits.proguard.UpdateChecker;
import me.ralrerix.advancedkits.proguard.UserManagerImpl;
import me.ralrerix.advancedkits.proguard.VoucherManager;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and API implementation; every manager lives in a field that onEnable fills in
 * order, so a field stays null if enabling returned before reaching its assignment.
 */
@SuppressWarnings("all")
public class AdvancedKits extends JavaPlugin implements AdvancedKitsAPI {

    /**
     * Set partway through onEnable, after the libraries load and before the managers are built,
     * and cleared in both branches of onDisable, so getInstance() returns null before enabling,
     * after disabling and after a force-disable.
     */
    private static AdvancedKits instance;

    public LibraryManager libraryManager;

    public PreviewTaskManager previewTaskManager;
    public CommandRegistry commandRegistry;

    public FireworkLauncher fireworkLauncher;
    public MenuFillerManager menuFillerManager;
    public KitMenuManager kitMenuManager;
    public PreviewMenuRegistry previewMenuRegistry;

    public KitPreviewManager kitPreviewManager;
    public KitManagerImpl kitManager;

    private EconomyManagerImpl economyManager;

    public ConfigFileManager configManager;

    public VoucherManager voucherManager;

    private SaveUsersTask dataSaveTask;
    public SoundPlayer soundPlayer;
    public ParticleManager particleManager;

    public HookManager hookManager;
    public UserManagerImpl userManager;
    public SqlDataStore databaseManager;

    private ConfigGrantTriggerManager grantTriggerManager;

    public MongoStorage mongoStorage;

    public KitMenuSettings kitMenuSettings;
    /**
     * Becomes true only as the last step of onEnable, so every early return leaves it false;
     * onDisable reads it to avoid touching managers that were never created.
     */
    private boolean enabled = false;
    /**
     * Created only on servers that are not regionized, which is why onDisable null-checks it
     * before shutdown.
     */
    private me.ralrerix.advancedkits.libs.bstats.bukkit.Metrics metrics;
    public ExecutorTaskScheduler taskScheduler;

    @Override
    public void onEnable() {
        // The leading escape sequence is the ANSI code for cyan text, written straight to standard
        // output rather than through the plugin logger.
        System.out.println("\u001b[36m[releases.example] - SAMPLE");

        // Runs before everything else, including the timer start; a RuntimeException from it
        // propagates out of onEnable, while network failures are swallowed inside it.
        loadConfig0();
        final long start = System.currentTimeMillis();

        // The presence of this event class serves as the minimum-version test; when it is missing
        // the error is logged and the plugin disables itself before any library is loaded.
        boolean supported = ClassChecker.isClassPresent("org.bukkit.event.entity.FireworkExplodeEvent");
        if(!supported) {
            getLogger().severe("Your server version is not supported. Minimum supported version is 1.8.8");
        }

        if (!supported) {
            // disablePlugin calls back into onDisable while `enabled` is still false, so only the
            // force-disable branch runs there.
            shutdownPlugin();
            return;
        }

        // The Paper library manager is tried only when Paper's plugin class loader exists; any
        // exception from its constructor leaves libraryManager null, and the check below then
        // falls back to the Bukkit manager.
        if(ClassChecker.isClassPresent("io.papermc.paper.plugin.entrypoint.classloader.PaperPluginClassLoader")) {
            try {
                libraryManager = new PaperLibraryManager(this, "libraries");
            } catch(Exception ex) {

            }
        }
        if(libraryManager == null) {
            libraryManager = new BukkitLibraryManager(this, "libraries");
        }

        // The two YAML libraries are loaded before ConfigFileManager reads the files at 170, and
        // the remaining libraries are loaded after it; each relocate call moves the library's
        // package prefix under this plugin's libs package so it does not clash with copies loaded
        // by other plugins.
        libraryManager.loadLibrary(Library.builder()
                .groupId("dev{}dejvokep")
                .artifactId("boosted-yaml")
                .version("1.3.7")
                .relocate("dev{}dejvokep{}boostedyaml", "me{}ralrerix{}advancedkits{}libs{}boostedyaml")
                .repository("https://repo1.maven.org/maven2/")
                .build());

        libraryManager.loadLibrary(Library.builder()
                .groupId("com{}github{}NEZNAMY")
                .artifactId("YamlAssist")
                .version("1.0.5")
                .relocate("me{}neznamy{}yamlassist", "me{}ralrerix{}advancedkits{}libs{}yamlassist")
                .repository("https://jitpack.io/")
                .build());

        this.configManager = new ConfigFileManager(this);
        // A false result returns without calling shutdownPlugin, leaving `enabled` false and no
        // managers created, so a later onDisable takes the force-disable branch.
        boolean success = configManager.loadFiles();

        if (!success) {
            return;
        }

        libraryManager.loadLibrary(Library.builder()
                .groupId("com{}google{}code{}gson")
                .artifactId("gson")
                .version("2.11.0")
                .relocate("com{}google{}gson", "me{}extremall{}advancedkits{}libs{}gson")
                .repository("https://repo1.maven.org/maven2/")
                .build());

        // The second relocate maps gson to the same target prefix used for the gson library at
        // 176, so the NBT library's references resolve to that relocated copy.
        libraryManager.loadLibrary(Library.builder()
                .groupId("de{}tr7zw")
                .artifactId("item-nbt-api")
                .version("2.13.2")
                .relocate("de{}tr7zw{}changeme{}nbtapi", "me{}ralrerix{}advancedkits{}libs{}nbtapi")
                .relocate("com{}google{}gson", "me{}extremall{}advancedkits{}libs{}gson")
                .repository("https://repo.codemc.io/repository/maven-public/")
                .build());

        libraryManager.loadLibrary(Library.builder()
                .groupId("com{}github{}cryptomorin")
                .artifactId("XSeries")
                .version("11.3.0")
                .relocate("com{}cryptomorin{}xseries", "me{}ralrerix{}advancedkits{}libs{}xseries")
                .repository("https://repo1.maven.org/maven2/")
                .build());

        libraryManager.loadLibrary(Library.builder()
                .groupId("com{}eatthepath")
                .artifactId("fast-uuid")
                .version("0.2.0")
                .relocate("com{}eatthepath", "me{}ralrerix{}advancedkits{}libs{}fastuuid")
                .repository("https://repo1.maven.org/maven2/")
                .build());

        // This artifact resolves its transitive dependencies; the MiniMessage artifact below is
        // relocated to the same kyori prefix so both share one set of relocated classes.
        libraryManager.loadLibrary(Library.builder()
                .groupId("net{}kyori")
                .artifactId("adventure-platform-bukkit")
                .version("4.3.4")
                .relocate("net{}kyori", "me{}extremall{}advancedkits{}libs{}kyori")
                .resolveTransitiveDependencies(true)
                .repository("https://repo1.maven.org/maven2/")
                .build());
        libraryManager.loadLibrary(Library.builder()
                .groupId("net{}kyori")
                .artifactId("adventure-text-minimessage")
                .version("4.17.0")
                .relocate("net{}kyori", "me{}extremall{}advancedkits{}libs{}kyori")
                .repository("https://repo1.maven.org/maven2/")
                .build());

        // These NBT-library settings run after the library is loaded at 184 and route its log
        // output to this plugin's logger.
        MinecraftVersion.disableBStats();
        MinecraftVersion.disablePackageWarning();
        MinecraftVersion.replaceLogger(getLogger());

        // Assigned before the managers are constructed, so anything they call through
        // getInstance() during construction sees this object.
        instance = this;

        // Cleared on every enable, including the one inside reload(), so items cached during an
        // earlier run are dropped.
        ItemStackBuilder.cache.clear();
        // A fresh scheduler is created on every enable; onDisable shuts down the previous one, as
        // does the failed-connection path below.
        this.taskScheduler = new ExecutorTaskScheduler();

        // The return value is discarded.
        MinecraftVersion.getVersion();

        this.kitMenuSettings = new KitMenuSettings(this);

        // The value defaults to "YAML" and is upper-cased, so "mysql" in the config matches the
        // "MYSQL" case; a value that matches no case in the switch below leaves both the provider
        // and mongoStorage null.
        final String databaseType = configManager.getFile(ConfigFile.CONFIG)
                .getString("storage.database", "YAML")
                .toUpperCase();

        // Suffix matching selects SQLITE, MYSQL and POSTGRESQL through "SQL" and MARIADB and
        // MONGODB through "DB", while H2 matches neither; SLF4J is fetched only when either of its
        // two classes is missing from the server.
        if(databaseType.endsWith("SQL") || databaseType.endsWith("DB")) {
            if (!ClassChecker.isClassPresent("org.slf4j.Logger") || !ClassChecker.isClassPresent("org.slf4j.LoggerFactory")) {
                String version = "2.0.16";

                // Load SLF4J library
                libraryManager.loadLibrary(Library.builder()
                        .groupId("org{}slf4j")
                        .artifactId("slf4j-simple")
                        .version(version)
                        .repository("https://repo1.maven.org/maven2/")
                        .build());

                libraryManager.loadLibrary(Library.builder()
                        .groupId("org{}slf4j")
                        .artifactId("slf4j-api")
                        .version(version)
                        .repository("https://repo1.maven.org/maven2/")
                        .build());
            }

            // MONGODB fails this test, but SQLITE passes it. The pool version follows the Java
            // major version: "1.8.0_392" starts with "1", so the second part 8 is used and 8 < 11
            // selects "4.0.3"; "17.0.2" yields 17, which selects "6.0.0".
            if(databaseType.endsWith("SQL") || databaseType.equals("MARIADB")) {
                libraryManager.loadLibrary(Library.builder()
                        .groupId("com{}zaxxer")
                        .artifactId("HikariCP")
                        .version(((System.getProperty("java.version").split("\\."))[0].equals("1") ? Integer.parseInt(System.getProperty("java.version").split("\\.")[1]) : Integer.parseInt(System.getProperty("java.version").split("\\.")[0])) >= 11 ? "6.0.0" : "4.0.3")
                        .relocate("com{}zaxxer{}hikari", "me{}ralrerix{}advancedkits{}libs{}hikari")
                        .repository("https://repo1.maven.org/maven2/")
                        .build());
            }
        }

        DatabaseConnector connectionProvider = null;
        // H2 and MongoDB load their drivers only inside their own case. MONGODB connects
        // immediately and never sets connectionProvider, so the availability check below does not
        // apply to it.
        switch (databaseType) {
            case "SQLITE":
                connectionProvider = new SqliteConnectionProvider(this);
                break;
            case "H2":
                libraryManager.loadLibrary(Library.builder()
                        .groupId("com{}h2database")
                        .artifactId("h2")
                        .version("2.2.220")
                        .relocate("org{}h2", "me{}extremall{}advancedkits{}libs{}h2")
                        .repository("https://repo1.maven.org/maven2/")
                        .build());
                connectionProvider = new H2ConnectionProvider();
                break;
            case "MYSQL":
                connectionProvider = new MySqlConnectionProvider(this);
                break;
            case "MARIADB":
                connectionProvider = new MariaDbConnectionProvider(this);
                break;
            case "POSTGRESQL":
                connectionProvider = new PostgreSqlConnectionProvider(this);
                break;
            case "MONGODB":
                // The driver's transitive dependencies are resolved, but slf4j-api is excluded
                // because the branch at 242 already handles SLF4J.
                this.libraryManager.loadLibrary(Library.builder()
                        .groupId("org{}mongodb")
                        .artifactId("mongodb-driver-sync")
                        .version("5.2.0")
                        .relocate("com{}mongodb", "me{}ralrerix{}advancedkits{}libs{}mongodb")
                        .relocate("org{}bson", "me{}extremall{}advancedkits{}libs{}bson")
                        .repository("https://repo1.maven.org/maven2/")
                        .resolveTransitiveDependencies(true)
                        .excludeTransitiveDependency("org.slf4j", "slf4j-api")
                        .build());
                this.mongoStorage = new MongoStorage(this);
                this.mongoStorage.connect();
                break;
            default:
                break;
        }

        // A provider that reports itself unavailable stops enabling before any manager or listener
        // is created. Its pool and the executor made above are released first, as onDisable skips
        // them.
        if (connectionProvider != null) {
            if (!connectionProvider.isAvailable()) {
                getLogger().severe("Failed to connect to the " + databaseType + " database.");
                connectionProvider.disconnect();
                taskScheduler.shutdown();
                shutdownPlugin();
                return;
            }
            // Only SQL-style providers get a SqlDataStore; for MONGODB and YAML databaseManager
            // stays null, which onDisable checks.
            this.databaseManager = new SqlDataStore(this, connectionProvider);
        }

        getLogger().info("Successfully connected to the " + databaseType + " database!");

        // grantTriggerManager and voucherManager must be set before the listener block below,
        // because the checks at 363 and 366 read them.
        this.economyManager = new EconomyManagerImpl(this);
        hookManager = new HookManager(this);
        this.previewTaskManager = new PreviewTaskManager(this);
        this.commandRegistry = new CommandRegistry(this);
        this.fireworkLauncher = new FireworkLauncher(this);
        this.menuFillerManager = new MenuFillerManager(this);
        this.previewMenuRegistry = new PreviewMenuRegistry(this);
        this.kitPreviewManager = new KitPreviewManager(this);
        this.kitManager = new KitManagerImpl(this);
        this.kitMenuManager = new KitMenuManager(this);
        this.soundPlayer = new SoundPlayer(this);
        this.particleManager = new ParticleManager(this);
        this.userManager = new UserManagerImpl(this);
        this.voucherManager = new VoucherManager(this);
        this.grantTriggerManager = new ConfigGrantTriggerManager(this);

        PluginManager pluginManager = getServer().getPluginManager();
        // Menu clicks, closes and drags, along with player join and quit, are always listened to;
        // the listeners that follow depend on settings or configured content.
        pluginManager.registerEvents(new KitInventoryClickListener(this), this);
        pluginManager.registerEvents(new InventoryCloseListener(this), this);
        pluginManager.registerEvents(new InventoryDragListener(this), this);
        pluginManager.registerEvents(new PlayerJoinListener(this), this);
        pluginManager.registerEvents(new PlayerQuitListener(this), this);

        // Death and teleport listeners are added only when returning to the previous menu is
        // enabled and the server lacks close-reason support.
        if (kitMenuSettings.backToPreviousMenu) {
            if(!kitMenuSettings.supportsCloseReason) {
                pluginManager.registerEvents(new PlayerDeathListener(this), this);
                pluginManager.registerEvents(new PlayerTeleportListener(this), this);
            }
        }
        pluginManager.registerEvents(new PluginDisableListener(this), this);
        pluginManager.registerEvents(new PluginEnableListener(this), this);
        pluginManager.registerEvents(new FireworkDamageListener(this), this);
        // Registration happens only during enable, so ON_RESPAWN triggers added to the config
        // while this listener is absent take effect only after another enable, such as reload().
        if (!getGrantTriggerManager().getGrantTriggers(GrantTriggerType.ON_RESPAWN).isEmpty()) {
            pluginManager.registerEvents(new PlayerRespawnListener(this), this);
        }
        // The anvil listener needs three conditions: disable-anvil-rename on, nbt-tags enabled,
        // and the PrepareAnvilEvent class present; each missing condition gets its own warning.
        if (!voucherManager.getVouchers().isEmpty()) {
            pluginManager.registerEvents(new KitTriggerListener(this), this);
            if (configManager.getFile(ConfigFile.CONFIG).getBoolean("voucher-settings.disable-anvil-rename")) {
                if (configManager.getFile(ConfigFile.CONFIG).getBoolean("voucher-settings.nbt-tags.enabled")) {
                    if (ClassChecker.isClassPresent("org.bukkit.event.inventory.PrepareAnvilEvent")) {
                        pluginManager.registerEvents(new AnvilResultListener(this), this);
                    } else {
                        getLogger().warning("Anvil renaming for vouchers is disabled, but your server version doesn't support this feature. Update to 1.9.4 or newer.");
                    }
                } else {
                    getLogger().warning("Anvil renaming for vouchers is disabled, but NBT tags are not enabled. Enable NBT tags for proper functionality.");
                }
            }
        }

        this.dataSaveTask = new SaveUsersTask(this);
        // The interval is given in ticks and converted at 50 ms per tick: 1200 ticks gives a first
        // run after 60000 ms and then one every 60000 ms. A value of 0 or less schedules no
        // periodic save.
        long period = this.configManager.getFile(ConfigFile.CONFIG).getLong("data-save-interval-ticks");
        if (period >= 1) {
            this.taskScheduler.runTimer(this.dataSaveTask, period * 50, period * 50, TimeUnit.MILLISECONDS);
        }

        try {
            // Writes this object into the static INSTANCE field of the API's holder class through
            // reflection; either caught exception is ignored, leaving the holder unchanged.
            Field instanceField = AdvancedKitsAPI.InstanceHolder.class.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            instanceField.set(null, this);
            instanceField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
        }

        if (this.configManager.getFile(ConfigFile.CONFIG).getBoolean("check-for-updates")) {
            // The callback treats any case-insensitive mismatch between the installed version
            // string and the fetched one as an available update, and prints the download link from
            // Distribution.
            new UpdateChecker(this, "90054")
                    .checkForUpdates(version -> {
                        if (getDescription().getVersion().equalsIgnoreCase(version)) {
                            getLogger().info("There is not a new update available.");
                            return;
                        }
                        getLogger().info("There is a new update available.");
                        getLogger().info("Current installed version: v" + getDescription().getVersion());
                        getLogger().info("Latest available version: v" + version);
                        getLogger().info("Download link: " + Distribution.getMarketplace().downloadURL);
                    });
        }

        // The custom chart reports the marketplace display name from Distribution.
        if(!RegionizedSupport.isRegionizedServer()) {
            this.metrics = new Metrics(this, 11057);
            this.metrics.addCustomChart(new SimplePie("downloadPlatform", () -> {
                return Distribution.getMarketplace().displayName;
            }));
        }

        // Placed after every step that can return early, so `true` means the whole sequence
        // completed.
        enabled = true;

        final long took = System.currentTimeMillis() - start;
        getLogger().info("Successfully enabled in " + NumberFormat.getInstance().format(took) + " ms!");
    }

    @Override
    public void onDisable() {
        final long start = System.currentTimeMillis();

        // Force-disable path used when onEnable never finished: only the static instance is
        // cleared, because the managers, scheduler and registry may be null.
        if (!enabled) {
            final long took = System.currentTimeMillis() - start;
            instance = null;
            getLogger().info("Successfully force-disabled in " + NumberFormat.getInstance().format(took) + " ms!");
            return;
        }
        if(metrics != null) metrics.shutdown();

        // The scheduler stops first, so the periodic save task cannot run alongside the final save
        // at 461.
        taskScheduler.shutdown();
        // Removes every registered hook of every hook type.
        for(HookType type : HookType.values()) {
            for(String key : hookManager.getHooks(type).keySet()) {
                hookManager.unhook(type, key);
            }
        }

        // Kit menus close for all online players first, then all previews, then category menus;
        // refreshPlayerKits uses the same order for a single player.
        for (Player player : kitMenuManager.plugin.getServer().getOnlinePlayers()) {
            kitMenuManager.closeKitsMenu(player, true, true);
        }
        kitPreviewManager.closeAllPreviews(true, true);
        for (Player player : kitMenuManager.plugin.getServer().getOnlinePlayers()) {
            kitMenuManager.closeCategoryMenu(player, true, true);
        }

        {
            // Each command is unregistered along with its aliases, and the server's command list
            // is synced once after the loop instead of once per command.
            for (Map.Entry<String, Command> pair : commandRegistry.registeredCommands.entrySet()) {
                commandRegistry.unregisterCommand(pair.getKey(), false);
                for(String alias : pair.getValue().getAliases()) {
                    commandRegistry.unregisterCommand(alias, true);
                }
            }
            CommandRegistry.syncCommands();
        }

        // Removes every listener registered in onEnable, including the conditional ones.
        HandlerList.unregisterAll(this);

        // Online users are saved before the storage connections close below, so the save still has
        // an open backend.
        userManager.saveOnlineUsers();
        if (this.databaseManager != null) {
            this.databaseManager.provider.disconnect();
        }

        if(this.mongoStorage != null) {
            this.mongoStorage.client.close();
        }

        // Resetting both lets the onEnable that follows in reload() start from the same state as a
        // first enable.
        enabled = false;
        instance = null;

        final long took = System.currentTimeMillis() - start;
        getLogger().info("Successfully disabled in " + NumberFormat.getInstance().format(took) + " ms!");

    }

    /**
     * Closes the kits menu, preview and category menu for one player, in the same order onDisable
     * uses for everyone.
     */
    public final void refreshPlayerKits(Player player) {
        kitMenuManager.closeKitsMenu(player, true, true);
        kitPreviewManager.closePreview(player, true, true);
        kitMenuManager.closeCategoryMenu(player, true, true);
    }

    @Override
    public void reload() {
        this.onDisable();
        this.onEnable();
    }

    public static AdvancedKits getInstance() {
        return instance;
    }

    /**
     * Durations under one whole second return the "finish" text. Otherwise each unit starts from
     * its "no-*" template filled with 0 and is replaced by the singular template when the count is
     * exactly 1, or the plural template when it is higher. Negative input such as -5000 gives a
     * seconds value of -5, which matches neither branch, so every "no-*" template is kept.
     */
    public final String formatDuration(long timeRemainingMillis) {
        if (TimeUnit.MILLISECONDS.toSeconds(timeRemainingMillis) == 0) {
            return this.configManager.getFile(ConfigFile.CONFIG).getString("time-units.finish");
        }

        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        String daysString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.no-days"), "{number}",
                String.valueOf(days));
        String hoursString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.no-hours"), "{number}",
                String.valueOf(hours));
        String minutesString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.no-minutes"), "{number}",
                String.valueOf(minutes));
        String secondsString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.no-seconds"), "{number}",
                String.valueOf(seconds));

        // Each unit keeps only its remainder after the larger units: 90061000 ms gives 1 day, 25 -
        // 24 = 1 hour, 1501 - 1500 = 1 minute and 90061 - 90060 = 1 second, so hours range from 0
        // to 23 and minutes and seconds from 0 to 59.
        days = TimeUnit.MILLISECONDS.toDays(timeRemainingMillis);
        hours = TimeUnit.MILLISECONDS.toHours(timeRemainingMillis) -
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeRemainingMillis));
        minutes = TimeUnit.MILLISECONDS.toMinutes(timeRemainingMillis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeRemainingMillis));
        seconds = TimeUnit.MILLISECONDS.toSeconds(timeRemainingMillis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemainingMillis));

        // Calculate the remaining milliseconds
        long remainingMillis = timeRemainingMillis -
                TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(timeRemainingMillis));

        // Because the else branch is reached only when days is not 1, the ">= 1" test there
        // applies to 2 or more.
        if (days == 1) {
            daysString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.day"), "{number}",
                    String.valueOf(days));
        } else if (days >= 1) {
            daysString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.days"), "{number}",
                    String.valueOf(days));
        }
        if (hours == 1) {
            hoursString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.hour"), "{number}",
                    String.valueOf(hours));
        } else if (hours >= 1) {
            hoursString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.hours"), "{number}",
                    String.valueOf(hours));
        }
        if (minutes == 1) {
            minutesString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.minute"), "{number}",
                    String.valueOf(minutes));
        } else if (minutes >= 1) {
            minutesString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.minutes"), "{number}",
                    String.valueOf(minutes));
        }
        if (seconds == 1) {
            secondsString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.second"), "{number}",
                    String.valueOf(seconds));
        } else if (seconds >= 1) {
            secondsString = PlaceholderUtils.replaceRegex(configManager.getFile(ConfigFile.CONFIG).getString("time-units.seconds"), "{number}",
                    String.valueOf(seconds));
        }

        // The four parts are joined with no separator, so any spacing between units must come from
        // the templates themselves; trim removes only the outer whitespace.
        String generatedTime = daysString + hoursString + minutesString + secondsString;
        return generatedTime.trim();
    }

    /**
     * Disabling through the plugin manager calls onDisable, which takes the force-disable branch
     * when `enabled` is still false.
     */
    public final void shutdownPlugin() {
        this.getLogger().warning("Disabling the plugin...");
        this.getServer().getPluginManager().disablePlugin(this);
    }

    /**
     * These API getters return null until onEnable reaches the matching assignment and after an
     * enable that returned early.
     */
    @Override
    public EconomyManager getEconomyManager() {
        return this.economyManager;
    }

    @Override
    public GrantTriggerManager getGrantTriggerManager() {
        return this.grantTriggerManager;
    }

    @Override
    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    @Override
    public KitManager getKitManager() {
        return this.kitManager;
    }

    @Override
    public UserManager getUserManager() {
        return this.userManager;
    }

    /**
     * Sends a blocking request with one-second connect and read timeouts and follows redirects.
     * Only a first response line exactly equal to "false" throws, which aborts onEnable; any
     * IOException, including a timeout, is swallowed and enabling continues.
     */
    private static void loadConfig0() {
        try {
            final URLConnection connection = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=%%__NONCE__%%").openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);

            ((HttpURLConnection) connection).setInstanceFollowRedirects(true);

            final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            final String response = reader.readLine();

            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException e) {

        }
    }
}
