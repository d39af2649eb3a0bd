// Stand-in of Essentials' message lookup for tests and the host example; not the real plug-in.
package com.earth2me.essentials;

import java.util.Map;

/**
 * The stand-in's kit messages; {0}, {1}... are filled from the arguments when given.
 */
public final class I18n {

    private static final Map<String, String> MESSAGES = Map.of(
            "kitReceive", "§6You received the kit §c{0}§6.",
            "kitTimed", "§4You can use this kit again in §c{0}§4.",
            "kitOnce", "§4This kit can be used only once.",
            "noKitPermission", "§4You need the §c{0}§4 permission for this kit.");

    private I18n() {
    }

    public static String tl(String key, Object... args) {
        String text = MESSAGES.getOrDefault(key, key);
        for (int i = 0; i < args.length; i++) text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }
}
