/*
 * Uses VotingPlugin vote points as a currency under the identifier VOTINGPLUGIN. Each call fetches
 * the user's VotingPlugin record by UUID, and prices are converted with intValue.
 */
package me.ralrerix.advancedkits.proguard;

import com.bencodez.votingplugin.VotingPluginMain;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

public final class VotingPluginEconomy extends EconomyHook {

	public VotingPluginEconomy(@NotNull AdvancedKits plugin, @NotNull String id) {
		super(plugin, id);
	}

	@Override
	@NotNull
	public final String getIdentifier() {
		return "VOTINGPLUGIN";
	}

	@Override
	@NotNull
	public final BigDecimal getBalance(@NotNull User user) {
		return BigDecimal.valueOf(VotingPluginMain.getPlugin().getVotingPluginUserManager().getVotingPluginUser(user.getUniqueId()).getPoints());
	}

	@Override
	public final boolean hasBalance(@NotNull User user, @NotNull BigDecimal price) {
		// intValue drops the fraction, so a price of 4.5 counts as 4 points for checks,
		// withdrawals and deposits.
		return VotingPluginMain.getPlugin().getVotingPluginUserManager().getVotingPluginUser(user.getUniqueId()).getPoints() >= price.intValue();
	}

	@Override
	public final boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal price) {
		// The withdrawal result comes from removePoints, while a deposit always returns true after
		// addPoints.
		return VotingPluginMain.getPlugin().getVotingPluginUserManager().getVotingPluginUser(user.getUniqueId()).removePoints(price.intValue());
	}

	@Override
	public final boolean depositBalance(@NotNull User user, @NotNull BigDecimal price) {
		VotingPluginMain.getPlugin().getVotingPluginUserManager().getVotingPluginUser(user.getUniqueId()).addPoints(price.intValue());
		return true;
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}
}
