/*
 * Groups seven string lists for one redeem action, each with a getter and a setter that rejects
 * null. The fields have no initial value, so a list must be set before it is read, or its getter
 * returns null. Each setter keeps the list it was passed, so later changes made by the caller show
 * through the getters.
 */
package me.ralrerix.advancedkits.proguard;

import java.util.List;

import me.ralrerix.advancedkits.api.kit.RedeemAction;

import org.jetbrains.annotations.NotNull;

public final class RedeemActionImpl implements RedeemAction {

	/**
	 * This class never reads the contents; their format is decided by the code that uses these
	 * lists.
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
	public @NotNull List<String> getTitles() {
		return titles;
	}

	@Override
	public @NotNull List<String> getFireworks() {
		return fireworks;
	}

	@Override
	public @NotNull List<String> getSounds() {
		return sounds;
	}

	@Override
	public @NotNull List<String> getParticles() {
		return particles;
	}

	@Override
	public @NotNull List<String> getConsoleCommands() {
		return consoleCommands;
	}

	@Override
	public @NotNull List<String> getPlayerCommands() {
		return playerCommands;
	}

	@Override
	public @NotNull List<String> getMessages() {
		return messages;
	}

	@Override
	public void setTitles(@NotNull List<String> titles) {
		// Null is refused with a NullPointerException naming the parameter, so a field that has
		// been set is never null. An empty list is accepted.
		if (titles == null) {
			throw new NullPointerException("titles is marked non-null but is null");
		}
		this.titles = titles;
	}

	@Override
	public void setFireworks(@NotNull List<String> fireworks) {
		if (fireworks == null) {
			throw new NullPointerException("fireworks is marked non-null but is null");
		}
		this.fireworks = fireworks;
	}

	@Override
	public void setSounds(@NotNull List<String> sounds) {
		if (sounds == null) {
			throw new NullPointerException("sounds is marked non-null but is null");
		}
		this.sounds = sounds;
	}

	@Override
	public void setParticles(@NotNull List<String> particles) {
		if (particles == null) {
			throw new NullPointerException("particles is marked non-null but is null");
		}
		this.particles = particles;
	}

	@Override
	public void setConsoleCommands(@NotNull List<String> consoleCommands) {
		if (consoleCommands == null) {
			throw new NullPointerException("consoleCommands is marked non-null but is null");
		}
		this.consoleCommands = consoleCommands;
	}

	@Override
	public void setPlayerCommands(@NotNull List<String> playerCommands) {
		if (playerCommands == null) {
			throw new NullPointerException("playerCommands is marked non-null but is null");
		}
		this.playerCommands = playerCommands;
	}

	@Override
	public void setMessages(@NotNull List<String> messages) {
		if (messages == null) {
			throw new NullPointerException("messages is marked non-null but is null");
		}
		this.messages = messages;
	}
}
