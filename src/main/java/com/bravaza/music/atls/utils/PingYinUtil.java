package com.bravaza.music.atls.utils;

import java.io.UnsupportedEncodingException;

/**
 * 拼音首字母：汉字按 GB2312 一级字库（按拼音排序）的区段取声母字母；英文字母转大写；其他字符原样返回
 */
public class PingYinUtil {

    /** GB2312 code of the first level-1 hanzi of each initial, and the end of level 1. */
    private static final int[] SECTION_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980,
            53689, 54481, 55290};
    private static final char[] SECTION_LETTER = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * 取首字的拼音首字母（大写），如 "张三" → "Z"，"tom" → "T"；不能转换的字符原样返回，空名返回 "#"
     */
    public static String getHeadPinYin(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = name.trim().charAt(0);
        if (c < 0x80) {
            return String.valueOf(c).toUpperCase();
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length == 2) {
                int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
                for (int i = 0; i < SECTION_LETTER.length; i++) {
                    if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                        return String.valueOf(SECTION_LETTER[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // no GB2312 here: the character is returned as it is
        }
        return String.valueOf(c);
    }
}
