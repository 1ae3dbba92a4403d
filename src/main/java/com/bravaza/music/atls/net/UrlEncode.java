/*
 * Percent-encodes a URL string as UTF-8, escaping only spaces, control characters and non-ASCII
 * characters, while printable ASCII passes through unchanged.
 */
package com.bravaza.music.atls.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncode {

    /**
     * 只编码非ASCII字符和空格，保留 ":"、"/"、"?" 等，结果可直接传给 new URL(..)
     */
    public static String encodeUTF8(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                // A high surrogate is encoded together with its low partner, so U+1F600 becomes
                // "%F0%9F%98%80" rather than two broken halves.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
