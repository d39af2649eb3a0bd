/*
 * Describes the seven kinds of effect a redemption can run, each held as a list of strings with a
 * matching getter and setter. All getters and setters are marked @NotNull, so an effect kind with
 * no entries is an empty list rather than null.
 */
package me.ralrerix.advancedkits.api.kit;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The effects run when a kit level is redeemed with a given status.
 */
public interface RedeemAction {

    @NotNull
    List<String> getTitles();

    @NotNull
    List<String> getFireworks();

    @NotNull
    List<String> getSounds();

    @NotNull
    List<String> getParticles();

    @NotNull
    List<String> getConsoleCommands();

    @NotNull
    List<String> getPlayerCommands();

    @NotNull
    List<String> getMessages();

    void setTitles(@NotNull List<String> titles);

    void setFireworks(@NotNull List<String> fireworks);

    void setSounds(@NotNull List<String> sounds);

    void setParticles(@NotNull List<String> particles);

    void setConsoleCommands(@NotNull List<String> consoleCommands);

    void setPlayerCommands(@NotNull List<String> playerCommands);

    void setMessages(@NotNull List<String> messages);
}
