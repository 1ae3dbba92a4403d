/*
 * Keeps saved search strings in a DiskLruCache under cachePath/search_cache, with one string per
 * entry keyed by MD5Util.hashKey of the given key. It uses the same save, find, exists and remove
 * flow as the data cache, and each write is committed and flushed right away.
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
 * @描述 用于保存搜索关键词的缓存
 */
public class SearchDiskCache extends AbsDiskCache<String> {
    private static final String CACHE_DIR = "search_cache";

    public SearchDiskCache(Context context, int maxSizeM, String cachePath) {
        mContext = context;
        mMaxSize = maxSizeM;
        init(cachePath + File.separator + CACHE_DIR);
    }

    @Override
    public boolean save(String url, String data) {
        boolean result = false;
        // Needs StorageUtil.checkSDCard(10) to pass; otherwise false is returned and nothing is
        // written.
        if (!StringUtil.isBlank(url) && data != null && mDiskLruCache != null && StorageUtil.checkSDCard(10)) {
            try {
                // When edit returns null because the key is already being edited, no value is
                // written.
                DiskLruCache.Editor editor = mDiskLruCache.edit(MD5Util.hashKey(url));
                if (editor != null) {
                    editor.set(0, data);
                    editor.commit();
                    flush();
                }
                result = true;
            } catch (Exception e) {
                KLog.e("保存数据到磁盘时出错",e);
            }
        }
        return result;
    }

    @Override
    public boolean exists(String url) {
        // A plain file check for key plus ".0", so the entry's recent-use order is not updated the
        // way find updates it.
        return !StringUtil.isBlank(url) && mDiskLruCache != null && (new File(mDiskLruCache.getDirectory() + File.separator + MD5Util.hashKey(url) + ".0")).exists();
    }

    @Override
    public String find(String url) {
        String value = null;
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            try {
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(MD5Util.hashKey(url));
                if (snapShot != null) {
                    value = snapShot.getString(0);
                }
            } catch (IOException e) {
                KLog.e("从磁盘中获取数据时出错",e);
            }
        }
        return value;
    }

    @Override
    public void remove(String url) {
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            try {
                mDiskLruCache.remove(MD5Util.hashKey(url));
            } catch (IOException e) {
                KLog.e("从磁盘中删除数据时出错",e);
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
