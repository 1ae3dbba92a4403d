/*
 * Kind of content shared; a single song, code 1, is the only one.
 */
package com.bravaza.music.atls.share;

/**
 * 分享内容类型
 */
public enum EnumShareType {
    单曲(1);

    private final int value;

    private EnumShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
