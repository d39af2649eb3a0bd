/*
 * Keeps the in-memory User for each loaded UUID and drives its loading and saving. loadUser
 * chooses a YAML or SQL backend from the storage.database setting, registers the user at once,
 * then loads its data on the async executor and calls the callback there. Saves run either on the
 * calling thread or asynchronously. First-join kits and vouchers come from config entries of the
 * form name;number.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.kit.Kit;
import me.ralrerix.advancedkits.api.kit.KitLevel;
import me.ralrerix.advancedkits.api.user.User;
import me.ralrerix.advancedkits.api.user.UserManager;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserManagerImpl extends PluginComponent implements UserManager {
    /**
     * A concurrent map, because async save callbacks remove entries while other threads read and
     * add them.
     */
    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public UserManagerImpl(@NotNull AdvancedKits plugin) {
        super(plugin);
        // Players already online when the manager is built are loaded right away, with a no-op
        // callback.
        this.loadOnlinePlayers();
    }

    @Override
    public final @NotNull Set<User> getOnlineUsers() {
        // Returns a snapshot copy, so callers can iterate while users are added or removed.
        return new HashSet<>(this.users.values());
    }

    @Override
    public final @Nullable User getUser(@NotNull UUID uuid) {
        return this.users.get(uuid);
    }

    public final void loadUser(@NotNull UUID uuid, @NotNull Consumer<User> onComplete) {
        UserImpl user = new UserImpl(plugin, uuid);
        // YAML is the default when the key is absent; any other value, compared
        // case-insensitively, selects SQL.
        if (plugin.configFileStore.getFile(ConfigFile.CONFIG).getString("storage.database", "YAML").equalsIgnoreCase("yaml")) {
            user.database = new YamlUserDatabase(plugin, user);
        } else {
            user.database = new SqlUserDatabase(user.getPlayer(), plugin.storage);
        }

        // The user is registered before its data loads, so getUser can return one whose DataSave
        // is still null, and getKitStatus reports LOCKED for it in the meantime.
        this.users.put(uuid, user);
        this.plugin.taskExecutor.runAsync(() -> {
            user.loadDatabase();
            // onComplete runs on the async thread, not the caller's.
            onComplete.accept(user);
        });
    }

    @Override
    public final void saveUserSync(@NotNull User user) {
        user.saveDatabase();
    }

    @Override
    public final void saveUserAsync(@NotNull User user, @NotNull Consumer<Boolean> onComplete) {
        this.plugin.taskExecutor.runAsync(() -> onComplete.accept(user.saveDatabase()));
    }

    private void loadOnlinePlayers() {
        for (Player player : this.plugin.getServer().getOnlinePlayers()) {
            this.loadUser(player.getUniqueId(), user -> {
            });
        }
    }

    public final void unloadUser(@NotNull User user) {
        // The user leaves the map only after the async save finishes, whether or not it returned
        // true, and only while it is still the one registered: a rejoin during the save has
        // registered a new user under the UUID.
        this.saveUserAsync(user, (value) -> this.users.remove(user.getUniqueId(), user));
    }

    @Override
    public final void saveOnlineUsers(boolean async) {
        for (User user : this.getOnlineUsers()) {
            if (async) {
                // The async result is ignored here, and the user stays in the map.
                this.saveUserAsync(user, (value) -> {
                });
            } else {
                this.saveUserSync(user);
            }
        }
    }

    @Override
    public final void giveFirstJoinKits(@NotNull User user) {
        for (String entry : this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getStringList("first-join-kits")) {
            // An entry like "starter;2" gives the kit found by the name starter at level 2.
            String[] parts = entry.split(";");

            Kit kit = this.plugin.kitManager.getKitByName(parts[0]);
            KitLevel level = kit.getLevel(Integer.parseInt(parts[1]));

            this.plugin.kitManager.giveKit(user.getPlayer(), level, true);
        }
    }

    @Override
    public final void giveFirstJoinVouchers(@NotNull User user) {
        for (String voucher : this.plugin.configFileStore.getFile(ConfigFile.CONFIG).getStringList("first-join-vouchers")) {
            // Uses the same name;number format, with the number passed as giveVoucher's third
            // argument.
            String[] parts = voucher.split(";");
            this.plugin.voucherManager.giveVoucher(user.getPlayer(), this.plugin.voucherManager.getVoucher(parts[0]), Integer.parseInt(parts[1]));
        }
    }
}
