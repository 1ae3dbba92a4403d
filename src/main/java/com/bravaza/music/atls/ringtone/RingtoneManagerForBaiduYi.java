/*
 * Extends the standard ringtone handling for a device that keeps call and message ringtones per
 * SIM. After the inherited setting runs, setRingByType also writes the URI to every inserted SIM
 * through reflected hidden methods of android.provider.Telephony$SIMInfo. isRingApplyed checks
 * call and notification ringtones by reading the first SIM's stored value instead. Reflection
 * failures are caught and logged, so on a build without that class only the standard setting takes
 * effect.
 */
package com.bravaza.music.atls.ringtone;

import android.content.Context;
import android.net.Uri;

import com.socks.library.KLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @(#) RingtoneManagerForBaiduYi
 *
 * 在 百度易 机上对铃声操作进行一些预处理
 */

public class RingtoneManagerForBaiduYi extends RingtoneManagerStanderd {

    private final static String TAG = "RingtoneManagerForBaiduYi";
    /**
     * These are local selectors that tell the reflective helpers which SIM setter or field to use;
     * no platform API receives them.
     */
    private static final int TYPE_CALLRINGTONE = 1;
    private static final int TYPE_SMSRINGTONE  = 2;
    

    /**
     * 适用 百度易 机
     * 为所有已插入的 SIM 卡设置来电或短信铃声
     * 
     * @param context
     * @param uri
     * @param type
     */
    @SuppressWarnings("rawtypes")
    private void setRingByReflect(final Context context, final Uri uri, int type) {
        
        // 下面反射调用的函数都是 hide 方法，以后api 有修改，可能会导致调用失败
        try {
            // 取出 CLASS
            final Class simInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
            // 取出函数接口
            final Method getInsertedSIMList = simInfoClass.getMethod("getInsertedSIMList", Context.class);
            // Both setters are looked up before the loop, so if either is missing the write stops
            // before any SIM is changed.
            final Method setCallRingTone = simInfoClass.getMethod("setCallRingTone", Context.class, String.class, long.class);
            final Method setSMSRingTone = simInfoClass.getMethod("setSMSRingTone", Context.class, String.class, long.class);
            
            // 执行函数
            for (Object simInfo : (List)getInsertedSIMList.invoke(null, context)) {
                
                // Each SIM's public mSimId field picks the card the setter applies to. A type
                // other than the two selectors makes no call.
                Long simId = simInfoClass.getField("mSimId").getLong(simInfo);

                switch (type) {
                case TYPE_CALLRINGTONE:
                    setCallRingTone.invoke(simInfo, context, uri.toString(), simId);
                    break;

                case TYPE_SMSRINGTONE:
                    setSMSRingTone.invoke(simInfo, context, uri.toString(), simId);
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure, including a missing field, ends the loop, and SIMs already updated keep
            // the new value.
            KLog.e(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * @param context
     * @param musicPath
     * @param type
     * @return
     * 
     * 无法检查出结果，只能勉强检查sim1 是否设置成功了
     */
    @SuppressWarnings("rawtypes")
    private boolean isRingApplyedByReflect(final Context context, final String musicPath, int type) {
        boolean bRet = false;

        try {

            // 取出铃声 Uri
            Uri uri = getRingUri(context, musicPath);
            // getRingUri comes from the parent; if it finds no URI, the ringtone counts as not
            // applied.
            if (uri == null)
                return false;

            // 取出 CLASS
            final Class simInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
            // 取出函数接口
            final Method getInsertedSIMList = simInfoClass.getMethod("getInsertedSIMList", Context.class);
            String uriRingtoneSrc = uri.toString();
            String uriRingtoneDst = "";

            // 执行函数
            List simList = (List)getInsertedSIMList.invoke(null, context);
            // Only the first SIM is compared. With no inserted SIM, or a null stored value, the
            // target stays empty, so any non-empty URI compares unequal and the result is false.
            if (simList.size() > 0) {
                Object firstSim = simList.get(0);
                switch (type) {
                case TYPE_CALLRINGTONE:
                    Object obj = simInfoClass.getField("mCallRingTone").get(firstSim);
                    uriRingtoneDst = obj != null ? obj.toString() : "";
                break;

                case TYPE_SMSRINGTONE:
                    obj = simInfoClass.getField("mSmsRingTone").get(firstSim);
                    uriRingtoneDst = obj != null ? obj.toString() : "";
                break;
                }
                
            }

            bRet = uriRingtoneSrc.equals(uriRingtoneDst);
            
        } catch (Exception ex) {
            // An exception leaves bRet false, so reflection problems read as not applied.
            KLog.e(TAG, ex.getLocalizedMessage());
        }

        return bRet;
    }

    @Override
    protected void setRingByType(final Context context, String[] ringtoneType, Uri uri) {
        // The standard setting always runs first. The per-SIM write follows only when
        // ringtoneType[0] matches the first entry of getRingtoneType(), which selects the call
        // ringtone, or of getNotificationType(), which selects the SMS ringtone. Any other type,
        // such as alarm, gets only the standard setting.
        super.setRingByType(context, ringtoneType, uri);// 先用标准方法设置一遍

        // 再处理一下 百度易的 setCallRingtone 机制，让双卡默认都是同一种情况
        if (getRingtoneType()[0].equals(ringtoneType[0])) {
            setRingByReflect(context, uri, TYPE_CALLRINGTONE);
            return;
        }

         if (getNotificationType()[0].equals(ringtoneType[0])) {
            setRingByReflect(context, uri, TYPE_SMSRINGTONE);
            return;
        }
    }

    @Override
    protected boolean isRingApplyed(final Context context, String ringtoneType, final String musicPath, String uriRingtone) {
        // Call and notification types are judged from the first SIM alone, and uriRingtone is
        // ignored for them; any other type uses the parent's check.
        if (getRingtoneType()[0].equals(ringtoneType))
            return isRingApplyedByReflect(context, musicPath, TYPE_CALLRINGTONE);

        if (getNotificationType()[0].equals(ringtoneType))
            return isRingApplyedByReflect(context, musicPath, TYPE_SMSRINGTONE);

        return super.isRingApplyed(context, ringtoneType, musicPath, uriRingtone);
    }
}
