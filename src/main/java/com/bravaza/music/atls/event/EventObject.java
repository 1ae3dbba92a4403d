/*
 * A generic event message keyed by a string tag, optionally carrying a payload of type T and an
 * Android Context; the shorter constructors chain to the three-argument one, passing null for what
 * they omit.
 */
package com.bravaza.music.atls.event;

import android.content.Context;

public class EventObject<T> {
    
    private String mTag;
    private T mData;
    private Context mContext;
    
    public EventObject(String tag) {
        this(tag, null);
    }
    
    public EventObject(String tag, T data) {
        this(tag, data, null);
    }
    
    public EventObject(String tag, T data, Context ctx) {
        this.mTag = tag;
        this.mData = data;
        this.mContext = ctx;
    }
    
    public String getTag() {
        return mTag;
    }
    
    public void setTag(String tag) {
        this.mTag = tag;
    }
    
    public T getData() {
        return mData;
    }
    
    public void setData(T data) {
        this.mData = data;
    }
    
    public Context getContext() {
        return mContext;
    }
    
    public void setContext(Context ctx) {
        this.mContext = ctx;
    }
    
    /**
     * Matches ignoring case, so "Play" matches "PLAY"; a null stored tag or a null argument gives
     * false.
     */
    public boolean isTagWith(String tag) {
        if (null == mTag) {
            return false;
        } else {
            return mTag.equalsIgnoreCase(tag);
        }
    }
    
}
