package com.bravaza.music.atls.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    /**
     * 检查是否符合正则表达式[^"&{}+\]]
     * @return boolean
     */
    public static boolean isValid(String param) {
        // Pattern.matches must match the whole input, so this holds only for a single character
        // other than " & { } + ]; any longer string returns false.
        return Pattern.matches("[^\"&{}+\\]]", param);
    }

    /**
     * 检测试否符合正则表达式^ \d{11}$
     * @param param
     * @return boolean
     */
    public static boolean isValidMobile(String param) {
        return Pattern.matches("^\\d{11}$", param);
    }


    /**
     * 检测是否符加正则表达式^\d{length}$
     * @param param
     * @param length
     * @return boolean
     */
    public static boolean isValidVerifyCode(String param, int length) {
        // length is put into the pattern as given; a negative value makes an invalid pattern and a
        // PatternSyntaxException is thrown.
        return Pattern.matches("^\\d{" + length + "}$", param);
    }


    /**
     * 检测是否符加正则表达式^\d{min_length,max_length}$
     * @param param
     * @param min_length
     * @param max_length
     * @return boolean
     */
    public static boolean isValidVerifyCode(String param, int min_length, int max_length) {
        // Both bounds are inclusive; min_length greater than max_length makes the pattern invalid
        // and throws PatternSyntaxException.
        return Pattern.matches("^\\d{" + min_length + "," + max_length + "}$", param);
    }

    /**
     * 检测是否符合正则表达式^.+\@.+\..+$
     * @param param
     * @return boolean
     */
    public static boolean isValidEmail(String param) {
        return Pattern.matches("^.+\\@.+\\..+$", param);
    }
    /**
     * 验证身份证号
     * @param id_number
     * @return boolean
     */
    public static boolean isValidIdNumber(String id_number) {
        // The alternation is not grouped under the anchors, but matches() requires a full match
        // anyway, so this accepts exactly 15 digits, or 17 digits plus a digit, X or x.
        return Pattern.matches("^(?:\\d{15})|(?:\\d{17}[\\dXx])$", id_number);
    }

    /**
     * 验证密码强度
     * @param password
     * @return boolean
     */
    public static boolean isValidPassword(String password) {
        // At least 6 characters and not made up wholly of lowercase, uppercase, digits, or symbols
        // alone, e.g. "abc123" passes and "abcdef" fails. \W also matches spaces and any non-ASCII
        // character.
        return Pattern.matches("^(?![a-z]+$)(?![A-Z]+$)(?![\\d]+$)(?![\\W]+$)[\\da-zA-Z\\W]{6,}$", password);
    }
}
