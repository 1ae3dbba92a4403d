/*
 * Keeps string data in a DiskLruCache under cachePath/data_cache, with one string value per entry
 * keyed by MD5Util.hashKey of the URL. Each save commits and flushes at once. With a blank URL or
 * an unopened cache, lookups return null or false and writes do nothing.
 */
package com.bravaza.music.atls.cache;

import android.content.Context;

import com.bravaza.music.atls.utils.MD5Util;
import com.bravaza.music.atls.utils.StorageUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

/**
 * @描述 数据缓存
 */
public class DataDiskCache extends AbsDiskCache<String> {
    private static final String CACHE_DIR = "data_cache";

    public DataDiskCache(Context context, int maxSizeM, String cachePath) {
        mContext = context;
        mMaxSize = maxSizeM;
        init(cachePath + File.separator + CACHE_DIR);
    }

    @Override
    public boolean save(String url, String data) {
        boolean result = false;
        // Writes only when StorageUtil.checkSDCard(10) passes; data must be non-null but may be
        // empty.
        if (!StringUtil.isBlank(url) && data != null && mDiskLruCache != null && StorageUtil.checkSDCard(10)) {
            try {
                DiskLruCache.Editor editor = mDiskLruCache.edit(MD5Util.hashKey(url));
                if (editor != null) {
                    // set writes the string as the whole of value 0, and the previous value is
                    // replaced only once commit succeeds.
                    editor.set(0, data);
                    editor.commit();
                    flush();
                }
                result = true;
            } catch (Exception e) {
                KLog.e("保存数据到磁盘时出错", e);
                e.printStackTrace();
            }
        }
        return result;
    }


    @Override
    public boolean exists(final String url) {
        // Builds the path from getDirectory, the directory the cache was opened on, and looks for
        // the value file named key plus ".0".
        return !StringUtil.isBlank(url) && mDiskLruCache != null && (new File(mDiskLruCache.getDirectory() + File.separator + MD5Util.hashKey(url) + ".0")).exists();
    }

    @Override
    public String find(String url) {
        String value = null;
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            try {
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(MD5Util.hashKey(url));
                if (snapShot != null) {
                    // getString reads value 0 back as one string; on any exception the error is
                    // printed and null is returned, which DataCacheAccess treats as no cache.
                    value = snapShot.getString(0);
                }
            } catch (Exception e) {
                KLog.e("从磁盘中获取数据时出错");
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public void remove(String url) {
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            try {
                mDiskLruCache.remove(MD5Util.hashKey(url));
            } catch (Exception e) {
                KLog.e("从磁盘中删除数据时出错");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void flush() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delete() {
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
