/*
 * Converts between a player's level-plus-progress state and one total experience count, using the
 * per-level cost from getExpForLevel.
 */
package me.ralrerix.advancedkits.proguard;

import org.bukkit.entity.Player;

public final class ExperienceUtils {

    public static int getTotalExperience(Player player) {
        // Progress fraction times the current level's cost gives the points inside that level;
        // each lower level's full cost is then added, and a negative sum from int overflow is
        // clamped to Integer.MAX_VALUE.
        int currentExp = Math.round(getExpForLevel(player.getLevel()) * player.getExp());
        int currentLevel = player.getLevel();

        while (currentLevel > 0) {
            currentLevel--;
            currentExp += getExpForLevel(currentLevel);
        }
        if (currentExp < 0) {
            currentExp = Integer.MAX_VALUE;
        }
        return currentExp;
    }

    public static void setTotalExperience(Player player, int amount) {
        player.setExp(0.0F);
        player.setLevel(0);
        player.setTotalExperience(0);

        // Grants whole levels one cost at a time, then the remainder; e.g. 20 points gives 7 and 9
        // for levels 0 and 1, then 4 toward level 2.
        while (amount > 0) {
            final int expToLevel = getExpForLevel(player.getLevel());
            amount -= expToLevel;
            if (amount >= 0) {
                // give until next level
                player.giveExp(expToLevel);
            } else {
                // give the rest
                amount += expToLevel;
                player.giveExp(amount);
                return;
            }
        }

    }

    /**
     * Points needed to go from this level to the next, e.g. level 10 costs 27, level 20 costs 62,
     * level 40 costs 202.
     */
    private static int getExpForLevel(int level) {
        if (level <= 15) {
            return 2 * level + 7;
        }
        if (level <= 30) {
            return 5 * level - 38;
        }
        return 9 * level - 158;
    }
}
