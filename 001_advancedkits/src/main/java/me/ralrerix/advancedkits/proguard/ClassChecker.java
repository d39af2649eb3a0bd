/*
 * Reports whether a class with the given name can be loaded through Class.forName, and treats a
 * null or empty name as absent.
 */
package me.ralrerix.advancedkits.proguard;

import org.jetbrains.annotations.Nullable;

public final class ClassChecker {

    public static boolean isClassPresent(@Nullable String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            return false;
        }
        return true;
    }
}
