/*
 * Defines the error codes 0 to 10 that the player reports and maps them back from numbers. A
 * SparseArray filled from values() when the class loads lets fromInt look up a code directly.
 */
package com.bravaza.music.atls.player;

import android.util.SparseArray;

/**
 * 当播放出现错误时指定错误码
 */
public enum EnumPlayErrorCode {
    正常(0),
    音频文件不存在(1),
    音频格式错误(2),
    播放状态错误(3),
    网络错误(4),
    资源错误(5),
    播放器死掉(6),
    播放器不兼容(7),
    播放器未初始化(8),
    播放器未知错误(9),
    未知错误(10);

    private static final SparseArray<EnumPlayErrorCode> array = new SparseArray<EnumPlayErrorCode>();
    static {
        for (EnumPlayErrorCode obj : values()) {
            array.put(obj.value, obj);
        }
    }

    // 根据整形值获取错误码
    public static EnumPlayErrorCode fromInt(int i) {
        EnumPlayErrorCode obj = array.get(i);
        // An unknown number, such as 42 or -1, returns 音频文件不存在 (value 1) rather than null.
        if (obj == null)
            return 音频文件不存在;
        else
            return obj;
    }

    private final int value;

    private EnumPlayErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Prints the numeric code, so 网络错误 prints as "4".
        return String.valueOf(value);
    }
}
