/*
 * Carries a caller ring tone (CRBT) status change: an int code from the EVENT_ constants, stored
 * in way, plus an optional ToneInfo for events that concern one tone.
 */
package com.bravaza.music.atls.event;

import com.cmsc.cmmusic.common.data.ToneInfo;

public class CrbtChangeEvent {
    /**
     * 移除彩铃
     */
    public static final int EVENT_REMOVE = 1;
    /**
     * 设置彩铃
     */
    public static final int EVENT_DEFALT_CHANGE = 2;
    /**
     * 非彩铃用户
     */
    public static final int EVENT_NOT_CRBT_USER = 3;
    /**
     * 查询彩铃失败
     */
    public static final int EVENT_GET_CRBT_FAILED = 4;
    /**
     * 获取本地歌曲
     */
    public static final int EVENT_GET_LOCAL_MUSIC_INFO = 5;

    /**
     * 没有设置彩铃
     */
    public static final int EVENT_DEFALT_RING_NOT_SET = 6;
    /**
     * 点播操作事件
     */
    public static final int EVENT_USER_OP = 7;

    public static final int EVENT_USER_HAS_MONTH = 9;

    public static final int EVENT_USER_NOT_MONTH = 10;


    /**
     * Holds one of the EVENT_ codes; neither the constructors nor setWay check the value, so any
     * int passes through.
     */
    private int way;
    private ToneInfo info;

    public CrbtChangeEvent(ToneInfo info, int way) {
        this.info = info;
        this.way = way;
    }

    /**
     * Leaves info null, so getInfo returns null for events built this way.
     */
    public CrbtChangeEvent(int way) {
        this.way = way;
    }


    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public ToneInfo getInfo() {
        return info;
    }

    public void setInfo(ToneInfo info) {
        this.info = info;
    }
}
