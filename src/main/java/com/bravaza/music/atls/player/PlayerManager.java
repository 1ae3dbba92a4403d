/*
 * Keeps one player per EnumPlayerType value and switches between them. init must run first: it
 * stores the context and listener and fills the SparseArray with a NetPlayer under Net's value and
 * a LocalPlayer under Local's value. getCurrentPlayer then fetches the requested player, re-inits
 * it and releases the previously current one.
 */
package com.bravaza.music.atls.player;

import android.content.Context;
import android.util.SparseArray;

/**
 * @(#) PlayerManager
 * </p><p>播放管理器
 */
public final class PlayerManager {
    private PlayerManager() {}

    /**
     * The holder class is loaded on the first getInstance call, so JVM class initialisation
     * creates the single instance lazily and only once.
     */
    private static class PlayerManagerHolder {
        private static PlayerManager mInstance = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        return PlayerManagerHolder.mInstance;
    }

    /**
     * 播放器集合
     */
    private SparseArray<AbsPlayer> mPlayers;
    /**
     * 当前播放器
     */
    private AbsPlayer mCurrentPlayer;

    private Context mContext;

    private PlayerEventListener mListener;

    /**
     * 初始化
     * 
     * @param context
     * @param listener
     */
    public void init(Context context, PlayerEventListener listener) {
        this.mContext = context;
        this.mListener = listener;

        mPlayers = new SparseArray<AbsPlayer>();

        AbsPlayer net = new NetPlayer(context, mListener);
        mPlayers.put(EnumPlayerType.Net.getValue(), net);

        // ---- 可添加其他播放器（如果有）
        AbsPlayer local = new LocalPlayer();
        mPlayers.put(EnumPlayerType.Local.getValue(), local);
    }

    /**
     * 播放器工厂类，取得当前播放器
     * 
     * @param playerType
     * @return
     */
    public AbsPlayer getCurrentPlayer(EnumPlayerType playerType) {
        AbsPlayer tempPlayer = mCurrentPlayer;
        mCurrentPlayer = mPlayers.get(playerType.getValue());
        // The new player is initialised before the old one is released. Asking for the current
        // type again re-inits it and skips the release.
        mCurrentPlayer.init(mContext, mListener);
        if (tempPlayer != null && mCurrentPlayer != tempPlayer) {
            tempPlayer.release();
        }

        return mCurrentPlayer;
    }
}
