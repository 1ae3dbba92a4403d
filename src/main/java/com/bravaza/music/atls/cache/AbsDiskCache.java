/*
 * Common base for the disk caches: a subclass constructor sets mContext and mMaxSize and then
 * calls init, which creates the directory and opens a DiskLruCache there with one value per entry.
 * Each subclass then does its keyed save, lookup and removal on mDiskLruCache.
 */
package com.bravaza.music.atls.cache;

import android.content.Context;

import com.bravaza.music.atls.utils.VendingUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;

public abstract class AbsDiskCache<T> {
    protected DiskLruCache mDiskLruCache;
    protected int mMaxSize;
    protected File mCacheFileDir;
    protected Context mContext;

    protected void init(String cacheFileDir) {
        try {
            mCacheFileDir = new File(cacheFileDir);
            if (mCacheFileDir != null) {
                if (!mCacheFileDir.exists()) {
                    mCacheFileDir.mkdirs();
                }
                // mMaxSize is in megabytes, so 10 gives 10485760 bytes. The app version code is
                // the cache version, so DiskLruCache discards old entries after an update. If
                // opening fails, the exception is only printed and mDiskLruCache stays null, which
                // the subclass methods check.
                mDiskLruCache = DiskLruCache.open(mCacheFileDir, VendingUtils.getVersionCode(mContext), 1, mMaxSize * 1024 * 1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCacheFileDirPath() {
        return mCacheFileDir.getAbsolutePath();
    }

    public abstract boolean save(final String url, final T data);


    public abstract boolean exists(final String url);

    public abstract T find(final String url);

    public abstract void remove(final String url);

    public abstract void flush();

    public abstract void close();

    public abstract void delete();
}
