/*
 * Carries the string lists that make up a kit's redeem action as plain mutable fields behind
 * getters and setters. Nothing here interprets the strings. Each setter stores the caller's list
 * itself rather than a copy, so later changes to that list show through the matching getter, and
 * each setter refuses null.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;

import me.ralrerix.advancedkits.api.kit.RedeemAction;

import org.jetbrains.annotations.NotNull;

public final class RedeemActionImpl implements RedeemAction {

    /**
     * Every field starts null because no constructor assigns it, so a getter returns null until
     * its setter has run once.
     */
    @NotNull
    private List<String> titles;
    @NotNull
    private List<String> fireworks;
    @NotNull
    private List<String> sounds;
    @NotNull
    private List<String> particles;
    @NotNull
    private List<String> consoleCommands;
    @NotNull
    private List<String> playerCommands;
    @NotNull
    private List<String> messages;

    @Override
    public final @NotNull List<String> getTitles() {
        // Returns the stored list itself, so a caller that changes it changes this action's state.
        return this.titles;
    }

    @Override
    public final @NotNull List<String> getFireworks() {
        return this.fireworks;
    }

    @Override
    public final @NotNull List<String> getSounds() {
        return this.sounds;
    }

    @Override
    public final @NotNull List<String> getParticles() {
        return this.particles;
    }

    @Override
    public final @NotNull List<String> getConsoleCommands() {
        return this.consoleCommands;
    }

    @Override
    public final @NotNull List<String> getPlayerCommands() {
        return this.playerCommands;
    }

    @Override
    public final @NotNull List<String> getMessages() {
        return this.messages;
    }

    @Override
    public final void setTitles(@NotNull List<String> titles) {
        // Null is refused with a NullPointerException instead of being stored, so once a setter
        // has run, its getter never returns null.
        if (titles == null) {
            throw new NullPointerException("titles is marked non-null but is null");
        } else {
            this.titles = titles;
        }
    }

    @Override
    public final void setFireworks(@NotNull List<String> fireworks) {
        if (fireworks == null) {
            throw new NullPointerException("fireworks is marked non-null but is null");
        } else {
            this.fireworks = fireworks;
        }
    }

    @Override
    public final void setSounds(@NotNull List<String> sounds) {
        if (sounds == null) {
            throw new NullPointerException("sounds is marked non-null but is null");
        } else {
            this.sounds = sounds;
        }
    }

    @Override
    public final void setParticles(@NotNull List<String> particles) {
        if (particles == null) {
            throw new NullPointerException("particles is marked non-null but is null");
        } else {
            this.particles = particles;
        }
    }

    /**
     * Console and player commands are kept in two separate lists; which runner each goes to is
     * decided by the caller, not here.
     */
    @Override
    public final void setConsoleCommands(@NotNull List<String> consoleCommands) {
        if (consoleCommands == null) {
            throw new NullPointerException("consoleCommands is marked non-null but is null");
        } else {
            this.consoleCommands = consoleCommands;
        }
    }

    @Override
    public final void setPlayerCommands(@NotNull List<String> playerCommands) {
        if (playerCommands == null) {
            throw new NullPointerException("playerCommands is marked non-null but is null");
        } else {
            this.playerCommands = playerCommands;
        }
    }

    /**
     * Like the other setters, this stores the given list directly and keeps no copy.
     */
    @Override
    public final void setMessages(@NotNull List<String> messages) {
        if (messages == null) {
            throw new NullPointerException("messages is marked non-null but is null");
        } else {
            this.messages = messages;
        }
    }
}
