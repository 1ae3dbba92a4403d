/*
 * Rewrites the ringtone path and removes its media-library record before delegating to
 * RingtoneManagerStanderd.
 */
package com.bravaza.music.atls.ringtone;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravaza.music.atls.GlobalConstant;

/**
 * @(#) RingtoneManagerForAliYun
 *
 * 在 AliYun 机上对铃声操作进行一些预处理
 */

public class RingtoneManagerForAliYun extends RingtoneManagerStanderd {

    /**
     * Only a leading /sdcard is replaced with the external storage directory's absolute path. For
     * example, /sdcard/music/a.mp3 becomes that directory plus /music/a.mp3, while
     * /mnt/sdcard/a.mp3 is unchanged. Rows in GlobalConstant.CONTENT_URI whose DATA equals the
     * rewritten path are deleted first, and the parent then gets the same rewritten path.
     */
    @Override
    protected boolean setRing(Context context, String[] ringtoneType, String[] notificationType,
            String[] alarmType, String path, String name) {

        // 将路径中的 /sdcard 换成外部存储器的路径，先删除此音乐在媒体库中的记录，再按标准方式设置铃声

        context.getContentResolver().delete(GlobalConstant.CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?",
                new String[] { path.replaceFirst("^/sdcard", Environment.getExternalStorageDirectory()
                        .getAbsolutePath()) });

        return super.setRing(context, ringtoneType, notificationType, alarmType, path.replaceFirst("^/sdcard",
                Environment.getExternalStorageDirectory().getAbsolutePath()), name);
    }
}
