/*
 * Decides whether a player satisfies a Requirement by checking permissions, then the player's
 * world, then placeholder conditions, and returns false at the first failure. The player must hold
 * every listed permission and be in one of the listed worlds, unless that list is empty.
 * Placeholder conditions are resolved through PlaceholderAPI and compared as numbers or as text.
 */
package me.ralrerix.advancedkits.proguard;

import me.clip.placeholderapi.PlaceholderAPI;
import me.ralrerix.advancedkits.AdvancedKits;
import me.ralrerix.advancedkits.api.requirement.Requirement;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class RequirementChecker {
    public static boolean meetsRequirement(@NotNull Player player, @NotNull Requirement requirement) {
        // Check permissions
        for (String permission : requirement.getPermissions()) {
            if (!player.hasPermission(permission)) {
                return false;
            }
        }
        
        // Check worlds
        if (!requirement.getWorlds().isEmpty()) {
            // Any one matching world name passes; the match is exact and case-sensitive.
            boolean found = false;
            for (String world : requirement.getWorlds()) {
                if (player.getWorld().getName().equals(world)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        
        // Check placeholders
        AdvancedKits plugin = AdvancedKits.getInstance();
        // Placeholder conditions are checked only when something is registered under
        // HookType.PLACEHOLDER. Otherwise they are ignored.
        if (!plugin.hookManager.getHooks(HookType.PLACEHOLDER).isEmpty()) {
            for (String placeholderCondition : requirement.getPlaceholders()) {
                // Replace placeholders in the condition
                String conditionValue = PlaceholderAPI.setPlaceholders(player, placeholderCondition);
                
                // Fail if the value still contains a % (unresolved placeholder)
                if (conditionValue.contains("%")) {
                    return false;
                }
                
                // Parse the condition based on operators
                boolean met = true;
                String comparisonOp = null;
                int opIndex = -1;
                
                // Find which operator is used
                String[] operators = {">=", "<=", "==", "!=", "<", ">"};
                // The array is scanned in order and the first operator found anywhere in the text
                // wins, which is why ">=" and "<=" come before ">" and "<": "10>=5" splits at ">="
                // into "10" and "5", not at ">" into "10" and "=5".
                for (String op : operators) {
                    if (conditionValue.contains(op)) {
                        opIndex = conditionValue.indexOf(op);
                        comparisonOp = op;
                        break;
                    }
                }
                
                if (opIndex != -1 && opIndex + comparisonOp.length() <= conditionValue.length()) {
                    String leftValue = conditionValue.substring(0, opIndex);
                    String rightValue = conditionValue.substring(opIndex + comparisonOp.length());
                    
                    // Try to parse as numbers first
                    try {
                        // Double.parseDouble ignores surrounding spaces, so "10 >= 5" compares 10
                        // with 5 and passes.
                        double left = Double.parseDouble(leftValue);
                        double right = Double.parseDouble(rightValue);
                        
                        switch (comparisonOp) {
                            case ">=": met = left >= right; break;
                            case "<=": met = left <= right; break;
                            case "==": met = left == right; break;
                            case "!=": met = left != right; break;
                            case "<": met = left < right; break;
                            case ">": met = left > right; break;
                        }
                    } catch (NumberFormatException e) {
                        // Handle as strings
                        switch (comparisonOp) {
                            // When either side is not a number, only == and != compare the text,
                            // exactly and with spaces kept, so "a == a" compares "a " with " a"
                            // and fails; ordering operators on text always pass.
                            case "==": met = leftValue.equals(rightValue); break;
                            case "!=": met = !leftValue.equals(rightValue); break;
                            default: met = true;
                        }
                    }
                    
                    // A single unmet condition fails the whole requirement.
                    if (!met) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
}
