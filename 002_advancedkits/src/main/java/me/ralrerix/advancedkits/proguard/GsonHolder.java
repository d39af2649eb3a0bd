/*
 * Shares one Gson instance, built when the class loads, through a synchronized getter.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.libs.gson.Gson;

public final class GsonHolder {

    private static final Gson gson = new Gson();

    public static synchronized Gson getGson() {
        return gson;
    }
}
