/*
 * Rewrites ampersand color codes into section-sign codes, including six-digit ampersand-hash hex
 * colors on 1.16 and later. translateColorCodes scans the text once and checks each candidate
 * character against small CharSet lookups. Characters that do not form a code are copied
 * unchanged.
 */
package me.ralrerix.advancedkits.proguard;

import me.ralrerix.advancedkits.libs.nbtapi.utils.MinecraftVersion;

import org.bukkit.ChatColor;
import org.jetbrains.annotations.Nullable;

public final class LegacyColorTranslator {

    private static final CharSet LEGACY_CODES = new CharSet("0123456789AaBbCcDdEeFfKkLlMmNnOoRr");
    private static final CharSet HEX_CODES = new CharSet("0123456789AaBbCcDdEeFf");

    private static final CharSet LEGACY_CODES_OLD = new CharSet("0123456789abcdefklmnor");
    private static final CharSet HEX_CODES_OLD = new CharSet("0123456789abcdef");

    public static String translateColorCodes(@Nullable String textToTranslate) {
        if (textToTranslate == null || textToTranslate.isEmpty() || textToTranslate.indexOf('&') < 0) {
            return textToTranslate;
        }

        char[] chars = textToTranslate.toCharArray();
        StringBuilder builder = new StringBuilder(chars.length);

        for (int i = 0; i < chars.length; ++i) {
            char currentChar = chars[i];

            // A trailing ampersand, like any non-ampersand character, is copied as is.
            if (currentChar != '&' || i + 1 >= chars.length) {
                builder.append(currentChar);
                continue;
            }

            char nextChar = chars[i + 1];
            if (nextChar == '#' && MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R1)) {
                // Needs at least six characters after the ampersand and hash; e.g. &#FF8800
                // becomes §x§f§f§8§8§0§0.
                boolean allHex = chars.length - i - 2 >= 6;

                if (allHex) {
                    for (int j = 0; j < 6; ++j) {
                        char hexChar = chars[i + 2 + j];

                        if (!HEX_CODES.contains(hexChar)) {
                            allHex = false;
                            break;
                        }
                    }
                }

                if (allHex) {
                    builder.append(ChatColor.COLOR_CHAR).append('x');

                    for (int j = 0; j < 6; ++j) {
                        char hexChar = chars[i + 2 + j];
                        builder.append(ChatColor.COLOR_CHAR).append(Character.toLowerCase(hexChar));
                    }

                    // Moves to the last hex digit, so the loop's own increment steps past the
                    // whole eight-character code.
                    i += 7;
                    continue;
                }
            }

            // An invalid hex run falls through to here, where a bare &# stays literal because # is
            // not a legacy code; valid codes are lowercased, e.g. &A becomes §a.
            if (LEGACY_CODES.contains(nextChar)) {
                builder.append(ChatColor.COLOR_CHAR).append(Character.toLowerCase(nextChar));
                ++i;
            } else {
                builder.append(currentChar);
            }
        }


        return builder.toString();
    }

    /**
     * Tests membership by a linear scan over a fixed character array.
     */
    static final class CharSet {
        private final char[] chars;

        CharSet(String chars) {
            this.chars = chars.toCharArray();
        }

        final boolean contains(char chr) {
            char[] chars = this.chars;

            int len = chars.length;
            for (int i = 0; i < len; i++) {
                if (chr == chars[i]) {
                    return true;
                }
            }

            return false;
        }
    }

}
