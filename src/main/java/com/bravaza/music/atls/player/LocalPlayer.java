/*
 * Plays audio already on the device through one AudioPlayer, for items whose player type is Local.
 * init creates the AudioPlayer and gives it the listener. play, pause, resume, seekTo and stop
 * forward to that player. release stops it, frees it and nulls it, so every later call returns
 * false, 0 or UNINIT until init runs again. play chooses between the item's local path and its
 * cache file path, and prefers the local one when that file exists.
 */
package com.bravaza.music.atls.player;

import android.content.Context;

import com.bravaza.music.atls.utils.StringUtil;
import com.socks.library.KLog;

import java.io.File;

/**
 * @(#) LocalPlayer
 * </p><p>
 * 本地播放器封装
 */
public class LocalPlayer extends AbsPlayer {

    /**
     * 标签
     */
    public static final String TAG = "LocalPlayer";
    /**
     * 播放器
     */
    protected AudioPlayer mPlayer;

    /**
     * Only setPlayerListener stores this field; init passes its own argument to the player
     * instead.
     */
    private PlayerEventListener mEventListener;

    @Override
    public boolean isCompatible(EnumPlayerType type) {
        return type != null && type.equals(EnumPlayerType.Local);
    }

    @Override
    public void init(Context context, PlayerEventListener listener) {
        // Unlike NetPlayer.init there is no null guard, so each call replaces mPlayer with a newly
        // built AudioPlayer.
        mPlayer = new AudioPlayer(context);
        mPlayer.setPlayerListener(listener);
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public int play(PlayableItem item) {
        // The checks run in a fixed order, so an item reports only the first failure: no item or
        // both paths blank, then no player, then a player type other than Local.
        if (item == null || (StringUtil.isBlank(item.getLocalPath()) &&
                StringUtil.isBlank(item.getCacheFilePath()))) {
            return EnumPlayErrorCode.音频文件不存在.getValue();
        }

        if (mPlayer == null) {
            // 未初始化
            return EnumPlayErrorCode.播放器未初始化.getValue();
        }
        
        // 检查播放器是否兼容
        if (!isCompatible(item.getPlayerType())) {
            // 不兼容，则报错
            return EnumPlayErrorCode.播放器不兼容.getValue();
        }
        
        // 播放
        File localFile = null, cacheFile = null;
        if(StringUtil.isNotBlank(item.getLocalPath())) {
            localFile = new File(item.getLocalPath());
        }
        if(StringUtil.isNotBlank(item.getCacheFilePath())) {
            cacheFile = new File(item.getCacheFilePath());
        }

        String fileName = null;
        // The local path wins whenever its file exists, and the cache file is tried only
        // otherwise. Example: the local path is set but the file was deleted and the cache file is
        // present, so the cache path is played. If neither file exists, the file-missing code is
        // returned even though the paths were not blank.
        if(localFile != null && localFile.exists()) {
            fileName = item.getLocalPath();
        } else if(cacheFile != null && cacheFile.exists()) {
            fileName = item.getCacheFilePath();
        } else {
            return EnumPlayErrorCode.音频文件不存在.getValue();
        }

        KLog.i(TAG, "开始播放");
        mPlayer.play(fileName);
        return EnumPlayErrorCode.正常.getValue();
    }

    @Override
    public boolean pause() {
        return mPlayer != null && mPlayer.pause();
    }

    @Override
    public boolean resume() {
        return mPlayer != null && mPlayer.resume();
    }

    @Override
    public int seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }

        // Returns 0 whether or not a player exists to seek.
        return 0;
    }

    @Override
    public int stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }

        return 0;
    }

    @Override
    public void setPlayerListener(PlayerEventListener listener) {
        mEventListener = listener;
        // A null listener is stored but not forwarded, so the player keeps the listener it already
        // had.
        if (mPlayer != null && mEventListener != null) {
            mPlayer.setPlayerListener(mEventListener);
        }
    }

    @Override
    public EnumPlayState getState() {
        if (mPlayer != null) {
            return mPlayer.getState();
        }

        return EnumPlayState.UNINIT;
    }

    @Override
    public int getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }

        return 0;
    }

    @Override
    public int getCurrentTime() {
        if (mPlayer != null) {
            return mPlayer.getCurrentTime();
        }

        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    @Override
    public boolean isCompleted() {
        return mPlayer != null && mPlayer.isCompleted();
    }
}
