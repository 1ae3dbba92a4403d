/*
 * Wraps one Android MediaPlayer and keeps its own play state, reporting each step to a single
 * PlayerEventListener. Sound can come from a URL, from a file downloaded first, or from a file
 * descriptor. Every play path sets OPENING and then calls open, which sets the data source and
 * starts asynchronous preparation on a worker thread. onPrepared then seeks if a start time was
 * given and starts playback. Stopping, completion and most errors release the engine and build a
 * new one through initialize, so mMediaPlayer is replaced rather than reset.
 */
package com.bravaza.music.atls.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.PowerManager;

import com.bravaza.music.atls.utils.IOUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.ThreadUtil;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 音频播放器
 */
public class AudioPlayer implements OnBufferingUpdateListener,
        OnCompletionListener, OnPreparedListener, OnSeekCompleteListener,
        OnInfoListener, OnErrorListener {
    public static final String TAG = "AudioPlayer";

    /**
     * 播放器监听
     */
    private PlayerEventListener mEventListener;

    /**
     * 是否播放完毕
     */
    private boolean mIsCompleted;

    /**
     * 播放器中的媒体播放引擎
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 开始播放的时间
     */
    private int mStartMills;

    /**
     * 播放器状态
     */
    private EnumPlayState mState;

    /**
     * 打开时刻，用于日志中的耗时统计
     */
    private long mTime;

    /**
     * 被播放的位置
     */
    private int mPlayPosition;

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Used only by playAfterDownloaded to fetch the file before it is played.
     */
    private FinalHttp mFinalHttp;
    /**
     * The engine is created at once, so the player is READY after construction unless MediaPlayer
     * setup throws.
     */
    public AudioPlayer(Context context) {
        mContext = context;
        mFinalHttp = new FinalHttp();
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        try {
            // Called from the constructor, from doStop and after a server-death error. Each call
            // makes a new MediaPlayer and registers this object for all six callbacks, and the
            // callers release the old instance first.
            mMediaPlayer = new MediaPlayer();
            // A partial wake lock keeps the CPU running during playback while the screen is off.
            mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // 事件监听
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnErrorListener(this);

            // 设置初始状态
            mState = EnumPlayState.READY;
        } catch (Exception e) {
            // A failure is only logged, and mState is not set to READY on this path.
            KLog.e(TAG, "初始化播放器出错");
        }
    }

    /**
     * 设置播放器监听
     * 
     * @param listener
     */
    public void setPlayerListener(PlayerEventListener listener) {
        // A null argument is ignored, so the earlier listener stays registered.
        if (listener != null) {
            this.mEventListener = listener;
        }
    }

    /**
     * 获取当前状态
     * 
     * @return
     */
    public EnumPlayState getState() {
        return mState;
    }

    /**
     * 播放URL
     * 
     * @param url
     *            音频URL
     */
    public void play(String url) {
        // Plays from the beginning, the same as play(url, 0).
        play(url, 0);
    }

    /**
     * 下载URL到本地后播放
     * 
     * @param url
     *            音频URL
     * @param path
     *            下载保存的本地路径
     */
    public void playAfterDownloaded(final String url,final String path) {
        // A blank URL makes the call do nothing: no state change and no event.
        if (!StringUtil.isBlank(url)) {
            mStartMills = 0;
            mTime = System.currentTimeMillis();
            mState = EnumPlayState.OPENING;
            mIsCompleted = false;
            // The download runs asynchronously, and the state stays OPENING until the file is
            // opened. The opening event is not fired here but waits for onStart.
            mFinalHttp.download(url, path, new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    KLog.i(TAG, "开始下载：" + url);
                    fireOpeningEvent();
                }

                /**
                 * 下载错误
                 */
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Like a failed open: the partial file goes, the player stops (READY, stopped
                    // event) and a network error is reported.
                    KLog.i(TAG, "下载失败:" + strMsg);
                    IOUtil.deleteFile(path);
                    stop();
                    fireErrorOccuredEvent(EnumPlayErrorCode.网络错误.getValue());
                }

                /**
                 * 下载成功，播放音频文件
                 */
                @Override
                public void onSuccess(File t) {
                    KLog.i(TAG, "下载成功");


                    // Listeners get the downloaded file's bytes first. The local path then goes
                    // through the same open path as a URL.
                    fireStreamDataEndEvent(url,IOUtil.readBytesFromFile(path));
                    open(path, null, 0, 0);
                }
            });
        }
    }

    /**
     * 播放URL
     * 
     * @param url
     *            音频URL
     * @param startMills
     *            开始播放的时间（毫秒）
     */
    public void play(final String url, final int startMills) {
        // A blank URL returns without any state change or event.
        if (!StringUtil.isBlank(url)) {
            KLog.i(TAG, "播放的URL：" + url);
            // A positive value takes effect in onPrepared. For example, play(url, 30000) prepares
            // the source, seeks to 30 s and starts, and onSeekComplete then fires the started
            // event a second time.
            mStartMills = startMills;
            mTime = System.currentTimeMillis();
            mState = EnumPlayState.OPENING;
            mIsCompleted = false;
            // 触发打开事件
            fireOpeningEvent();
            open(url, null, 0, 0);
        }
    }

    /**
     * 播放本地音频文件
     */
    public void play(FileDescriptor fd, long offset, long length) {
        // A local file plays from its start, whatever an earlier play(url, ms) asked for.
        KLog.i(TAG, "播放本地音频文件：" + fd);
        mStartMills = 0;
        mTime = System.currentTimeMillis();
        mState = EnumPlayState.OPENING;
        mIsCompleted = false;

        // 触发打开事件
        fireOpeningEvent();

        // A non-null fd selects the descriptor branch in open, and offset and length choose the
        // byte range inside that file.
        open(null, fd, offset, length);
    }

    /**
     * 定位播放
     * 
     * @param msec
     *            定位的毫秒
     */
    public void seekTo(int msec) {
        // Seeking ends in onSeekComplete, which calls start and sets PLAYING, so a seek made while
        // paused also resumes playback.
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * 打开播放链接
     * 
     * @param url
     * @param fd
     * @param offset
     * @param length
     */
    private void open(final String url, final FileDescriptor fd,
            final long offset, final long length) {
        // Setting the source and calling prepareAsync run on a ThreadUtil worker, so the caller
        // returns at once. The result arrives later through onPrepared or onError.
        ThreadUtil.execute(new Runnable() {
            public void run() {
                try {
                    if (fd == null) {
                        // With fd null, url is the source; for playAfterDownloaded it holds the
                        // local file path.
                        mMediaPlayer.setDataSource(url);
                    } else {
                        mMediaPlayer.setDataSource(fd, offset, length);
                    }

                    mMediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    // Each failure rebuilds the engine through stop(), which also fires the
                    // stopped event, before the error code reaches the listener.
                    stop();
                    fireErrorOccuredEvent(EnumPlayErrorCode.音频格式错误.getValue());
                    KLog.e(TAG, "音频文件格式错误");
                    // The source string is passed to deleteFile, which for a downloaded file
                    // removes the local copy after a format or missing-file error.
                    IOUtil.deleteFile(url);
                } catch (IllegalStateException e) {
                    stop();
                    fireErrorOccuredEvent(EnumPlayErrorCode.播放状态错误.getValue());
                    KLog.e(TAG, "播放状态错误");
                } catch (IOException e) {
                    stop();
                    fireErrorOccuredEvent(EnumPlayErrorCode.音频文件不存在.getValue());
                    KLog.e(TAG, "音频文件不存在");
                    IOUtil.deleteFile(url);
                } catch (Exception e) {
                    stop();
                    KLog.e(TAG, "未知错误");
                    IOUtil.deleteFile(url);
                }
            }
        });

        // Measures from the play call to scheduling the open task, not until the source is set,
        // since that work runs on another thread.
        KLog.i(TAG, "打开链接耗时：" + (System.currentTimeMillis() - mTime));
    }

    /**
     * 停止播放
     */
    public void stop() {
        KLog.i(TAG, "停止播放器");
        // doStop rebuilds the engine before the stopped event fires, so listeners see a new, READY
        // player.
        doStop();
        fireStoppedEvent();
    }

    /**
     * 执行停止功能
     */
    private void doStop() {
        // Set to true on every stop, not just on natural completion.
        mIsCompleted = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // The new engine has no data source, so the next play starts from scratch.
        initialize();
    }

    /**
     * 暂停播放
     * 
     * @return
     */
    public boolean pause() {
        boolean isSuc = false;

        // Only PLAYING can be paused. Any other state returns false without touching the engine;
        // for example, pause() during OPENING returns false.
        if (mState == EnumPlayState.PLAYING) {
            try {
                mMediaPlayer.pause();
                mState = EnumPlayState.PAUSED;

                // 触发暂停事件
                firePausedEvent();

                isSuc = true;
            } catch (Exception e) {
                KLog.e(TAG, "暂停播放时出错");
            }
        }

        return isSuc;
    }

    /**
     * 恢复播放
     */
    public boolean resume() {
        boolean isSuc = false;
        // Only PAUSED can resume. After a stop or completion the state is READY, so a new play
        // call is needed.
        if (mState == EnumPlayState.PAUSED) {
            try {
                mMediaPlayer.start();
                mState = EnumPlayState.PLAYING;

                // 触发恢复事件
                fireResumedEvent();

                isSuc = true;
            } catch (Exception e) {
                KLog.e(TAG, "恢复播放时出错");
            }
        }

        return isSuc;
    }

    /**
     * 释放播放器
     */
    public void release() {
        // The field is cleared and the state set to READY before the old engine is released on a
        // worker thread. Afterwards isPlaying, getDuration and getCurrentTime hit their catch
        // blocks and return false or 0, and seekTo does nothing.
        final MediaPlayer temp = mMediaPlayer;
        mMediaPlayer = null;
        mState = EnumPlayState.READY;
        // 线程中进行释放
        ThreadUtil.execute(new Runnable() {
            public void run() {
                try {
                    temp.release();
                } catch (Exception e) {
                    KLog.e(TAG, "释放播放器资源时出错");
                }
            }
        });
    }

    /**
     * 播放器是否正在播放
     * 
     * @return
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // Any exception, including a null engine after release, gives false.
            isPlaying = mMediaPlayer.isPlaying();
        } catch (Exception e) {
            KLog.e(TAG, "获取播放器状态时出错");
        }
        return isPlaying;
    }

    /**
     * 获取播放的音频时长
     * 
     * @return
     */
    public int getDuration() {
        int duration = 0;
        try {
            // Any exception gives 0.
            duration = mMediaPlayer.getDuration();
        } catch (Exception e) {
            KLog.e(TAG, "获取播放时长出错");
        }
        return duration;
    }

    /**
     * 获取当前播放的时间
     */
    public int getCurrentTime() {
        try {
            // The last read position is cached in mPlayPosition, but a failure resets it to 0
            // instead of keeping the previous value.
            mPlayPosition = mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            KLog.e(TAG, "获取当前播放位置出错");
            mPlayPosition = 0;
        }

        return mPlayPosition;
    }

    /**
     * 是否播放完毕
     * 
     * @return
     */
    public boolean isCompleted() {
        return mIsCompleted;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
        // 触发缓冲事件
        fireBufferingEvent(bufferingProgress);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // doStop already rebuilds the engine and sets mIsCompleted. Setting READY and true again
        // here holds them even if initialize threw. Only the finished event fires, not the stopped
        // event.
        doStop();
        mState = EnumPlayState.READY;

        mIsCompleted = true;

        // 触发播放完成事件
        fireFinishedEvent();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Time from the play call to prepared, logged as the buffering time.
        KLog.i(TAG, "缓冲时间：" + (System.currentTimeMillis() - mTime));
        // 触发准备事件
        firePrepareEvent();

        // The seek is issued before start, and a start time of zero or less is skipped.
        if (mStartMills > 0) {
            mMediaPlayer.seekTo(mStartMills);
        }

        mMediaPlayer.start();
        mState = EnumPlayState.PLAYING;

        // 触发播放事件
        fireStartedEvent();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Every completed seek restarts playback and fires the started event, whether it came from
        // seekTo or from onPrepared.
        mMediaPlayer.start();
        mState = EnumPlayState.PLAYING;

        // 触发播放事件
        fireStartedEvent();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves info events unhandled, and none reach the listener.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        KLog.i(TAG, "播放器错误: " + what + ", " + extra);

        // Unknown and other errors rebuild the engine through stop(). A dead media server instead
        // gets a direct release, a 300 ms pause on the callback thread and a new engine, with no
        // stopped event.
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            KLog.e(TAG, "player error unknown");
            stop();
            fireErrorOccuredEvent(EnumPlayErrorCode.播放器未知错误.getValue());
            break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            KLog.e(TAG, "player error died");
            // 媒体服务死掉后需要重建播放器
            mMediaPlayer.release();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialize();
            fireErrorOccuredEvent(EnumPlayErrorCode.播放器死掉.getValue());
            break;
        default:
            stop();
            fireErrorOccuredEvent(EnumPlayErrorCode.未知错误.getValue());
        }
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // after it.
        return true;
    }

    // ----------------------------------------------------------------------------
    // 触发播放事件
    // ----------------------------------------------------------------------------
    // 触发播放开始事件
    private void fireStartedEvent() {
        // Each fire method does nothing when no listener is set.
        if (mEventListener != null) {
            mEventListener.onStarted();
        }
    }

    // 触发播放准备事件
    private void firePrepareEvent() {
        if (mEventListener != null) {
            mEventListener.onPrepare();
        }
    }

    // 触发播放完成事件
    private void fireFinishedEvent() {
        if (mEventListener != null) {
            mEventListener.onFinished();
        }
    }

    // 触发暂停播放事件
    private void firePausedEvent() {
        if (mEventListener != null) {
            mEventListener.onPaused();
        }
    }

    // 触发恢复播放事件
    private void fireResumedEvent() {
        if (mEventListener != null) {
            mEventListener.onResumed();
        }
    }

    // 触发停止播放事件
    private void fireStoppedEvent() {
        if (mEventListener != null) {
            mEventListener.onStopped();
        }
    }

    // 触发缓冲事件
    private void fireBufferingEvent(int percent) {
        if (mEventListener != null) {
            mEventListener.onBuffering(percent);
        }
    }

    // 触发出错事件
    private void fireErrorOccuredEvent(int errorCode) {
        if (mEventListener != null) {
            // The second argument is always null from this player.
            mEventListener.onErrorOccured(errorCode, null);
        }
    }

    // 触发打开事件
    private void fireOpeningEvent() {
        if (mEventListener != null) {
            mEventListener.onOpening();
        }
    }

    // 触发音频文件传输结束事件
    private void fireStreamDataEndEvent(String url, byte[] data) {
        if (mEventListener != null) {
            // data is what IOUtil.readBytesFromFile returned for the downloaded path.
            mEventListener.onStreamDataEnd(url, data);
        }
    }
}
