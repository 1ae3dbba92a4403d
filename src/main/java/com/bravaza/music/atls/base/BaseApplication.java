package com.bravaza.music.atls.base;

import android.app.Application;
import android.content.res.Resources;

/**
 * Application base: keeps the instance so that code without a Context can reach the application
 * and its resources.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate. Before then context() returns null and resources() throws
     * NullPointerException.
     */
    private static BaseApplication sInstance;
    private boolean mIsBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static BaseApplication context() {
        return sInstance;
    }

    public static Resources resources() {
        return sInstance.getResources();
    }

    public void setIsBackground(boolean isBackground) {
        mIsBackground = isBackground;
    }
}
