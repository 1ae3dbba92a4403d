/*
 * Stand-in for cn.smssdk.SMSSDK (an SMS-code sign-in SDK that no registry here serves).
 * getVerificationCode makes a random code for that number and logs it (as the SMS would carry
 * it; lastCode(phone) reads it back); submitVerificationCode succeeds only with that number and
 * code. Results reach the registered handlers on the main thread. No network.
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
    /** phone -> {country, code} of the last code sent to it. */
    private static final Map<String, String[]> CODES = new HashMap<String, String[]>();

    private SMSSDK() {
    }

    /**
     * Only the app key is logged here, and the context and secret are ignored, unlike SMSSDK,
     * which sets itself up with that key and secret.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.i(TAG, "initSDK appKey=" + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            if (handler != null && !HANDLERS.contains(handler)) {
                HANDLERS.add(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.remove(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (HANDLERS) {
            HANDLERS.clear();
        }
    }

    /** Sends (here: logs) a new 4-digit code to the phone; GET's data is Boolean.FALSE (a code was sent). */
    public static void getVerificationCode(String country, String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("\\d{5,20}")) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("invalid phone number: " + phone));
            return;
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        synchronized (CODES) {
            CODES.put(phone, new String[]{country, code});
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Succeeds only with the number and the code that getVerificationCode made for it. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String[] sent;
        synchronized (CODES) {
            sent = phone == null ? null : CODES.get(phone);
        }
        boolean ok = sent != null && code != null && sent[1].equals(code.trim())
                && TextUtils.equals(sent[0], country);
        if (ok) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("wrong verification code for " + phone));
        }
    }

    /** The last code made for this phone (what its SMS would carry), or null. */
    public static String lastCode(String phone) {
        synchronized (CODES) {
            String[] sent = CODES.get(phone);
            return sent == null ? null : sent[1];
        }
    }

    private static void deliver(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (HANDLERS) {
            targets = new ArrayList<EventHandler>(HANDLERS);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : targets) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
