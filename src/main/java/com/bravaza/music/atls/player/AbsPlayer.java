package com.bravaza.music.atls.player;

import android.content.Context;

/**
 * @(#) AbsPlayer
 * </p><p>播放器的抽象：PlayerManager 按 EnumPlayerType 选出一个
 */
public abstract class AbsPlayer {

    /** Whether this player plays items of the given type. */
    public abstract boolean isCompatible(EnumPlayerType type);

    /**
     * Call this before play. The listener receives this player's events, and setPlayerListener can
     * replace it later.
     */
    public abstract void init(Context context, PlayerEventListener listener);

    public abstract void release();

    /** @return an EnumPlayErrorCode value */
    public abstract int play(PlayableItem item);

    public abstract boolean pause();

    public abstract boolean resume();

    /**
     * msec is a position in milliseconds from the start of the item.
     */
    public abstract int seekTo(int msec);

    public abstract int stop();

    public abstract void setPlayerListener(PlayerEventListener listener);

    public abstract EnumPlayState getState();

    public abstract int getDuration();

    public abstract int getCurrentTime();

    public abstract boolean isPlaying();

    public abstract boolean isCompleted();
}
