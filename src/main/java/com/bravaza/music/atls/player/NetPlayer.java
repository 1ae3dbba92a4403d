/*
 * Plays audio identified by a URL through one AudioPlayer, for items whose player type is Net. The
 * constructor runs init at once. init builds the AudioPlayer only when none exists, so repeated
 * init calls keep the same player, and a new one is created only by release followed by init. play
 * checks the item and passes its URL and downloaded-file path to AudioPlayer.playAfterDownloaded.
 * The other controls forward to the player and return false, 0 or UNINIT once it has been
 * released.
 */
package com.bravaza.music.atls.player;

import android.content.Context;

import com.bravaza.music.atls.utils.StringUtil;

/**
 * @(#) NetPlayer
 * </p><p>音频播放器的封装
 */
public class NetPlayer extends AbsPlayer {
    /**
     * 播放器
     */
    protected AudioPlayer mPlayer;

    private PlayerEventListener mEventListener;

    private PlayableItem mCurrentItem;

    @Override
    public boolean isCompatible(EnumPlayerType type) {
        return type != null && type.equals(EnumPlayerType.Net);
    }

    /**
     * 构造同时会初始化
     */
    public NetPlayer(Context context, PlayerEventListener listener) {
        init(context, listener);
    }

    @Override
    public void init(Context context, PlayerEventListener listener) {
        // Because of the null guard, a listener passed on a later call is ignored while the player
        // exists.
        if (mPlayer == null) {
            mPlayer = new AudioPlayer(context);
            mPlayer.setPlayerListener(listener);
        }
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
        // A blank URL returns the same file-missing code that LocalPlayer uses for missing files.
        // After that come the checks for no player and for a type other than Net.
        if (item == null || StringUtil.isBlank(item.getUrl())) {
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
        
        // The item is stored before playback starts; outside play, this class never reads it back.
        mCurrentItem = item;
        mPlayer.playAfterDownloaded(mCurrentItem.getUrl(), mCurrentItem.getDownloadedFilePath());
        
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
