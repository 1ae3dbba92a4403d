/*
 * Runs a SyncTask's work() on ThreadUtil's single-thread pool, optionally after a delay, and
 * reports the outcome through a Handler. That Handler uses the no-argument constructor, so it is
 * bound to the Looper of the thread that constructs AsyncUtil, and onTaskComplete and onError run
 * on that thread. The pool has one thread, so tasks run one at a time in submission order, and a
 * delay also holds back tasks queued behind it. cancel() sets a flag that is checked before work()
 * and again before each callback.
 */
package com.bravaza.music.atls.utils.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class AsyncUtil {
    private static String TAG = "AsyncUtil";
    private boolean mCancel = false;
    private static final int MSG_ID_COMPLETE = 1;
    private static final int MSG_ID_ERROR = 2;
    @SuppressLint("HandlerLeak")
	private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_COMPLETE:
                    if (!mCancel) {
                        mTask.onTaskComplete();
                    }
                    break;
                case MSG_ID_ERROR:
                    if (!mCancel) {
                        mTask.onError((Exception) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SyncTask mTask = null;

    public AsyncUtil(SyncTask task) {
        mTask = task;
        if (task == null) {
            throw new IllegalArgumentException("异步任务不能为空");
        }
    }

    public static AsyncUtil invoke(SyncTask task) {
        AsyncUtil workUtil = new AsyncUtil(task);
        Log.i(TAG, "开始执行AsyncUtil");
        workUtil.start(0);
        return workUtil;
    }

    public static AsyncUtil invoke(SyncTask task, long delayTime) {
        AsyncUtil workUtil = new AsyncUtil(task);
        workUtil.start(delayTime);
        return workUtil;
    }

    public void start(final long delayTime) {
        // Reset here so that start() can run an instance again after cancel().
        mCancel = false;
        ThreadUtil.executeBySinglePool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    if (delayTime > 0) {
                        Thread.sleep(delayTime);
                    }
                    // A cancel during the delay skips work(); once work() has begun, cancelling
                    // only suppresses the callback in the handler.
                    if (!mCancel) {
                        mTask.work();
                        msg.what = MSG_ID_COMPLETE;
                        mEventHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception from work() or from an interrupted sleep lands here and
                    // becomes the onError argument, unless the instance has been cancelled by the
                    // time the handler runs.
                    msg.what = MSG_ID_ERROR;
                    msg.obj = e;
                    mEventHandler.sendMessage(msg);
                }
            }
        });
    }

    public void cancel() {
        mCancel = true;
    }

    public interface SyncTask {
        public void work() throws Exception;

        public void onTaskComplete();

        public void onError(Exception e);
    }
}
