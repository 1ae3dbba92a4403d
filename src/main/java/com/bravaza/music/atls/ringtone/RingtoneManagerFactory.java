/*
 * Picks a ringtone manager from the device build. A Build.ID with one fixed prefix gets
 * RingtoneManagerForAliYun, one exact Build.MODEL gets RingtoneManagerForBaiduYi, and any other
 * device gets RingtoneManagerStanderd. Each call returns a new instance.
 */
package com.bravaza.music.atls.ringtone;

import android.content.Context;
import android.os.Build;

/**
 * @(#) RingtoneManagerFactory
 *
 * 铃声管理器工厂
 */
public class RingtoneManagerFactory {

    /**
     * 取出对应的 RingtoneManagerInterface
     * 
     * @param context
     * @return
     */
    public static RingtoneManagerInterface getRingtoneManager(Context context) {
        RingtoneManagerInterface ringManager = null;
        
        if(Build.ID.startsWith("AliyunOs"))
            ringManager = new RingtoneManagerForAliYun();
        else if(Build.MODEL.equals("Changhong H5018"))
            ringManager = new RingtoneManagerForBaiduYi();
        else
            ringManager = new RingtoneManagerStanderd();
        
        return ringManager;
    }
}
