/*
 * Runs music playback as an Android service. Player commands arrive as EventBus events and are
 * applied to a player obtained from PlayerManager. The player's callbacks are relayed on the main
 * thread to one OnPlayerListener, which bound clients set through the binder. A phone-call
 * listener pauses the current player while a call rings or is active and resumes it when the line
 * goes idle. Finished streams larger than 10 KiB are saved to the shared audio disk cache keyed by
 * URL, and commands for an item whose URL is cached record the cache directory on the item.
 */
package com.bravaza.music.atls.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.cache.AbsDiskCache;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.bravaza.music.atls.listeners.OnPlayerListener;
import com.bravaza.music.atls.player.AbsPlayer;
import com.bravaza.music.atls.player.PlayableItem;
import com.bravaza.music.atls.player.PlayerEventListener;
import com.bravaza.music.atls.player.PlayerManager;
import com.bravaza.music.atls.utils.StringUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

public class BizService extends Service implements PlayerEventListener {
    /**
     * Handed to every binding client; it exposes this instance directly, so callers must run in
     * the same process.
     */
    private BizServiceBinder mBizServiceBinder = new BizServiceBinder();

    private PlayableItem mPlayableItem;
    private String mLocalFilePath;
    /**
     * Single UI-facing listener; setting a new one replaces the old one, and null silences all
     * relayed callbacks.
     */
    private OnPlayerListener mPlayerListener;
    /**
     * Stays null until the first event that carries a non-null item, and is replaced when a play
     * command arrives.
     */
    private AbsPlayer mPlayer;
    /**
     * Created on the thread that builds the service, which is the main thread for a Service, so
     * each relayed player callback reaches mPlayerListener there.
     */
    private Handler mHandler = new Handler();
    private AbsDiskCache<byte[]> mAudioDiskCache;
    /**
     * Start id from the latest onStart; it is -1 until the service is started and is passed to
     * stopSelf when clients unbind.
     */
    private int mServiceStartId = -1;
    private PhoneStateListener mCallStateListener;

    public OnPlayerListener getPlayerListener() {
        return mPlayerListener;
    }

    public void setPlayerListener(OnPlayerListener listener) {
        this.mPlayerListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PlayerManager is set up before EventBus registration, so a command delivered right after
        // registering can already obtain a player.
        PlayerManager.getInstance().init(this, this);
        KLog.i("初始化播放器");
        EventBus.getDefault().register(this);
        // The same cache instance serves the lookups in onEventMainThread and the saves in
        // onStreamDataEnd.
        mAudioDiskCache = GlobalApp.getInstance().getAudioDiskCache();

        // 在电话响铃时暂停播放， 在电话中等待时暂停播放， 在电话接听时 暂停播放；在电话挂机时， 恢复播放
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // The call-state listener stays registered until onDestroy.
        mCallStateListener = new CallStateListener();
        tm.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBizServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // stopSelf with a start id stops the service only if that id is the most recent one, so a
        // newer start request keeps it running; returning true asks for onRebind on a later bind.
        stopSelf(mServiceStartId);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if no command with an item was ever received.
        if (mPlayer != null)
            mPlayer.release();
        EventBus.getDefault().unregister(this);
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Only the start id is kept; the intent is ignored.
        mServiceStartId = startId;
    }

    public AbsPlayer getCurrentPlayer() {
        return mPlayer;
    }

