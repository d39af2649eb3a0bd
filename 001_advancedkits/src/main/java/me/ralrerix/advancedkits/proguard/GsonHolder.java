/*
 * Provides one shared Gson instance, built once when the class initializes.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.libs.gson.Gson;

public final class GsonHolder {

    public static Gson getGson() {
        return GSON;
    }

    private static final Gson GSON = new Gson();
}
