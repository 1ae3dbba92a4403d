package com.bravaza.music.atls.player;

import com.bravaza.music.atls.utils.MD5Util;

import java.io.File;
import java.io.Serializable;

/**
 * @(#) PlayableItem
 * </p><p>播放实体
 */
public class PlayableItem implements Serializable{

    /**
     * 序列化id
     */
    private static final long serialVersionUID = 1L;
    /**
     * 播放方式
     */
    private EnumPlayerType mPlayerType;
    /**
     * 网络播放地址
     */
    private String mUrl;
    /**
     * 本地起始时间
     */
    private int mStartMills;
    /**
     * 本地当前点播放时间
     */
    private String mCurrentTime;
    /**
     * 本地播放进度
     */
    private int mProgress;
    /**
     * 本地存储地址
     */
    private String mLocalPath;
    /**
     * 播放器缓存文件地址
     */
    private String mCacheFilePath;
    /**
     * 下载完成文件的保存路径
     */ 
    private String mDownloadedFilePath;

    /**
     * 构造
     * @param mPlayerType
     * @param mUrl
     * @param downloadedFilePath
     * @param localPath
     */
    public PlayableItem(EnumPlayerType mPlayerType, String mUrl,
            String downloadedFilePath, String localPath) {
        // The cache path is not set here; setCacheFileInfo fills it and switches the type to
        // Local.
        super();
        this.mLocalPath = localPath;
        this.mPlayerType = mPlayerType;
        this.mUrl = mUrl;
        mDownloadedFilePath = downloadedFilePath;
    }

    /**
     * @return the mPlayerType
     */
    public EnumPlayerType getPlayerType() {
        return mPlayerType;
    }

    /**
     * @param mPlayerType the mPlayerType to set
     */
    public void setPlayerType(EnumPlayerType mPlayerType) {
        this.mPlayerType = mPlayerType;
    }

    /**
     * @return the mUrl
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param mUrl the mUrl to set
     */
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * @return the mStartMills
     */
    public int getStartMills() {
        return mStartMills;
    }

    /**
     * @param mStartMills the mStartMills to set
     */
    public void setStartMills(int mStartMills) {
        this.mStartMills = mStartMills;
    }

    /**
     * @return the mCurrentTime
     */
    public String getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * @param mCurrentTime the mCurrentTime to set
     */
    public void setCurrentTime(String mCurrentTime) {
        this.mCurrentTime = mCurrentTime;
    }

    /**
     * @return the mProgress
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * @param mProgress the mProgress to set
     */
    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    /**
     * @return the mLocalPath
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    /**
     * @param mLocalPath the mLocalPath to set
     */
    public void setLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    /**
     * @return the mCacheFilePath
     */
    public String getCacheFilePath() {
        return mCacheFilePath;
    }

    /**
     * @param cacheFilePath the mCacheFilePath to set
     */
    public void setCacheFilePath(String cacheFilePath) {
        this.mCacheFilePath = cacheFilePath;
    }
    
    /**
     * @return the mDownloadedFilePath
     */
    public String getDownloadedFilePath() {
        return mDownloadedFilePath;
    }

    /**
     * @param downloadedFilePath the mDownloadedFilePath to set
     */
    public void setDownloadedFilePath(String downloadedFilePath) {
        this.mDownloadedFilePath = downloadedFilePath;
    }

    /**
     * 设置缓存文件的路径
     */ 
    public void setCacheFileInfo(String cacheFileDirPath) {
        // Once a cache file is named the item plays through the local player, which reads
        // getCacheFilePath.
        mPlayerType = EnumPlayerType.Local;
        // The file name is the hash of the URL plus ".0", so the same URL always maps to the same
        // cache file in a directory; mUrl is hashed as it is, even if null.
        mCacheFilePath = cacheFileDirPath + File.separator + MD5Util.hashKey(mUrl) + ".0";
    }
}
