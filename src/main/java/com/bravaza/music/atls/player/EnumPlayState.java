/*
 * Lifecycle states a player reports, from uninitialised through playing to paused.
 */
package com.bravaza.music.atls.player;

/**
 * 播放器状态
 */
public enum EnumPlayState {
    UNINIT,
    READY,
    OPENING,
    PREPARE,
    PLAYING,
    PAUSED
}
