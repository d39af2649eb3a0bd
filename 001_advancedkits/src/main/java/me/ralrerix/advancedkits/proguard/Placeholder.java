/*
 * Pairs a token with its replacement value. The constructor wraps the name in braces, so "kit" is
 * stored as "{kit}".
 */
package me.ralrerix.advancedkits.proguard;

import org.jetbrains.annotations.NotNull;

public final class Placeholder {

    public final String placeholder;

    public final String value;

    public Placeholder(@NotNull String placeholder, @NotNull String value) {
        this.placeholder = "{" + placeholder + "}";
        this.value = value;
    }
}
