// Stand-in of the Bukkit API for tests and the host example; not the real server.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
    private StringUtil() {
    }

    /** Adds to the collection each original that starts with the token, ignoring case. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals,
                                                                            T collection) {
        if (token == null || originals == null || collection == null) throw new IllegalArgumentException("null argument");
        for (String s : originals) {
            if (startsWithIgnoreCase(s, token)) collection.add(s);
        }
        return collection;
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
