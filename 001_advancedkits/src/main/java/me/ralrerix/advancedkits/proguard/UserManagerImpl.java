/*
 * Keeps the registry of users keyed by UUID and picks each user's storage backend from the
 * storage.database setting: YAML, MONGODB, or the SQL store for any other value. Users are always
 * created and registered first and loaded afterwards: at once at construction for players already
 * online, on the scheduler through loadUser, or lazily from getUser. Saving goes through each
 * user's saveDatabase. It also hands out first-join kits and vouchers and the grant triggers
 * configured for each trigger type.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.kit.status.ClaimStatus;
import me.ralrerix.advancedkits.api.trigger.GrantTrigger;
import me.ralrerix.advancedkits.api.trigger.GrantTriggerType;
import me.ralrerix.advancedkits.api.trigger.KitGrantTrigger;
import me.ralrerix.advancedkits.api.trigger.VoucherGrantTrigger;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.api.user.UserDatabase;
import me.ralrerix.advancedkits.api.user.UserManager;
import me.ralrerix.advancedkits.libs.fastuuid.uuid.FastUUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserManagerImpl extends PluginComponent implements UserManager {

    /**
     * Concurrent map because entries are also removed from async save callbacks in unloadUser.
     */
    private final ConcurrentHashMap<UUID, User> usersByUuid;

    public UserManagerImpl(@NotNull AdvancedKits plugin) {
        super(plugin);
        this.usersByUuid = new ConcurrentHashMap<>();
        this.usersByUuid.clear();
        // Load users for players that are already online
        for (Player player : this.plugin.getServer().getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();

            UserDatabase database;

            // Upper-cased before matching, so e.g. sqlite becomes SQLITE and, like any value other
            // than YAML or MONGODB, selects the SQL store.
            String type = this.plugin.configManager.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").toUpperCase();

            if (type.equals("YAML")) {
                database = new YamlUserDatabase(this.plugin, uuid);
            } else if (type.equals("MONGODB")) {
                database = new MongoUserDatabase(FastUUID.toString(uuid));
            } else {
                database = new SqlUserDatabase(FastUUID.toString(uuid), this.plugin.databaseManager);
            }

            KitUser kitUser = new KitUser(this.plugin, uuid, database);
            this.usersByUuid.put(uuid, kitUser);
            // Loaded at once on the constructing thread, so online players' data is ready when
            // construction returns.
            kitUser.loadDatabase();
        }
    }

    @Override
    @NotNull
    public final Set<User> getOnlineUsers() {
        // Returns a copy, so callers can iterate while users are added or removed.
        return new HashSet<>(usersByUuid.values());
    }

    @Override
    @Nullable
    public final synchronized User getUser(@NotNull UUID uuid) {

        // The cast holds because every user registered here is created as a KitUser.
        KitUser user = (KitUser) usersByUuid.get(uuid);

        if (user == null) return null;

        // The first lookup of an unloaded user triggers one load, and loadQueued stops later
        // lookups from queuing more. Off the main thread the load is handed to TaskRunner, and the
        // user is returned before it has necessarily finished.
        if (!user.loaded && !user.loadQueued) {
            user.loadQueued = true;

            if (Bukkit.isPrimaryThread()) {
                user.loadDatabase();
            } else {
                TaskRunner.runTask(this.plugin, user::loadDatabase);
            }
        }

        return user;
    }

    // Creates and registers the user, then loads its data on the scheduler and hands it to the consumer.
    // Remote databases are loaded after a one second delay.
    public final void loadUser(@NotNull UUID uuid, @NotNull Consumer<User> consumer) {
        UserDatabase database;
        String type = this.plugin.configManager.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").toUpperCase();
        if (type.equals("YAML")) {
            database = new YamlUserDatabase(this.plugin, uuid);
        } else if (type.equals("MONGODB")) {
            database = new MongoUserDatabase(FastUUID.toString(uuid));
        } else {
            database = new SqlUserDatabase(FastUUID.toString(uuid), this.plugin.databaseManager);
        }

        KitUser kitUser = new KitUser(this.plugin, uuid, database);

        // Registered before loading, so getUser can see it during the delay and queue its own
        // load; loadDatabase's loaded check keeps that from loading twice.
        this.usersByUuid.put(uuid, kitUser);

        // YAML, SQLITE and H2 load with no delay; in both branches the consumer runs in the same
        // scheduled task right after loadDatabase returns.
        if (type.equals("YAML") || type.equals("SQLITE") || type.equals("H2")) {
            plugin.taskScheduler.runAsync(() -> {
                kitUser.loadDatabase();
                consumer.accept(kitUser);
            });
        } else {
            plugin.taskScheduler.runLater(() -> {
                kitUser.loadDatabase();
                consumer.accept(kitUser);
            }, 1L, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void saveUserSync(@NotNull User user) {
        // Runs on the caller's thread; the boolean result is discarded.
        user.saveDatabase();
    }

    @Override
    public final void saveUserAsync(@NotNull User user, @NotNull Consumer<Boolean> consumer) {
        // The consumer gets saveDatabase's result on the async task, false when no stored record
        // exists yet.
        this.plugin.taskScheduler.runAsync(() -> consumer.accept(user.saveDatabase()));
    }

    // Saves the user asynchronously, then removes it
    public final void unloadUser(@NotNull User user) {
        // The user is removed whether or not the save succeeded, but only while it is still the
        // one registered: a rejoin during the save has registered a new user under the UUID.
        saveUserAsync(user, aBoolean -> usersByUuid.remove(user.getUniqueId(), user));
    }

    @Override
    public final void saveOnlineUsers() {
        for (User user : this.getOnlineUsers()) {
            // Saves one user after another on the calling thread, over a snapshot of the registry.
            this.saveUserSync(user);
        }
    }

    @Override
    public final void processGrantTrigger(@NotNull User user, @NotNull GrantTriggerType type) {

        if (type == GrantTriggerType.ON_FIRST_JOIN) {
            for (String line : this.plugin.configManager.getFile(ConfigFile.CONFIG).getStringList("first-join-kits")) {

                // Each entry is name;level, e.g. starter;1 gives level 1 of kit starter. Unknown
                // kits or levels are skipped, and a non-numeric level throws
                // NumberFormatException.
                String[] args = line.split(";");

                Kit kit = this.plugin.kitManager.getKitByName(args[0]);
                if (kit == null) continue;

                KitLevel level = kit.getLevel(Integer.parseInt(args[1]));
                if (level == null) continue;

                // Given as FORCED, the status that getKitStatus returns before any other check.
                this.plugin.kitManager.giveKit(user.getPlayer(), level, ClaimStatus.FORCED);

            }

            for (String line : this.plugin.configManager.getFile(ConfigFile.CONFIG).getStringList("first-join-vouchers")) {
                // Each entry is name;amount, e.g. crate;3 gives three of voucher crate; unknown
                // voucher names are skipped.
                String[] args = line.split(";");

                Voucher voucher = this.plugin.voucherManager.getVoucherByName(args[0]);

                if (voucher == null) continue;

                this.plugin.voucherManager.giveVoucher(user.getPlayer(), voucher, Integer.parseInt(args[1]));
            }
        }

        // First-join items above are handed out before this check, so the type's requirement gates
        // only the configured triggers.
        if (!RequirementChecker.meetsRequirement(user.getPlayer(), this.getPlugin().getGrantTriggerManager().getRequirements(type))) return;

        // Kit triggers grant as FORCED, and requireNonNull throws on a trigger without a kit
        // level. Voucher triggers give their configured amount, and any other trigger type is
        // ignored.
        for (GrantTrigger trigger : this.getPlugin().getGrantTriggerManager().getGrantTriggers(type)) {

            if (trigger instanceof KitGrantTrigger) {

                this.getPlugin().kitManager.giveKit(user.getPlayer(), Objects.requireNonNull(((KitGrantTrigger) trigger).getKitLevel()), ClaimStatus.FORCED);

            } else if (trigger instanceof VoucherGrantTrigger) {

                this.plugin.voucherManager.giveVoucher(user.getPlayer(), ((VoucherGrantTrigger) trigger).getVoucher(), ((VoucherGrantTrigger) trigger).getAmount());

            }

        }
    }
}
