/*
 * Static string helpers for the app: empty and blank checks, HTML to text, masking part of a
 * string with '*', joining and splitting, mm:ss formatting and parsing, full-width and half-width
 * conversion, and dumping a Bundle. The blank and empty checks are the base the other helpers use.
 * replaceText, markText, toDBC and isSameText call isBlank, and UrlUtil and VendingUtils use the
 * same checks. No state is kept; every method is static and independent of the others.
 */
package com.bravaza.music.atls.utils;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

public class StringUtil {

    /**
     * Constant the empty and blank checks compare against; splitBy also adds it for empty fields.
     */
    public static final String EMPTY = "";


    /**
     * 检测字符串是否为空
     * @param cs
     * @return boolean
     */
    public static boolean isEmpty(String cs) {
        return !isNotEmpty(cs);
    }

    /**
     * True only for a non-null string of nonzero length, so "  " is not empty here, though
     * isNotBlank below treats it as blank.
     */
    public static boolean isNotEmpty(String cs) {
        return ((cs != null) && (!EMPTY.equals(cs)));
    }

    /**
     * 检查字符串是否为空
     * @param str
     * @return boolean
     */
    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }


    /**
     * Trims before comparing, so null, "" and whitespace-only strings are all blank; trim only
     * strips chars up to U+0020, so a string of ideographic spaces is not blank.
     */
    public static boolean isNotBlank(String str) {
        return ((str != null) && (!EMPTY.equals(str.trim())));
    }

    /**
     * 检查字符串是否为空或纯空格的字符串
     * @param str
     * @return boolean
     */
    public static final boolean isEmptyOrWhiteBlack(CharSequence str) {
        // Gives the same answer as isBlank but takes any CharSequence; TextUtils.isEmpty handles
        // null first, so toString() is only called on non-null input.
        return (TextUtils.isEmpty(str)) || TextUtils.isEmpty(str.toString().trim());
    }

    /**
     * 将带html标签的字符串转换为普通文本
     * @param text
     * @return String
     */
    public final static String stringToHtml(String text) {
        // Parses text as HTML and returns only its characters, dropping the tags, so the output is
        // plain text.
        return Html.fromHtml(text).toString();
    }

    /**
     * Returns the parsed Spanned itself, keeping the styling spans that stringToHtml discards.
     */
    public final static Spanned spanFromHtml(String text) {
        return Html.fromHtml(text);
    }

    /**
     * 将字符串数组转换为字符串
     * @param str_arr
     * @return String
     */
    public final static String convertToString(String[] str_arr) {
        // A null or zero-length array gives null, not "". The parts are joined with no separator,
        // and a null element is appended as "null".
        if (null == str_arr || 0 == str_arr.length) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (String part : str_arr) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * 替换字符串为*
     * @param text
     * @param sindex
     * @param eindex
     * @return String
     */
    public final static String replaceText(String text, int sindex, int eindex) {
        // Masks indices sindex through eindex inclusive with '*'. Blank text becomes "", and text
        // comes back unchanged when sindex is past the last index or greater than eindex. For
        // example ("13812345678", 3, 6) keeps "138" and "5678" around four stars, giving
        // "138****5678".
        if (StringUtil.isBlank(text)) {
            text = "";
        } else if (sindex <= text.length() - 1 && sindex <= eindex) {
            StringBuffer sb = new StringBuffer();
            String before = "";
            String end = "";
            if (sindex > 0) {
                before = text.substring(0, sindex);
            }

            // When eindex is at the last index there is no tail to keep, so end stays "".
            if (eindex < text.length() - 1) {
                end = text.substring(eindex + 1);
            }
            // Only the length of this slice is used, so that the same number of stars is written.
            String replace_text = text.substring(sindex, eindex + 1);

            for (int i = 0; i < replace_text.length(); i++) {
                sb.append('*');
            }
            text = before + sb.toString() + end;
        }

        return text;
    }

    /**
     * 将字符串中的字符替换为*
     * @param str
     * @param left_index
     * @param right_index
     * @return String
     */
    public final static String markText(String str, int left_index, int right_index) {
        // Keeps the first left_index+1 chars and the last right_index chars and stars everything
        // between. Blank input becomes "", and an index past the last position leaves str
        // unchanged. For example ("13812345678", 2, 4) has len 11, so indices 3 to 6 become '*',
        // giving "138****5678".
        if (isBlank(str)) {
            str = "";
        } else {
            char[] chs = str.toCharArray();
            int len = chs.length;
            if (left_index <= len - 1 && right_index <= len - 1) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < len; i++) {
                    if (i > left_index && i <= (len - 1 - right_index)) {
                        sb.append("*");
                    } else {
                        sb.append(chs[i]);
                    }
                }
                str = sb.toString();
            }
        }
        return str;
    }

    /**
     * Bundle转字符串
     * @param bundle
     * @return String
     */
    public static String getBundleValueForText(Bundle bundle) {
        // A null bundle gives "". Otherwise each key gets one "key: value" line ending in a
        // newline, with the value rendered by string concatenation.
        if (null == bundle) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (String key : bundle.keySet()) {
            sb.append(key + ": " + bundle.get(key) + "\n");
        }
        return sb.toString();
    }

    /**
     * 格式化时间
     * @param time
     * @param duration
     * @return String
     */
    public static String formatCurrentTime(int time, int duration) {
        // time is in milliseconds, and zero or negative gives "00:00". Minutes are not folded into
        // hours, so 3725000 gives 3725 s, 62 min and 5 s, which is "62:05".
        String text = "00:00";
        if (time > 0) {
            int second = time / 1000;//得到总秒数
            int minute = second / 60;
            second = second % 60;
            StringBuilder sb = new StringBuilder();
            if (minute > 9) {
                sb.append(minute);
            } else {
                sb.append("0").append(minute);
            }
            sb.append(":");
            if (second > 9) {
                sb.append(second);
            } else {
                sb.append("0").append(second);
            }
            text = sb.toString();
        }


        return text;
    }


    public static String getSongTimeString(String time) {
        // Drops a leading "00" hour field, so "00:03:25" becomes "03:25"; any other shape, such as
        // "01:03:25", is returned as given. time must be non-null.
        String[] arr = time.split(":");
        if (arr.length == 3 && arr[0].equals("00")) {
            return arr[1] + ":" + arr[2];
        } else {
            return time;
        }
    }


    /**
     * @return 返回唯一的uuid
     */
    public static String generateUUID() {
        // Random (type 4) UUID in its 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

    /**
     * 分割字符窜
     * @param str 原字符窜
     * @param sep 分割符
     * @return String[] 分割后的字符传数组
     */
    public final static String[] splitBy(String str, String sep) {
        // Splits on sep as a literal, not a regex, and keeps empty fields: ("a,,b,", ",") gives
        // "a", "", "b", "". If sep never occurs the list stays empty and null is returned, not a
        // one-element array.
        ArrayList<String> arr = new ArrayList<String>();
        String substr = str;
        int index = substr.indexOf(sep);
        while (index >= 0) {
            if (index == 0) {
                arr.add(EMPTY);
            } else {
                arr.add(substr.substring(0, index));
            }
            // After each cut the remainder is searched again; once no separator is left, the
            // remainder is added as the last field and the loop ends.
            substr = substr.substring(index + sep.length());
            index = substr.indexOf(sep);
            if (index == -1) {
                arr.add(substr);
            }
        }
        String[] ret;
        if (arr.isEmpty()) {
            ret = null;
        } else {
            int size = arr.size();
            ret = new String[size];
            for (int i = 0; i < size; ++i) {
                ret[i] = arr.get(i);
            }
        }

        return ret;
    }

    /**
     * 将字符串转为半角字符串
     * @param input
     * @return String
     */
    public static String toDBC(CharSequence input) {
        // 为空的话返回空的
        if (StringUtil.isBlank(input.toString())) {
            return "";
        }
        // Input must be non-null, and whitespace-only input has already returned "". An
        // ideographic space becomes ' ', and chars strictly between 65280 and 65375 drop by 65248,
        // which undoes toSBC's shift of chars between 32 and 127.
        char c[] = input.toString().toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '　') {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 将字符串转为全角字符串
     * @param input
     * @return String
     */
    public static String toSBC(String input) {
        // Adding 65248 maps 33 to 126 onto 65281 to 65374, the range toDBC maps back. ' ' becomes
        // the ideographic space and all other chars are kept. input must be non-null.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '　';
            } else if (c[i] < 127 && c[i] > 32) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static boolean isChinese(char c) {
        // Checks a single inclusive range, 0x4E00 to 0x9FA5; anything outside it, such as the
        // full-width comma '，', returns false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据Unicode编码范围判断
    }

    /**
     * 比较两个字符串是否相同
     * @param text
     * @param other
     * @return boolean
     */
    public static boolean isSameText(String text, String other) {
        // Two blank values count as equal even when they differ, as with null, "" and "  ".
        // Otherwise both must be non-empty and exactly equal, so " " against "a" reaches equals
        // and returns false.
        if (isBlank(text) && isBlank(other)) {
            return true;
        } else if (isNotEmpty(text) && isNotEmpty(other)) {
            return text.equals(other);
        } else {
            return false;
        }
    }

    public static String rebuildUrl(String url, String suffix) {
        // Replaces everything from the last '.' on with suffix, so suffix carries its own dot:
        // ("dir/song.mp3", ".wav") gives "dir/song.wav". url must contain a '.'.
        return url.substring(0, url.lastIndexOf(".")) + suffix;
    }

    public static int getSecond(String audition_time) {
        // Reads fields from the right by count, so "1:02:03" is 3600+120+3 = 3723, "02:03" is 123
        // and "45" is 45. Null or "" gives 0, and a non-numeric field makes parseInt throw
        // NumberFormatException.
        int second = 0;
        if (!TextUtils.isEmpty(audition_time)) {
            String[] time_arr = audition_time.split(":");
            if (time_arr.length > 0) {
                for (int i = time_arr.length - 1; i >= 0; i--) {
                    if (time_arr.length == 3) {
                        if (i == 0) {
                            second += Integer.parseInt(time_arr[i])*3600;
                        } else if (i == 1) {
                            second += Integer.parseInt(time_arr[i])*60;
                        } else {
                            second += Integer.parseInt(time_arr[i]);
                        }
                    } else if (time_arr.length == 2) {
                        if (i == 0) {
                            second += Integer.parseInt(time_arr[i])*60;
                        } else {
                            second += Integer.parseInt(time_arr[i]);
                        }
                    } else {
                        second += Integer.parseInt(time_arr[i]);
                    }
                }
            }
        }
        return second;
    }
}
