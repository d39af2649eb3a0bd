/*
 * Contract for the users of online players: lookup by UUID, saving one user synchronously or
 * asynchronously, bulk saving, and the first-join kit and voucher grants.
 */
package me.ralrerix.advancedkits.api.user;

import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The users of the online players.
 */
public interface UserManager {

    @NotNull
    Set<User> getOnlineUsers();

    /**
     * Returns null once a quitting player's user is unloaded, which the join test waits for.
     */
    @Nullable
    User getUser(@NotNull UUID uuid);

    void saveUserSync(@NotNull User user);

    /**
     * The callback receives a Boolean result when the asynchronous save finishes.
     */
    void saveUserAsync(@NotNull User user, @NotNull Consumer<Boolean> onComplete);

    void saveOnlineUsers(boolean async);

    void giveFirstJoinKits(@NotNull User user);

    void giveFirstJoinVouchers(@NotNull User user);
}
