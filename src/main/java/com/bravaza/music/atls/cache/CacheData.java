/*
 * Result of a cache lookup: whether an entry was found, its decoded text and its update time. The
 * one-argument constructor, used for a miss, leaves data null and the time 0.
 */
package com.bravaza.music.atls.cache;

public class CacheData {
    /**
     * 是否有缓存
     */
    private boolean has_cache;
    /**
     * 缓存数据
     */
    private String data;
    /**
     * 缓存数据更新时间
     */
    private long last_update_time;

    public CacheData(boolean has_cache) {
        this.has_cache = has_cache;
    }

    public CacheData(boolean has_cache, String data, long last_update_time) {
        this.has_cache = has_cache;
        this.data = data;
        this.last_update_time = last_update_time;
    }

    public boolean has_cache() {
        return has_cache;
    }

    public void setHas_cache(boolean has_cache) {
        this.has_cache = has_cache;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }
}
