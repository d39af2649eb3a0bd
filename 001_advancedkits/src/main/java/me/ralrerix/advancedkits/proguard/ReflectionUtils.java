/*
 * Reports whether a class has a public method, declared or inherited, with the given name and
 * exact parameter types.
 */
package me.ralrerix.advancedkits.proguard;

import org.jetbrains.annotations.NotNull;

public final class ReflectionUtils {

    public static boolean hasMethod(@NotNull final Class<?> clazz, @NotNull final String name, @NotNull final Class<?>... parameterTypes) {
        try {
            clazz.getMethod(name, parameterTypes);
            return true;
        } catch (final NoSuchMethodException ex) {
            return false;
        }
    }
}
