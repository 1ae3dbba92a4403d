/*
 * Share destinations, each with a fixed int code from 0 to 4 returned by getValue.
 */
package com.bravaza.music.atls.share;

/**
 * 分享去向（平台）
 */
public enum EnumSharePlatformType {
    单曲(0),
    微信好友(1),
    微信朋友圈(2),
    新浪微博(3),
    QQ好友(4);

    private final int value;

    private EnumSharePlatformType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
