/*
 * Holds a replacement pair whose key is wrapped in braces, so key player becomes {player}; the
 * value is stored unchanged.
 */
package me.ralrerix.advancedkits.proguard;

import org.jetbrains.annotations.NotNull;

public final class Placeholder {

    public final String key;
    public final String value;

    public Placeholder(@NotNull String key, @NotNull String value) {
        this.key = '{' + key + '}';
        this.value = value;
    }
}