    /**
     * EventBus delivers events here on the main thread because of the method name. The item is
     * replaced on every PlayerEventData event, whatever its tag. Example: a first "player_pause"
     * event with an item creates a player, attaches this service as its listener, then calls pause
     * on it. A later "player_play" stops the old player if it is playing, fetches a player for the
     * item's type and plays the item.
     */
    public void onEventMainThread(final EventObject<?> event) {
        KLog.i("收到播放指令");
        if (event != null) {
            Object data = event.getData();
            if (data instanceof PlayerEventData) {
                mPlayableItem = ((PlayerEventData) data).getItem();
                // For a cached URL, the cache directory path is recorded on the item before any
                // player receives it.
                if (mPlayableItem != null && mAudioDiskCache.exists(mPlayableItem.getUrl())) {
                    mPlayableItem.setCacheFileInfo(mAudioDiskCache.getCacheFileDirPath());

                }
                // A new player is fetched only when none exists yet or on a play command; pause,
                // resume and stop act on the existing one.
                if (mPlayableItem != null && (mPlayer == null || event.isTagWith("player_play"))) {
                    // Stopped before the swap, because the reference to the old player is lost
                    // once mPlayer is reassigned.
                    if (mPlayer != null && mPlayer.isPlaying())   // 播放状态需要停止
                        mPlayer.stop();
                    mPlayer = PlayerManager.getInstance().getCurrentPlayer(mPlayableItem.getPlayerType());
                    mPlayer.setPlayerListener(this);
                }

                // Tags are checked in order and only the first match is acted on; an event with
                // none of these tags only updates the item and possibly the player.
                if (mPlayer != null) {
                    if (event.isTagWith("player_play"))
                        mPlayer.play(mPlayableItem);
                    else if (event.isTagWith("player_pause"))
                        mPlayer.pause();
                    else if (event.isTagWith("player_resume"))
                        mPlayer.resume();
                    else if (event.isTagWith("player_stop"))
                        mPlayer.stop();
                }
            }
        }
    }

    @Override
    public void onStarted() {
        // Posted so the listener runs on the main thread; the duration is read from mPlayer when
        // the task runs, not when the callback fired.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onStarted(mPlayer.getDuration());
            }
        });
    }

    @Override
    public void onOpening() {

    }

    @Override
    public void onFinished() {
        // A natural end is reported as onStopped(true), which tells it apart from an explicit stop
        // in onStopped below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onStopped(true);
            }
        });
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPaused() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onPaused();
            }
        });
    }

    @Override
    public void onResumed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The position is read from mPlayer when the posted task runs.
                if (mPlayerListener != null)
                    mPlayerListener.onResumed(mPlayer.getCurrentTime());
            }
        });
    }

    @Override
    public void onStopped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // false marks a stop that was not the natural end of the track.
                if (mPlayerListener != null)
                    mPlayerListener.onStopped(false);
            }
        });
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onErrorOccured(int errorCode, String message) {

    }

    @Override
    public void onStreamDataEnd(String url, byte[] bytes) {
        // Only non-blank URLs whose streams exceed 10 * 1024 = 10240 bytes and are not cached yet
        // are saved. For example, an 8000-byte stream is skipped, and a second finish of the same
        // URL keeps the first copy.
        if (mAudioDiskCache != null
                && StringUtil.isNotBlank(url)
                && bytes != null
                && bytes.length > 10 * 1024
                && !mAudioDiskCache.exists(url)) {
            mAudioDiskCache.save(url, bytes);
        }
    }

    @SuppressWarnings("deprecation")
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // state 当前状态
            // incomingNumber  貌似没有去电的API
            super.onCallStateChanged(state, incomingNumber);
            // OFFHOOK and RINGING both pause, and the RINGING case then falls into default, which
            // only breaks; IDLE calls resume on any existing player.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 电话挂断了
                    resume();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来 电了
                    pause();
                default:
                    break;
            }
        }
    }

    /**
     * Both helpers do nothing before the first player has been created.
     */
    private void pause() {
        if (mPlayer != null)
            mPlayer.pause();
    }

    private void resume() {
        if (mPlayer != null)
            mPlayer.resume();
    }

    public class BizServiceBinder extends Binder {
        /**
         * Returns the live service object, so a bound client can call setPlayerListener and
         * getCurrentPlayer on it directly.
         */
        public BizService getBizService() {
            return BizService.this;
        }
    }
}
