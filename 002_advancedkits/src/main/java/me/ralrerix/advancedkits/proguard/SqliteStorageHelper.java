/*
 * Supplies SQLite connections for plugin storage and also holds static helpers for experience
 * totals, amount formatting, requirement checks and scheduling. The constructor builds the JDBC
 * URL from the configured file name under the plugin's data folder. Every getConnection call opens
 * a new connection, and close releases nothing because no connection is held between calls. The
 * experience helpers are the math behind the exp currency's balance and withdrawal.
 */
package me.ralrerix.advancedkits.proguard;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;

import me.clip.placeholderapi.PlaceholderAPI;
import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.configuration.ConfigFile;
import me.ralrerix.advancedkits.api.requirement.Requirement;
import me.ralrerix.advancedkits.libs.boostedyaml.block.implementation.Section;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteStorageHelper implements Storage {

    /**
     * Set once by the constructor and used for every connection.
     */
    private String jdbcUrl;

    /**
     * Class.forName also initializes the class it finds. A null or empty name gives false without
     * a lookup.
     */
    public static boolean isClassPresent(@Nullable String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public SqliteStorageHelper(AdvancedKits plugin) {
        try {
            // A missing driver is only logged. Construction still succeeds, and the failure shows
            // up when getConnection returns null, so isAvailable reports false.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Section section = plugin.configFileStore.getFile(ConfigFile.CONFIG).getSection("storage.settings.sqlite");
        String filename = section.getString("file");
        // For example, a file value of "data" gives "jdbc:sqlite:<dataFolder>/data.db", using the
        // platform separator.
        this.jdbcUrl = "jdbc:sqlite:" + plugin.getDataFolder() + File.separator + filename + ".db";
    }

    @Override
    public boolean isAvailable() {
        // Opens one connection as the probe and closes it; null means the file or driver failed.
        try (Connection connection = getConnection()) {
            return connection != null;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public void close() {
    }

    @Override
    public Connection getConnection() {
        try {
            // Each call opens a new connection, and the caller owns it and must close it. On
            // SQLException the result is null.
            return DriverManager.getConnection(this.jdbcUrl);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getTotalExperience(Player player) {
        // First the partial bar is converted: the cost of the current level times the bar
        // fraction, rounded. The loop then adds the cost of every lower level. For example, level
        // 2 with a half bar gives round(11*0.5) = 6, then 9 + 7 are added, for a total of 22.
        int score = Math.round(getExpForLevel(player.getLevel()) * player.getExp());
        for(int level = player.getLevel(); level > 0; score += getExpForLevel(level)) {
            --level;
        }

        // overflow guard
        if(score < 0) {
            score = Integer.MAX_VALUE;
        }

        return score;
    }

    // Experience needed to go from the given level to the next one
    static int getExpForLevel(int level) {
        if(level <= 15) {
            return 2 * level + 7;
        } else {
            return level <= 30 ? 5 * level - 38 : 9 * level - 158;
        }
    }

    public static String formatAmount(@NotNull BigDecimal amount) {
        // Uses US grouping with zero to two decimals, so 1234.5 becomes "1,234.5" and 2.00 becomes
        // "2".
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(0);
        return numberFormat.format(amount);
    }

    public static boolean meetsRequirements(@NotNull Player player, @NotNull Requirement requirement) {
        // Every listed permission is required, and the first one missing fails the check.
        for (String permission : requirement.getPermissions()) {
            if (!player.hasPermission(permission))
                return false;
        }

        // With worlds listed, the player must stand in one of them; the placeholder conditions are
        // still checked after that.
        if (!requirement.getWorlds().isEmpty() && !requirement.getWorlds().contains(player.getWorld().getName())) {
            return false;
        }

        AdvancedKits plugin = AdvancedKits.getInstance();

        // Placeholder conditions are checked only when PlaceholderAPI is hooked; otherwise
        // they pass.
        if (plugin.hookManager.getHooks(HookType.PLACEHOLDER).containsKey("PlaceholderAPI")) {
            for (String placeholder : requirement.getPlaceholders()) {
                String replaced = PlaceholderAPI.setPlaceholders(player, placeholder);
                // Any '%' left after substitution fails the requirement, whether it comes from an
                // unresolved placeholder or from the value itself.
                if (replaced.contains("%")) {
                    return false;
                }
                // Operators are tried in this list order, so "5>=3" matches ">=" before ">". The
                // first operator in the list that occurs anywhere in the string wins, not the
                // leftmost one in the text.
                String[] numericOperators = new String[]{">=", "<=", "==", "!=", "<", ">"};
                String detectedOperator = null;
                int operatorIndex = -1;
                for (String op : numericOperators) {
                    if (replaced.contains(op)) {
                        detectedOperator = op;
                        operatorIndex = replaced.indexOf(op);
                        break;
                    }
                }
                // A string without any operator is skipped and counts as passing.
                if (operatorIndex == -1 || operatorIndex + detectedOperator.length() > replaced.length()) {
                    continue;
                }
                // The operands are not trimmed. parseDouble accepts "5 " and " 3", but the text
                // comparison below sees "a " and " a" as different.
                String leftOperand = replaced.substring(0, operatorIndex);
                String rightOperand = replaced.substring(operatorIndex + detectedOperator.length());
                boolean conditionSatisfied = true;
                // For example, "12>=10" parses to 12.0 and 10.0 and passes.
                try {
                    double leftValue = Double.parseDouble(leftOperand);
                    double rightValue = Double.parseDouble(rightOperand);

                    switch (detectedOperator) {
                        case ">=":
                            conditionSatisfied = leftValue >= rightValue;
                            break;
                        case "<=":
                            conditionSatisfied = leftValue <= rightValue;
                            break;
                        case "==":
                            conditionSatisfied = leftValue == rightValue;
                            break;
                        case "!=":
                            conditionSatisfied = leftValue != rightValue;
                            break;
                        case "<":
                            conditionSatisfied = leftValue < rightValue;
                            break;
                        case ">":
                            conditionSatisfied = leftValue > rightValue;
                            break;
                    }
                } catch (NumberFormatException e) {
                    // non-numeric operands only support (in)equality
                    switch (detectedOperator) {
                        case "==":
                            conditionSatisfied = leftOperand.equals(rightOperand);
                            break;
                        case "!=":
                            conditionSatisfied = !leftOperand.equals(rightOperand);
                            break;
                    }
                }
                if (!conditionSatisfied) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void runTaskSafely(@NotNull Plugin plugin, @NotNull Runnable task) {
        // On Folia the task is queued on the global region scheduler. Otherwise it runs as a
        // main-thread task on the next tick.
        if (FoliaChecker.isFolia()) {
            plugin.getServer().getGlobalRegionScheduler().execute(plugin, task);
        } else {
            plugin.getServer().getScheduler().runTask(plugin, task);
        }
    }
}
