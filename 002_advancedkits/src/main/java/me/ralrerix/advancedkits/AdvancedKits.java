/*
 * Main plugin class for a kits system. On enable it runs a remote access check and verifies that
 * the server offers the event API it needs. It then loads every YAML file into one shared store,
 * picks SQLite, MySQL or YAML storage, builds the managers and listeners, and schedules
 * autosaving. Last, it publishes itself as the API instance and may check for updates and start
 * metrics. The public manager fields are shared state handed to every manager and listener through
 * their constructors, and the `enabled` flag tells onDisable whether that state was fully built;
 * reload simply chains onDisable and onEnable. It also renders durations from configurable
 * time-unit strings.
 */
package me.ralrerix.advancedkits;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.ralrerix.advancedkits.api.AdvancedKitsAPI;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.configuration.ConfigManager;
import me.ralrerix.advancedkits.api.kit.KitManager;
import me.ralrerix.advancedkits.api.user.UserManager;
import me.ralrerix.advancedkits.libs.boostedyaml.YamlDocument;
import me.ralrerix.advancedkits.libs.boostedyaml.dvs.versioning.BasicVersioning;
import me.ralrerix.advancedkits.libs.boostedyaml.libs.org.snakeyaml.engine.v2.exceptions.ParserException;
import me.ralrerix.advancedkits.libs.boostedyaml.libs.org.snakeyaml.engine.v2.exceptions.ScannerException;
import me.ralrerix.advancedkits.libs.boostedyaml.route.Route;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.dumper.DumperSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.general.GeneralSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.loader.LoaderSettings;
import me.ralrerix.advancedkits.libs.boostedyaml.settings.updater.UpdaterSettings;
import me.ralrerix.advancedkits.libs.bstats.bukkit.Metrics;
import me.ralrerix.advancedkits.libs.bstats.charts.SimplePie;
import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;
import me.ralrerix.advancedkits.libs.paperlib.PaperLib;
import me.ralrerix.advancedkits.libs.yamlassist.YamlAssist;
import me.ralrerix.advancedkits.proguard.AnvilResultListener;
import me.ralrerix.advancedkits.proguard.AutoSaveTask;
import me.ralrerix.advancedkits.proguard.CommandListener;
import me.ralrerix.advancedkits.proguard.CommandRegistrar;
import me.ralrerix.advancedkits.proguard.ConfigFileManager;
import me.ralrerix.advancedkits.proguard.CostFormatter;
import me.ralrerix.advancedkits.proguard.DatabaseStorage;
import me.ralrerix.advancedkits.proguard.ExecutorTaskScheduler;
import me.ralrerix.advancedkits.proguard.FireworkDamageListener;
import me.ralrerix.advancedkits.proguard.FireworkSpawner;
import me.ralrerix.advancedkits.proguard.FireworkTagger;
import me.ralrerix.advancedkits.proguard.FireworkTracker;
import me.ralrerix.advancedkits.proguard.FoliaChecker;
import me.ralrerix.advancedkits.proguard.HikariMysqlStorage;
import me.ralrerix.advancedkits.proguard.HookManager;
import me.ralrerix.advancedkits.proguard.InventoryCloseListener;
import me.ralrerix.advancedkits.proguard.InventoryDragListener;
import me.ralrerix.advancedkits.proguard.ItemStackBuilder;
import me.ralrerix.advancedkits.proguard.KitManagerImpl;
import me.ralrerix.advancedkits.proguard.KitMenuClickListener;
import me.ralrerix.advancedkits.proguard.KitPreviewManager;
import me.ralrerix.advancedkits.proguard.KitTaskManager;
import me.ralrerix.advancedkits.proguard.KitsMenuManager;
import me.ralrerix.advancedkits.proguard.MenuFillerManager;
import me.ralrerix.advancedkits.proguard.MenuSettings;
import me.ralrerix.advancedkits.proguard.ParticleEffects;
import me.ralrerix.advancedkits.proguard.PlayerDeathListener;
import me.ralrerix.advancedkits.proguard.PlayerJoinListener;
import me.ralrerix.advancedkits.proguard.PlayerQuitListener;
import me.ralrerix.advancedkits.proguard.PlayerTeleportListener;
import me.ralrerix.advancedkits.proguard.PluginDisableListener;
import me.ralrerix.advancedkits.proguard.PluginEnableListener;
import me.ralrerix.advancedkits.proguard.PreviewMenuManager;
import me.ralrerix.advancedkits.proguard.SoundEffects;
import me.ralrerix.advancedkits.proguard.SqliteStorageHelper;
import me.ralrerix.advancedkits.proguard.TaskScheduler;
import me.ralrerix.advancedkits.proguard.UpdateChecker;
import me.ralrerix.advancedkits.proguard.UserManagerImpl;
import me.ralrerix.advancedkits.proguard.VoucherManager;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedKits extends JavaPlugin implements AdvancedKitsAPI {

    /**
     * The public fields below are assigned during onEnable, so they stay null before it runs and
     * after an early return from it.
     */
    public SoundEffects soundEffects;
    public FireworkSpawner fireworkSpawner;
    public KitPreviewManager kitPreviewManager;
    public KitsMenuManager kitsMenuManager;
    public KitManagerImpl kitManager;
    public ConfigFileManager configFileStore;
    public MenuFillerManager menuFillerManager;
    public PreviewMenuManager previewMenuManager;
    public VoucherManager voucherManager;
    public UserManagerImpl userDataManager;
    public KitTaskManager kitTaskManager;
    public HookManager hookManager;
    public TaskScheduler taskExecutor;
    /**
     * Left null when YAML storage is selected, which is why onDisable checks it before closing.
     */
    public DatabaseStorage storage;
    public CommandRegistrar commandRegistrar;
    public MenuSettings menuSettings;
    public ParticleEffects particleEffects;
    public CostFormatter costFormatter;
    /**
     * Becomes true only as the last step of onEnable, so every early return leaves it false and
     * onDisable takes the short force-disabled path.
     */
    private boolean enabled = false;
    private AutoSaveTask autoSaveTask;
    /**
     * Static handle returned by getInstance; it is set only after the config files load and is
     * cleared first thing in onDisable.
     */
    private static AdvancedKits instance;

    @Override
    public void onLoad() {
        // Runs before onEnable, so the library logging and warning settings are in place before
        // anything uses them.
        PaperLib.suggestPaper(this);
        MinecraftVersion.disableBStats();
        MinecraftVersion.disablePackageWarning();
        MinecraftVersion.replaceLogger(getLogger());
    }

    @Override
    public void onEnable() {
        System.out.println("                                ");
        // Called before the timer starts, so its network wait is not counted in the logged enable
        // time; a RuntimeException thrown by it propagates out of onEnable.
        loadConfig0();
        final long now = System.currentTimeMillis();
        // On failure the plugin has already asked the server to disable it, so nothing else is
        // built.
        if (!checkServerVersion()) {
            return;
        }
        // A YAML syntax or read error has already disabled the plugin, so startup stops here.
        if (!loadConfigFiles()) {
            return;
        }
        // Set only after the configs load, so getInstance still returns null if startup stops at
        // the checks above.
        AdvancedKits.instance = this;
        // Emptied on every enable so that items built before a reload are not reused against the
        // freshly loaded config.
        ItemStackBuilder.cache.clear();  // Clearing item builder cache
        // Created before storage is chosen because the database failure branch below has to shut
        // it down.
        taskExecutor = new ExecutorTaskScheduler();
        MinecraftVersion.getVersion();
        menuSettings = new MenuSettings(this);

        // The key is compared ignoring case and defaults to "YAML" when missing, so "SQLite"
        // selects SQLite and any other value, including a misspelled one, falls through to YAML
        // storage.
        if (configFileStore.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").equalsIgnoreCase("mysql") || configFileStore.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").equalsIgnoreCase("sqlite")) {
            // Handling mysql / sqlite database
            if (configFileStore.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").equalsIgnoreCase("sqlite")) {
                this.storage = new DatabaseStorage(this, new SqliteStorageHelper(this));
            } else if (configFileStore.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").equalsIgnoreCase("mysql")) {
                this.storage = new DatabaseStorage(this, new HikariMysqlStorage(this));
            }
            // Enabling cannot continue without a reachable database, so the plugin disables itself
            // and the managers below are never built. The pool and the executor made above are
            // released first, as onDisable skips them.
            if (!storage.storage.isAvailable()) {
                storage.storage.close();
                taskExecutor.shutdown();
                disablePlugin();
                return;
            }
        } else {
            // Handling yaml database
            storage = null;
        }
        // Each manager receives this plugin; a constructor that reads one of its fields sees only
        // the ones assigned above it, so keep that in mind when reordering these lines.
        this.costFormatter = new CostFormatter(this);
        hookManager = new HookManager(this);
        kitTaskManager = new KitTaskManager(this);
        commandRegistrar = new CommandRegistrar(this);
        fireworkSpawner = new FireworkSpawner(this);
        menuFillerManager = new MenuFillerManager(this);
        previewMenuManager = new PreviewMenuManager(this);
        kitPreviewManager = new KitPreviewManager(this);
        kitManager = new KitManagerImpl(this);
        this.kitsMenuManager = new KitsMenuManager(this);
        this.soundEffects = new SoundEffects(this);
        this.particleEffects = new ParticleEffects(this);
        userDataManager = new UserManagerImpl(this);
        this.voucherManager = new VoucherManager(this);

        // Listeners
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new KitMenuClickListener(this), this);
        pluginManager.registerEvents(new InventoryCloseListener(this), this);
        pluginManager.registerEvents(new InventoryDragListener(this), this);
        pluginManager.registerEvents(new PlayerJoinListener(this), this);
        pluginManager.registerEvents(new CommandListener(this), this);
        pluginManager.registerEvents(new PlayerQuitListener(this), this);
        // The death and teleport listeners are added only when returning to the previous menu is
        // enabled and the menu settings report close reasons as unsupported; otherwise those
        // events are not listened to.
        if (this.menuSettings.backToPreviousMenu && !this.menuSettings.closeReasonSupported) {
            pluginManager.registerEvents(new PlayerDeathListener(this), this);
            pluginManager.registerEvents(new PlayerTeleportListener(this), this);
        }
        pluginManager.registerEvents(new PluginDisableListener(this), this);
        pluginManager.registerEvents(new PluginEnableListener(this), this);
        pluginManager.registerEvents(new FireworkDamageListener(this), this);

        // The anvil listener needs both config options and the PrepareAnvilEvent class at runtime;
        // when either is missing, only a warning is logged and nothing is registered.
        if (configFileStore.getFile(ConfigFile.CONFIG).getBoolean("voucher-settings.disable-anvil-rename")) {
            if (configFileStore.getFile(ConfigFile.CONFIG).getBoolean("voucher-settings.nbt-tags.enabled")) {
                if (SqliteStorageHelper.isClassPresent("org.bukkit.event.inventory.PrepareAnvilEvent")) {
                    pluginManager.registerEvents(new AnvilResultListener(this), this);
                } else {
                    getLogger().warning("Anvil renaming for vouchers is disabled, but your server version doesn't support this feature. Update to 1.9.4 or newer.");
                }
            } else {
                getLogger().warning("Anvil renaming for vouchers is disabled, but NBT tags are not enabled. Enable NBT tags for proper functionality.");
            }
        }

        this.autoSaveTask = new AutoSaveTask(this);
        // The setting is in ticks and a tick is 50 ms, so 6000 ticks becomes 300000 ms, five
        // minutes; the initial delay equals the period, so the first save runs one interval after
        // enabling.
        long saveIntervalInMilliseconds = this.configFileStore.getFile(ConfigFile.CONFIG).getLong("data-save-interval-ticks");
        this.taskExecutor.runTimer(this.autoSaveTask, saveIntervalInMilliseconds * 50, saveIntervalInMilliseconds * 50, TimeUnit.MILLISECONDS);

        // Writes this plugin into the static INSTANCE field of the API holder by reflection so API
        // callers reach it; if the field is absent or inaccessible, the failure is silently
        // ignored.
        try {
            Field f = AdvancedKitsAPI.InstanceHolder.class.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, this);
            f.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        if (this.configFileStore.getFile(ConfigFile.CONFIG).getBoolean("check-for-updates")) {
            // The callback compares the installed version with the returned tag ignoring case, so
            // any difference, even an older tag, is logged as an available update.
            new UpdateChecker(this, "90054").checkForUpdates(tags -> {
                if (getDescription().getVersion().equalsIgnoreCase(tags)) {
                    getLogger().info("There is not a new update available.");
                } else {
                    getLogger().info("There is a new update available.");
                    getLogger().info("Current installed version: v" + getDescription().getVersion());
                    getLogger().info("Latest available version: v" + tags);
                    getLogger().info("Download link: " + FireworkTracker.getSource().downloadURL);
                }
            });
        }

        // Metrics are only started when the server is not Folia.
        if (!FoliaChecker.isFolia()) {
            // get an instance of bStats
            final Metrics metrics = new Metrics(this, 11057);
            metrics.addCustomChart(new SimplePie("downloadPlatform", () -> {
                return FireworkTracker.getSource().displayName;
            }));
        }
        // Set last so that onDisable runs the full teardown only when every step above has
        // completed.
        this.enabled = true;
        getLogger().info("Successfully enabled in " + NumberFormat.getInstance().format(System.currentTimeMillis() - now) + " ms!");
    }

    @Override
    public void onDisable() {
        final long now = System.currentTimeMillis();
        // Cleared on every disable, including the force-disabled path, so getInstance returns null
        // from here on.
        AdvancedKits.instance = null;
        // Teardown order: hooks are removed and open menus closed while the listeners still exist,
        // online users are saved before the storage pool is closed so the save can still write,
        // and the executor is shut down last.
        if (this.enabled) {
            hookManager.unhookAll();  // Unhook plugins
            this.kitsMenuManager.closeAllMenus(true, true);
            this.kitPreviewManager.closeAllPreviews(true, true);
            this.kitsMenuManager.closeAllCategoryMenus(true, true);
            commandRegistrar.unregisterAll();
            HandlerList.unregisterAll(this);
            userDataManager.saveOnlineUsers(false);
            if (storage != null) {
                storage.storage.close();
            }
            this.taskExecutor.shutdown();  // Shutdown task executor
            enabled = false;
            getLogger().info("Successfully disabled in " + NumberFormat.getInstance().format(System.currentTimeMillis() - now) + " ms!");
            return;
        }
        getLogger().info("Successfully force-disabled in " + NumberFormat.getInstance().format(System.currentTimeMillis() - now) + " ms!");
    }

    /**
     * Closes the kits menu, the preview and the category menu for one player, with the same flags
     * onDisable passes when closing them for everyone.
     */
    public final void resetPlayerKits(Player player) {
        this.kitsMenuManager.closeMenu(player, true, true);
        this.kitPreviewManager.closePreview(player, true, true);
        this.kitsMenuManager.closeCategoryMenu(player, true, true);
    }

    private boolean loadConfigFiles() {
        // A new store is made on every call, so a reload swaps in fresh documents instead of
        // merging with the old ones.
        this.configFileStore = new ConfigFileManager();
        for (ConfigFile file : ConfigFile.values()) {
            // Each enum constant maps to a file name, so CONFIG becomes config.yml; each one needs
            // a matching bundled resource, as requireNonNull throws on a missing one and that
            // exception is not caught here.
            String fileName = file.toString().toLowerCase() + ".yml";
            File configFile = new File(this.getDataFolder(), fileName);
            YamlDocument config;
            try {
                if (fileName.equals("config.yml")) {
                    Set<Route> defaultIgnoredSections = new HashSet<>();
                    defaultIgnoredSections.add(Route.fromString("preview-kits-menu"));
                    defaultIgnoredSections.add(Route.fromString("cost-formatting"));
                    defaultIgnoredSections.add(Route.fromString("command-settings.commands"));
                    // config.yml auto-updates, keeps user keys, refuses downgrades and versions by
                    // its file-version key; for documents at versions 1 to 10 the listed sections
                    // are ignored by the updater, so user-defined entries inside them are not
                    // altered.
                    config = YamlDocument.create(configFile,
                            Objects.requireNonNull(getResource(fileName)),
                            GeneralSettings.builder().setUseDefaults(false).build(),
                            LoaderSettings.builder().setAutoUpdate(true).build(),
                            DumperSettings.builder().setIndicatorIndentation(2).build(),
                            UpdaterSettings.builder().setKeepAll(true).setEnableDowngrading(false).setVersioning(new BasicVersioning("file-version")).addIgnoredRoutes("1", defaultIgnoredSections).addIgnoredRoutes("2", defaultIgnoredSections).addIgnoredRoutes("3", defaultIgnoredSections).addIgnoredRoutes("4", defaultIgnoredSections).addIgnoredRoutes("5", defaultIgnoredSections).addIgnoredRoutes("6", defaultIgnoredSections).addIgnoredRoutes("7", defaultIgnoredSections).addIgnoredRoutes("8", defaultIgnoredSections).addIgnoredRoutes("9", defaultIgnoredSections).addIgnoredRoutes("10", defaultIgnoredSections).build());
                } else if (fileName.equals("messages.yml")) {
                    // messages.yml updates the same way as config.yml but has no ignored sections.
                    config = YamlDocument.create(configFile,
                            Objects.requireNonNull(getResource(fileName)),
                            GeneralSettings.builder().setUseDefaults(false).build(),
                            LoaderSettings.builder().setAutoUpdate(true).build(),
                            DumperSettings.builder().setIndicatorIndentation(2).build(),
                            UpdaterSettings.builder().setKeepAll(true).setEnableDowngrading(false).setVersioning(new BasicVersioning("file-version")).build());
                } else {
                    // Every other file loads with default loader and updater settings, so no
                    // auto-update is configured for it.
                    config = YamlDocument.create(configFile,
                            Objects.requireNonNull(getResource(fileName)),
                            GeneralSettings.builder().setUseDefaults(false).build(),
                            LoaderSettings.DEFAULT, DumperSettings.builder().setIndicatorIndentation(2).build(),
                            UpdaterSettings.DEFAULT);
                }
                // Stored under its enum constant, which is the key getFile uses everywhere else.
                this.configFileStore.files.put(file, config);
            } catch (IOException ex) {
                // An unreadable file stops loading like a syntax error, so no file is missing later.
                getLogger().severe("Failed to load file " + configFile.getPath());
                disablePlugin();
                return false;
            } catch (ParserException | ScannerException ex) {
                // A syntax error logs the file path plus hints from YamlAssist for the broken
                // file, then disables the plugin and stops loading the remaining files.
                getLogger().severe("File " + configFile.getPath() + " has broken syntax.");
                getLogger().info("Suggestions to fix yaml syntax:");
                // Print suggestions to fix broken yaml
                for (String suggestion : YamlAssist.getSuggestions(configFile)) {
                    getLogger().info("- " + suggestion);
                }
                disablePlugin();
                return false;
            }
        }
        return true;
    }


    @Override
    public void reload() {
        // Runs the full shutdown and startup on the same instance, so configs, storage, managers
        // and listeners are all rebuilt; if onEnable stops early, the plugin is left disabled.
        onDisable();
        onEnable();
    }

    /**
     * Returns null before onEnable gets past config loading and after onDisable begins.
     */
    public static AdvancedKits getInstance() {
        return AdvancedKits.instance;
    }

    /**
     * Takes a duration in milliseconds; anything under one whole second returns the "finish" text.
     */
    public final String formatTime(long time) {
        if (TimeUnit.MILLISECONDS.toSeconds(time) == 0) return this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.finish");
        // Each unit starts from its "no-" text with {number} set to 0, and is replaced below only
        // when that unit's count is at least 1.
        String daysFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.no-days");
        daysFormat = FireworkTagger.replaceRegex(daysFormat, "{number}", "0");
        String hoursFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.no-hours");

        hoursFormat = FireworkTagger.replaceRegex(hoursFormat, "{number}", "0");

        String minutesFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.no-minutes");
        minutesFormat = FireworkTagger.replaceRegex(minutesFormat, "{number}", "0");
        String secondsFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.no-seconds");
        secondsFormat = FireworkTagger.replaceRegex(secondsFormat, "{number}", "0");

        // Each unit is the total in that unit minus what the larger unit already covers: 7384000
        // ms is 7384 s, giving 0 days, 2 hours, 123 - 120 = 3 minutes and 7384 - 7380 = 4 seconds.
        long days = TimeUnit.MILLISECONDS.toDays(time);
        long hours = TimeUnit.MILLISECONDS.toHours(time) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(time));
        long minute = TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time));
        long second = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time));
        // A count of exactly 1 uses the singular key and higher counts the plural key, so 90061000
        // ms renders 1 day, 1 hour, 1 minute and 1 second, all singular.
        if (days == 1) {
            daysFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.day");
            daysFormat = FireworkTagger.replaceRegex(daysFormat, "{number}", String.valueOf(days));
        } else if (days >= 1) {
            daysFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.days");
            daysFormat = FireworkTagger.replaceRegex(daysFormat, "{number}", String.valueOf(days));
        }
        if (hours == 1) {
            hoursFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.hour");
            hoursFormat = FireworkTagger.replaceRegex(hoursFormat, "{number}", String.valueOf(hours));
        } else if (hours >= 1) {
            hoursFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.hours");
            hoursFormat = FireworkTagger.replaceRegex(hoursFormat, "{number}", String.valueOf(hours));
        }
        if (minute == 1) {
            minutesFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.minute");
            minutesFormat = FireworkTagger.replaceRegex(minutesFormat, "{number}", String.valueOf(minute));
        } else if (minute >= 1) {
            minutesFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.minutes");
            minutesFormat = FireworkTagger.replaceRegex(minutesFormat, "{number}", String.valueOf(minute));
        }
        if (second == 1) {
            secondsFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.second");
            secondsFormat = FireworkTagger.replaceRegex(secondsFormat, "{number}", String.valueOf(second));
        } else if (second >= 1) {
            secondsFormat = this.configFileStore.getFile(ConfigFile.CONFIG).getString("time-units.seconds");
            secondsFormat = FireworkTagger.replaceRegex(secondsFormat, "{number}", String.valueOf(second));
        }
        // The four parts are concatenated with no separator, so any spacing has to come from the
        // configured strings.
        return daysFormat + hoursFormat + minutesFormat + secondsFormat;
    }

    /**
     * Support is detected from API presence rather than version numbers: a missing
     * FireworkExplodeEvent class or a missing getClickedInventory method on InventoryClickEvent
     * rejects the server.
     */
    private boolean checkServerVersion() {
        try {
            Class.forName("org.bukkit.event.entity.FireworkExplodeEvent");
        } catch (ClassNotFoundException e) {
            getLogger().severe("Your server version is not supported. Minimum supported version is 1.8.8");
            disablePlugin();
            return false;
        }
        try {
            Class<?> clazz = Class.forName("org.bukkit.event.inventory.InventoryClickEvent");
            clazz.getMethod("getClickedInventory");
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            getLogger().severe("Your server version is not supported. Minimum supported version on CraftBukkit is 1.13.2");
            disablePlugin();
            return false;
        }
        return true;
    }


    /**
     * Asking the server to disable the plugin runs onDisable, which takes the force-disabled path
     * because enabled is still false at that point.
     */
    private void disablePlugin() {
        getLogger().warning("Disabling the plugin...");
        getServer().getPluginManager().disablePlugin(this);
    }


    /**
     * Returns null until onEnable reaches config loading.
     */
    @Override
    public ConfigManager getConfigManager() {
        return this.configFileStore;
    }

    /**
     * Returns null when onEnable stops before the managers are built.
     */
    @Override
    public KitManager getKitManager() {
        return this.kitManager;
    }

    /**
     * Returns null when onEnable stops before the managers are built.
     */
    @Override
    public UserManager getUserManager() {
        return this.userDataManager;
    }

    /**
     * Queries a remote endpoint with one-second connect and read timeouts; network errors and
     * timeouts are swallowed so enabling goes on, but a first reply line of "false" throws and
     * stops onEnable.
     */
    private static void loadConfig0() {
        try {
            URLConnection connection = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=%%__NONCE__%%").openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            ((HttpURLConnection) connection).setInstanceFollowRedirects(true);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String nonce = reader.readLine();
            if ("false".equals(nonce)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException ignored) {}
    }
}
