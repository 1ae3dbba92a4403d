package com.bravaza.music.atls.utils;

public final class UrlUtil {
    /**
     * 判断url地址是否为http，https地址
     * @param url
     * @return
     */
    public static boolean isValidHttpUrl(String url) {
        return (!StringUtil.isBlank(url) && (url.startsWith("http://") || url.startsWith("https://")));
    }
}
