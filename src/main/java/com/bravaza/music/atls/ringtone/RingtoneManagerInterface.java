/*
 * Sets a local audio file, given by path and display name, as the ringtone, alarm or notification
 * sound, returning whether it worked.
 */
package com.bravaza.music.atls.ringtone;

import android.content.Context;

/**
 * @(#) RingtoneManagerInterface
 *
 * 铃声管理接口：把本地音频文件设为来电、闹钟或通知铃声
 */
public interface RingtoneManagerInterface {

    boolean setRingtone(Context context, String path, String name);

    boolean setAlarm(Context context, String path, String name);

    boolean setNotification(Context context, String path, String name);
}
