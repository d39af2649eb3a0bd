/*
 * Exposes a player's total experience points as a currency under the identifier "EXP", reading and
 * writing them through ExperienceUtils.
 */
package me.ralrerix.advancedkits.proguard;

import java.math.BigDecimal;

import me.ralrerix.advancedkits.api.economy.Economy;
import me.ralrerix.advancedkits.api.user.User;

import org.jetbrains.annotations.NotNull;

public final class ExpEconomy implements Economy {

    @Override
    @NotNull
    public final String getIdentifier() {
        return "EXP";
    }

    @Override
    @NotNull
    public final BigDecimal getBalance(@NotNull User user) {
        return BigDecimal.valueOf(ExperienceUtils.getTotalExperience(user.getPlayer()));
    }

    @Override
    public final boolean hasBalance(@NotNull User user, @NotNull BigDecimal amount) {
        // BigDecimal amounts are truncated by intValue, so an amount of 10.9 needs only 10 points.
        return ExperienceUtils.getTotalExperience(user.getPlayer()) >= amount.intValue();
    }

    @Override
    public final boolean withdrawBalance(@NotNull User user, @NotNull BigDecimal amount) {
        // Sets the total to the current total minus the truncated amount, so 100 points and 25.7
        // leave 75. Returns true in every case.
        ExperienceUtils.setTotalExperience(user.getPlayer(),
            ExperienceUtils.getTotalExperience(user.getPlayer()) - amount.intValue());
        return true;
    }

    @Override
    public final boolean depositBalance(@NotNull User user, @NotNull BigDecimal amount) {
        // Uses the same arithmetic with addition, so 100 points plus 25.7 gives 125.
        ExperienceUtils.setTotalExperience(user.getPlayer(),
            ExperienceUtils.getTotalExperience(user.getPlayer()) + amount.intValue());
        return true;
    }
}
