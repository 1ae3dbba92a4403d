/*
 * Reads cached server responses back as typed objects. Each public query builds the request URL
 * that serves as the cache key, and getCache fetches the stored string from GlobalApp's data disk
 * cache. getCache then splits off the update time and Base64-decodes the body, and Gson parses it
 * into the response class. A missing cache, a blank entry or any exception while reading or
 * parsing yields null, so callers treat null as having no cached copy.
 */
package com.bravaza.music.atls.cache;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.net.ApiUrl;
import com.bravaza.music.atls.net.response.ADSResp;
import com.bravaza.music.atls.net.response.CategoryResp;
import com.bravaza.music.atls.net.response.QueryHotWordListResp;
import com.bravaza.music.atls.net.response.QuerySongListResp;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.Base64Util;
import com.google.gson.Gson;
import com.socks.library.KLog;

/**
 * @描述 数据存取入口
 */
public class DataCacheAccess {
    /**
     * Fetched again from GlobalApp on every getCache, clearCache and hasCache call, so it follows
     * whatever cache GlobalApp holds at that moment and may be null.
     */
    private AbsDiskCache<String> mDataDiskCache;
    private static final String TAG = "DataCacheAccess.";

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization runs that once.
     */
    private static class DataCacheAccessHolder {
        private static DataCacheAccess mInstance = new DataCacheAccess();
    }

    public static DataCacheAccess getInstance() {
        return DataCacheAccessHolder.mInstance;
    }

    public QueryHotWordListResp queryHotWordList() {
        QueryHotWordListResp resp = null;
        try {
            CacheData cd = getCache(ApiUrl.getQueryHotWordListUrl());
            if (cd.has_cache() && StringUtil.isNotBlank(cd.getData())) {
                Gson gson = new Gson();
                resp = gson.fromJson(cd.getData(), QueryHotWordListResp.class);
            }
        } catch (Exception e) {
            KLog.e(TAG + "QueryHotWordList" + e.getMessage());
            resp = null;
        }

        return resp;
    }

    public ADSResp getWelcomeAds() {
        ADSResp resp = null;
        try {
            CacheData cd = getCache(ApiUrl.ADSUrl());
            if (cd.has_cache() && StringUtil.isNotBlank(cd.getData())) {
                Gson gson = new Gson();
                resp = gson.fromJson(cd.getData(), ADSResp.class);
            }
        } catch (Exception e) {
            KLog.e(TAG + "ADSResp" + e.getMessage());
            resp = null;
        }
        return resp;
    }


    public CategoryResp getCategaryList(int type) {
        CategoryResp resp = null;
        try {
            // The key is the category URL plus "/" and the type, so type 2 reads the entry stored
            // under that URL followed by "/2"; it has to match the key the response was saved
            // with.
            CacheData cd = getCache(ApiUrl.getCategoryUrl() + "/" + type);
            if (cd.has_cache() && StringUtil.isNotBlank(cd.getData())) {
                Gson gson = new Gson();
                resp = gson.fromJson(cd.getData(), CategoryResp.class);
            }

        } catch (Exception e) {
            KLog.e(TAG + "CategoryResp" + e.getMessage());
            resp = null;
        }

        return resp;
    }

    public QuerySongListResp querySongList(Integer type, Integer cat_id) {
        QuerySongListResp resp = null;
        try {
            // Both ids are appended as text, so type 1 and cat_id 7 give "/1/7" after the song
            // list URL, and a null Integer shows up as "null" in the key.
            CacheData cd = getCache(ApiUrl.getSongListUrl() + "/" + type + "/" + cat_id);
            if (cd.has_cache() && StringUtil.isNotBlank(cd.getData())) {
                Gson gson = new Gson();
                resp = gson.fromJson(cd.getData(), QuerySongListResp.class);
            }
        } catch (Exception ex) {
            KLog.e(TAG + "querySongList" + ex.getMessage());
            resp = null;
        }
        return resp;
    }

    private CacheData getCache(String url) {
        CacheData cd = null;
        mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
        if (mDataDiskCache == null) {
            cd = new CacheData(false);
        } else {
            String encodeData = mDataDiskCache.find(url);
            if (StringUtil.isBlank(encodeData)) {
                cd = new CacheData(false);
            } else {
                // stored as "<base64 data>#<update time>"
                String[] entry = encodeData.split("#");
                if (entry.length < 1) {
                    cd = new CacheData(false);
                } else {
                    // For an entry of the form encoded-text#1500, entry[0] is Base64-decoded into
                    // the data, and 1500 becomes the update time.
                    cd = new CacheData(true, Base64Util.decode(entry[0]), Long.valueOf(entry[1]));
                }
            }
        }
        return cd;
    }

    public void clearCache(String url) {
        if (!StringUtil.isBlank(url)) {
            mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
            if (mDataDiskCache != null) {
                // The raw URL is passed because the disk cache hashes it itself, so this removes
                // the same entry that getCache reads.
                mDataDiskCache.remove(url);
            }
        }
    }

    public boolean hasCache(String url) {
        boolean hasCache = false;
        if (!StringUtil.isBlank(url)) {
            mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
            if (mDataDiskCache != null) {
                // Only checks that the entry's file exists; the content is not decoded or parsed
                // the way the query methods do it.
                hasCache = mDataDiskCache.exists(url);
            }
        }
        return hasCache;
    }
}
