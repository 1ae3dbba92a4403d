/*
 * Player kind, net or local, each with a fixed int code (1 and 2).
 */
package com.bravaza.music.atls.player;

/**
 * 播放器类型：网络或本地
 */
public enum EnumPlayerType {
    Net(1),
    Local(2);

    private final int value;

    private EnumPlayerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
