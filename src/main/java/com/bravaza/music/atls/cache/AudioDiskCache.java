/*
 * Stores raw audio bytes in a DiskLruCache under cachePath/audio_cache, writing each entry's
 * single value as a stream. Every operation keys the entry by MD5Util.hashKey of the URL, so save,
 * exists, find and remove must be given the same URL string. With a blank URL or an unopened
 * cache, the methods return false or null, or do nothing.
 */
package com.bravaza.music.atls.cache;

import android.content.Context;

import com.bravaza.music.atls.utils.IOUtil;
import com.bravaza.music.atls.utils.MD5Util;
import com.bravaza.music.atls.utils.StorageUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @描述 音频缓存
 */
public class AudioDiskCache extends AbsDiskCache<byte[]> {
    private static final String CACHE_DIR = "audio_cache";

    public AudioDiskCache(Context context, int maxSizeM, String cachePath) {
        mContext = context;
        mMaxSize = maxSizeM;
        init(cachePath + File.separator + CACHE_DIR);
    }

    @Override
    public boolean save(String url, byte[] data) {
        boolean result = false;
        // Nothing is written unless StorageUtil.checkSDCard(50) passes; a null array, a blank URL
        // or an unopened cache also gives false.
        if (!StringUtil.isBlank(url) && data != null && mDiskLruCache != null && StorageUtil.checkSDCard(50)) {
            try {
                // edit returns null while another editor holds this key, and then no bytes are
                // written.
                DiskLruCache.Editor editor = mDiskLruCache.edit(MD5Util.hashKey(url));
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    try {
                        outputStream.write(data);
                        editor.commit();
                        // Flushing right after commit writes the journal, so the new entry is
                        // recorded on disk before the method returns.
                        flush();
                    } finally {
                        // A failed write or commit leaves no open stream and no locked entry.
                        outputStream.close();
                        editor.abortUnlessCommitted();
                    }
                }
                result = true;
            } catch (Exception e) {
                KLog.e("保存数据到磁盘时出错",e);
            }
        }
        return result;
    }

    @Override
    public boolean exists(final String url) {
        // Looks only for the value file, named key plus ".0" in the cache directory, without going
        // through DiskLruCache, so unlike find it does not update the entry's recent-use order.
        return !StringUtil.isBlank(url) && mDiskLruCache != null && (new File(mCacheFileDir + File.separator + MD5Util.hashKey(url) + ".0")).exists();
    }

    @Override
    public byte[] find(String url) {
        byte[] bytes = null;
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            try {
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(MD5Util.hashKey(url));
                if (snapShot != null) {
                    // Reads the whole stored value into one array in memory.
                    bytes = IOUtil.readBytesFromStream(snapShot.getInputStream(0));
                }
            } catch (IOException e) {
                KLog.e("从磁盘中获取数据时出错", e);
            }
        }
        return bytes;
    }

    @Override
    public void remove(String url) {
        if (!StringUtil.isBlank(url) && mDiskLruCache != null) {
            try {
                mDiskLruCache.remove(MD5Util.hashKey(url));
            } catch (IOException e) {
                KLog.e("从磁盘中删除数据时出错", e);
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
