/*
 * Download progress stages with fixed codes 1 to 5. getValue returns the code, which is the
 * ordinal plus one, not the ordinal.
 */
package com.bravaza.music.atls.net;

/**
 * 下载进度类型，OnRefreshListener 的第二个参数
 */
public enum EnumDownloadRefreshType {
    下载前初始化(1),
    下载成功(2),
    下载失败(3),
    取消下载(4),
    铃音文件已存在(5);

    private final int value;

    private EnumDownloadRefreshType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
