/*
 * Storage, package and device helpers for downloaded items. Every storage path starts from
 * getAppDir, which is the external storage root plus a folder named by getPackageSuffix. The
 * get*Dir methods append a GlobalConstant subpath, and all except getCacheDir create that folder
 * when it is missing. buildLocalFilePath and getRingItemFile put a title-singer-id file name
 * inside getDownloadRingDir, and isDownlaodedOrCached checks that path before the app's audio disk
 * cache. The remaining methods read version, package and telephony values through the Context.
 */
package com.bravaza.music.atls.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import com.cmsc.cmmusic.common.data.ToneInfo;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.GlobalConstant;
import com.bravaza.music.atls.model.RingItem;

import java.io.File;

public class VendingUtils {


    /**
     * 获取文件Mime类型
     * @param file
     * @return String
     */
    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    /**
     * 获取MIME类型
     * @param path
     * @return String
     */
    public static String getMimeType(String path) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // Looks up the text after the last dot exactly as given; MimeTypeMap returns null for an
        // extension it does not know, including "".
        return map.getMimeTypeFromExtension(getExtension(path));
    }


    /**
     * 获取扩展名
     * @param name
     * @return
     */
    public static String getExtension(String name) {
        // Returns the text after the last dot, without the dot. null or a name with no dot gives
        // "", "a.tar.gz" gives "gz", and a name ending in "." gives "".
        String extension;
        if (null == name) {
            extension = "";
        } else {
            int dot = name.lastIndexOf(".");
            if (dot == -1) {
                extension = "";
            } else {
                extension = name.substring(dot + 1);
            }
        }
        return extension;
    }

    /**
     * 获取packageName后缀
     * @param context
     * @return String
     */
    public static String getPackageSuffix(Context context) {
        // A blank package name falls back to "atls", and that includes the "" getPackageName
        // returns when the lookup fails. Otherwise the first literal is removed from the name, and
        // a result equal to the second literal is also mapped to "atls".
        String package_suffix;
        String packageName = getPackageName(context);
        if(StringUtil.isBlank(packageName)) {
            return "atls";
        }
        package_suffix = packageName.replace("  com.bravaza.music.atls.", "");
        if(" com.bravaza.music.atls".equals(package_suffix)) {
            package_suffix = "atls";
        }
        return package_suffix;
    }

    public static String buildLocalFilePath(Context context, RingItem ringItem) {
        // The name is title-singer-id plus the type FileUtil.getUrlType derives from the media
        // URL. '/' in title and singer becomes '·' so neither adds a path level, and an empty
        // singer uses the fixed default. getRingItemFile repeats this naming, so change both
        // together.
        String singer_name = "佚名";
        if (StringUtil.isNotEmpty(ringItem.getSinger_names())) {
            singer_name = ringItem.getSinger_names().replaceAll("/", "·");
        }
        return getDownloadRingDir(context) + File.separator + ringItem.getTitle().replaceAll("/", "·") + "-"
                + singer_name + "-" + ringItem.getId() + FileUtil.getUrlType(ringItem.getMedia_url());
    }

    /**
     * Uses the same naming as the RingItem version but takes tone name, singer and tone id, and
     * always ends in ".mp3".
     */
    public static String buildLocalFilePath(Context context, ToneInfo ringItem) {
        String singer_name = "佚名";
        if (StringUtil.isNotEmpty(ringItem.getSingerName())) {
            singer_name = ringItem.getSingerName().replaceAll("/", "·");
        }
        return getDownloadRingDir(context) + File.separator + ringItem.getToneName().replaceAll("/", "·") + "-"
                + singer_name + "-" + ringItem.getToneID() + ".mp3";
    }

    /**
     * Only refItem has '/' replaced. The singer is always the default, there is no id, and the URL
     * type follows the last "-" directly.
     */
    public static String buildLocalFilePath(Context context, String refItem, String mediaUrl) {
        String singer_name = "佚名";
        return getDownloadRingDir(context) + File.separator + refItem.replaceAll("/", "·") + "-"
                + singer_name + "-" + FileUtil.getUrlType(mediaUrl);
    }

    /**
     * Rebuilds the buildLocalFilePath name and returns null unless that file already exists, so
     * callers get either an existing file or null.
     */
    public static File getRingItemFile(Context context, RingItem ringItem) {
        String singer_name = "佚名";
        if (StringUtil.isNotEmpty(ringItem.getSinger_names())) {
            singer_name = ringItem.getSinger_names().replaceAll("/", "·");
        }
        File result = new File(getDownloadRingDir(context), ringItem.getTitle().replaceAll("/", "·") + "-"
                + singer_name + "-" + ringItem.getId() + FileUtil.getUrlType(ringItem.getMedia_url()));
        if (!result.exists()) {
            return null;
        }
        return result;
    }

    /**
     * Unlike the other dir getters this one does not create the folder.
     */
    public static String getCacheDir(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getAppDir(context));
        sb.append(GlobalConstant.CACHE_DIRS);
        return sb.toString();
    }

    /**
     * Returns root, separator and package suffix with no trailing separator, so each
     * GlobalConstant subpath appended to it must start with its own separator.
     */
    public static String getAppDir(Context context){
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        sb.append(File.separator);
        sb.append(getPackageSuffix(context));
        return sb.toString();
    }


    public static String getDownloadRingDir(Context context) {
        // Creates the folder and any missing parents when absent, then returns the path string;
        // the clips, clips-cache and image getters below follow the same steps.
        File mDownLoadFileDir = new File(getAppDir(context) + GlobalConstant.DOWNLOAD_RING_DIRS);
        if (!mDownLoadFileDir.exists()) {
            mDownLoadFileDir.mkdirs();
        }
        return getAppDir(context) + GlobalConstant.DOWNLOAD_RING_DIRS;
    }

    public static String getClipsRingDir(Context context) {
        File mClipsRingDir = new File(getAppDir(context)+GlobalConstant.CLIPS_RING_DIRS);
        if (!mClipsRingDir.exists()) {
            mClipsRingDir.mkdirs();
        }
        return getAppDir(context)+GlobalConstant.CLIPS_RING_DIRS;
    }

    public static String getClipsCacheRingDir(Context context){
        File mClipsRingDir = new File(getAppDir(context)+GlobalConstant.CLIPS_RING_DIRS_CACHE);
        if (!mClipsRingDir.exists()) {
            mClipsRingDir.mkdirs();
        }
        return getAppDir(context)+GlobalConstant.CLIPS_RING_DIRS_CACHE;
    }

    public static String getImageDir(Context context){
        File mImageDir = new File(getAppDir(context) + GlobalConstant.IMAGE_DIRS);
        if (!mImageDir.exists()) {
            mImageDir.mkdirs();
        }
        return getAppDir(context) + GlobalConstant.IMAGE_DIRS;
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context){
        String versionName = "";
        try {
            // Reads versionName from this app's own PackageInfo and returns "" on
            // NameNotFoundException; getVersionCode and getPackageName below fall back to 0 and ""
            // the same way.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public static int getVersionCode(Context context){
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public static String getPackageName(Context context){
        String packageName = "";
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageName;
    }

    public static boolean isDownlaodedOrCached(RingItem r, Context c) {
        // Checks the local download path first and asks the app-wide audio disk cache about the
        // media URL only when that file is absent; a hit in either returns true.
        boolean _result = false;
        if (new File(VendingUtils.buildLocalFilePath(c, r)).exists()) {
            _result = true;
        }
        if (!_result && GlobalApp.getInstance().getAudioDiskCache().exists(r.getMedia_url())) {
            _result = true;
        }
        return _result;
    }

    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount and every other state return false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;

    }

}
