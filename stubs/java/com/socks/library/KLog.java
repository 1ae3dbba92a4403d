/*
 * Stand-in for com.socks.library.KLog (a logging helper that no registry here serves).
 * Only the members that the app calls; everything goes to android.util.Log, silent after init(false).
 */
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static boolean sShow = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        sShow = isShowLog;
    }

    public static void i(Object msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... objects) {
        log(Log.INFO, tag, join(objects));
    }

    public static void d(Object msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... objects) {
        log(Log.DEBUG, tag, join(objects));
    }

    public static void w(Object msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... objects) {
        log(Log.WARN, tag, join(objects));
    }

    public static void e(Object msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        log(Log.ERROR, tag, join(objects));
    }

    public static void json(String json) {
        json(DEFAULT_TAG, json);
    }

    public static void json(String tag, String json) {
        log(Log.DEBUG, tag, pretty(json));
    }

    private static String pretty(String json) {
        if (json == null) {
            return "null";
        }
        String s = json.trim();
        try {
            if (s.startsWith("{")) {
                return new JSONObject(s).toString(4);
            }
            if (s.startsWith("[")) {
                return new JSONArray(s).toString(4);
            }
        } catch (Exception ignored) {
            // not JSON: logged as it is
        }
        return json;
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(String.valueOf(o));
            }
        }
        return sb.toString();
    }

    private static void log(int level, String tag, Object msg) {
        if (!sShow) {
            return;
        }
        Log.println(level, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }
}
