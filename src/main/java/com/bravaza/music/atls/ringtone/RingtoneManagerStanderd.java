/*
 * Sets an audio file as the default ringtone, alarm or notification sound, and reads back the
 * current ones. setRing first registers the file in the media store under
 * GlobalConstant.CONTENT_URI, reusing the row that getRingUri finds by path. Then, for each
 * requested kind, it sets the default through RingtoneManager and checks it with isRingApplyed.
 * Each String[] type array is mapped to a RingtoneManager type by its first entry in
 * getManagerType.
 */
package com.bravaza.music.atls.ringtone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.bravaza.music.atls.GlobalConstant;
import com.bravaza.music.atls.model.RingInfo;

/**
 * @(#) RingtoneManagerStanderd
 *
 * 标准铃声管理：音频文件（在外部存储上）登记到媒体库后，用 RingtoneManager 设为系统默认铃声，并可读回当前铃声
 */
public class RingtoneManagerStanderd implements RingtoneManagerInterface {

    @Override
    public boolean setRingtone(Context context, String path, String name) {
        // Only the ringtone array is passed, so the row is flagged IS_RINGTONE alone and only the
        // ringtone default is set.
        return setRing(context, getRingtoneType(), null, null, path, name);
    }

    @Override
    public boolean setAlarm(Context context, String path, String name) {
        // setRing takes ringtone, notification, alarm in that order, so the alarm array goes in
        // the third slot.
        return setRing(context, null, null, getAlarmType(), path, name);
    }

    @Override
    public boolean setNotification(Context context, String path, String name) {
        return setRing(context, null, getNotificationType(), null, path, name);
    }

    public RingInfo getCurrentRingtone(Context context) {
        return getCurrentRing(context, RingtoneManager.TYPE_RINGTONE);
    }

    public RingInfo getCurrentAlarm(Context context) {
        return getCurrentRing(context, RingtoneManager.TYPE_ALARM);
    }

    public RingInfo getCurrentNotifcation(Context context) {
        return getCurrentRing(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * 各类铃声对应的系统设置项，[0] 为主设置项
     */
    protected String[] getRingtoneType() {
        return new String[]{Settings.System.RINGTONE};
    }

    protected String[] getNotificationType() {
        return new String[]{Settings.System.NOTIFICATION_SOUND};
    }

    protected String[] getAlarmType() {
        return new String[]{Settings.System.ALARM_ALERT};
    }

    /**
     * 在媒体库中登记（已有则更新）此音频，再按传入的类型（非 null 的）逐一设置并检查
     */
    protected boolean setRing(Context context, String[] ringtoneType, String[] notificationType,
            String[] alarmType, String path, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // Only the flags for the requested kinds are put. An update of an existing row therefore
        // leaves its other ringtone or notification flags as they were.
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        if (ringtoneType != null) values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        if (notificationType != null) values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        if (alarmType != null) values.put(MediaStore.Audio.Media.IS_ALARM, true);

        // Reusing the row found by path avoids a second media entry for the same file. A failed
        // insert leaves uri null, and the method returns false before any setting is touched.
        Uri uri = getRingUri(context, path);
        if (uri == null) {
            uri = context.getContentResolver().insert(GlobalConstant.CONTENT_URI, values);
        } else {
            context.getContentResolver().update(uri, values, null, null);
        }
        if (uri == null) {
            return false;
        }
        // Every requested kind is set even if an earlier one did not stick. The result is true
        // only when each one reads back as this uri.
        boolean applyed = true;
        for (String[] type : new String[][]{ringtoneType, notificationType, alarmType}) {
            if (type != null) {
                setRingByType(context, type, uri);
                applyed &= isRingApplyed(context, type[0], path, uri.toString());
            }
        }
        return applyed;
    }

    protected void setRingByType(Context context, String[] ringtoneType, Uri uri) {
        RingtoneManager.setActualDefaultRingtoneUri(context, getManagerType(ringtoneType[0]), uri);
    }

    protected boolean isRingApplyed(Context context, String ringtoneType, String musicPath, String uriRingtone) {
        // Success means the system default now equals the uri string exactly; a null default
        // counts as not applied.
        Uri current = RingtoneManager.getActualDefaultRingtoneUri(context, getManagerType(ringtoneType));
        return current != null && current.toString().equals(uriRingtone);
    }

    /**
     * 按文件路径在媒体库中查出铃声 Uri，没有登记时返回 null
     */
    protected Uri getRingUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(GlobalConstant.CONTENT_URI, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is used; its id is appended to CONTENT_URI, so id 57
            // gives CONTENT_URI followed by "/57".
            return cursor.moveToFirst() ? ContentUris.withAppendedId(GlobalConstant.CONTENT_URI, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    private int getManagerType(String ringtoneType) {
        // Any string that matches neither the notification nor the alarm setting, the ringtone one
        // included, maps to TYPE_RINGTONE.
        if (getNotificationType()[0].equals(ringtoneType)) {
            return RingtoneManager.TYPE_NOTIFICATION;
        }
        if (getAlarmType()[0].equals(ringtoneType)) {
            return RingtoneManager.TYPE_ALARM;
        }
        return RingtoneManager.TYPE_RINGTONE;
    }

    /**
     * 读回系统当前铃声（名称与文件路径），未设置或媒体库中查不到时返回 null
     */
    private RingInfo getCurrentRing(Context context, int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        if (uri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new RingInfo(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
