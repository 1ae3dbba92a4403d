/*
 * Holds two static executors: a cached pool for tasks that may run concurrently, and a
 * single-thread pool that runs tasks one after another in submission order.
 */
package com.bravaza.music.atls.utils.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 使用线程池执行任务
 */
public class ThreadUtil {
    /**
     * 可尝试重用先前构造的线程的线程池，若无现有线程，则创建一个新线程，并添加到池中。
     */
    private static ExecutorService mCachedPool = Executors
            .newCachedThreadPool();

    /**
     * 单线程，为了保证顺序
     */
    private static ExecutorService mSinglePool = Executors
            .newSingleThreadExecutor();

    /**
     * 使用预定义的线程池，处理任务
     *
     * @param runnable
     */
    public static void execute(Runnable runnable) {
        if (mCachedPool != null) {
            mCachedPool.execute(runnable);
        }
    }

    /**
     * 在单线程池中按顺序处理任务
     *
     * @param runnable
     */
    public static void executeBySinglePool(Runnable runnable) {
        if (mSinglePool != null) {
            mSinglePool.execute(runnable);
        }
    }


    /**
     * Returns true after sleeping the full time, or false if the sleep was interrupted.
     */
    public static boolean sleep(long milli) {
        try {
            Thread.sleep(milli);
            return true;
        } catch (InterruptedException e) {
        }

        return false;

    }

}
