package com.bravaza.music.atls.utils.base;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, on one line (used for the data cache values)
 */
public class Base64Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String data) {
        // NO_WRAP leaves out line breaks, and decode must use the same flag.
        return Base64.encodeToString(data.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
    }
}
