/*
 * Business types with fixed codes 1 to 6. Through getValue, CollectRing reports 3 for a favourite
 * and 2 after a login.
 */
package com.bravaza.music.atls.net;

/**
 * 业务类型，OnRefreshListener 的第一个参数
 */
public enum EnumBizType {
    下载(1),
    登录(2),
    收藏(3),
    取消收藏(4),
    获取咪咕铃声信息(5),
    获取咪咕铃声信息失败(6);

    private final int value;

    private EnumBizType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
