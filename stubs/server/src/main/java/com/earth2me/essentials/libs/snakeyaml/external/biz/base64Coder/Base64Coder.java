// Stand-in of the Base64 coder bundled with Essentials, for tests and the host example; not the real plug-in.
package com.earth2me.essentials.libs.snakeyaml.external.biz.base64Coder;

import java.util.Base64;

public final class Base64Coder {

    private Base64Coder() {
    }

    /** Decodes Base64 text that may be split over lines. */
    public static byte[] decodeLines(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
