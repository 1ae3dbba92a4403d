/*
 * Gives a name's index letter: the uppercase first pinyin letter of its first non-blank character.
 */
package com.bravaza.music.atls.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音首字母：汉字取其拼音（pinyin4j）的首字母；英文字母转大写；其他字符原样返回
 */
public class PingYinUtil {

    /**
     * 取首字的拼音首字母（大写），如 "张三" → "Z"，"tom" → "T"；不能转换的字符原样返回，空名返回 "#"
     */
    public static String getHeadPinYin(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = name.trim().charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        // If a character has several readings, only the first counts; a non-Chinese character has
        // none and is uppercased as it is.
        if (pinyin != null && pinyin.length > 0) {
            return pinyin[0].substring(0, 1).toUpperCase();
        }
        return String.valueOf(c).toUpperCase();
    }
}
