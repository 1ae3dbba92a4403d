package com.bravaza.music.atls;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * App-wide constants. The directories are appended to the app's directory on external storage,
 * so each begins with a separator.
 */
public final class GlobalConstant {

    private GlobalConstant() {
    }

    /** Media store table of the audio files on external storage. */
    public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Each name starts with "/" so it joins straight onto the app's directory path. Without the
     * separator the two names would run together.
     */
    public static final String CACHE_DIRS = "/cache";
    public static final String DOWNLOAD_RING_DIRS = "/download";
    public static final String CLIPS_RING_DIRS = "/clips";
    public static final String CLIPS_RING_DIRS_CACHE = "/clips_cache";
    public static final String IMAGE_DIRS = "/image";
}
