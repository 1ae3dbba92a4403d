/*
 * Gathers phone identity, sorts mobile numbers into carrier groups, opens SMS and call screens,
 * sets ringtones and fills a verification-code field from incoming SMS. The static phoneMsg array
 * holds the line number, device ID and subscriber ID, read by init or by the first
 * getProvidersName call; getPhoneNum, getIMSI, getLocalIMSI and getDeviceId read it, and the last
 * three dereference it directly, so one of those two calls has to run first. monitorNumber loads
 * sender numbers saved through SharePreferenceUtil and registers an SmsContent observer that
 * writes the extracted code into the given EditText.
 */
package com.bravaza.music.atls.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.model.Contact;
import com.bravaza.music.atls.ringtone.RingtoneManagerInterface;
import com.bravaza.music.atls.ringtone.RingtoneManagerStanderd;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机信息相关工具类
 */
public class PhoneUtil {

	/**
	 * Null until filled; init always re-reads it, while getProvidersName fills it only when it is
	 * still null.
	 */
	private static String[] phoneMsg; // 手机信息（0：号码，1：IMEI，2：IMSI）

	/**
	 * 获取当前手机信息
	 * 
	 * @return String[]（0：号码，1：IMEI，2：IMSI）
	 */
	private static String[] getPhoneMsg(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String[] infos = new String[3];
		// getLine1Number may give null or empty, which getPhoneNum turns into an empty string;
		// only the device ID is normalized to empty here.
		infos[0] = tm.getLine1Number();
		infos[1] = tm.getDeviceId();
		infos[2] = tm.getSubscriberId();
		if (TextUtils.isEmpty(infos[1])) {
			infos[1] = "";
		}
		// The Android ID is only logged and is not part of the returned array.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		KLog.i("tel=" + infos[0] + "imei=" + infos[1] + "imsi=" + infos[2]
				+ "android_id=" + androidId);
		return infos;
	}

	/**
	 * 获取当前手机号
	 */
	public static String getPhoneNum() {
		if (phoneMsg != null && StringUtil.isNotEmpty(phoneMsg[0])) {
			KLog.i("获取的当前手机号：" + phoneMsg[0]);
			return phoneMsg[0];
		} else
			return "";
	}

	// 手机类型
	public enum PhoneGMSType {
		YIDONG, LIANTONG, DIANXIN, NONE;
	}

	// 三大运营商的正则
	public final static String yidong = "^1(34[0-8]|(3[5-9]|47|5[0-2]|57|5[89]|8[2378])\\d)\\d{7}$";
	/**
	 * Like the pattern above, this one and the next accept only an 11-digit string starting with
	 * 1, testing the following digits against a prefix list.
	 */
	public final static String liantong = "^1(3[0-2]|45|5[56]|8[56])\\d{8}$";
	public final static String dianxin = "^1(33|53|8[019])\\d{8}$";

	/**
	 * 判断手机类型
	 * 
	 * @param mobile
	 */
	public static PhoneGMSType judgeMobileTelecom(String mobile) {
		// Null or empty gives NONE; otherwise the first pattern matching the whole string wins, so
		// a number with spaces or a leading +86 matches none and gives NONE.
		if (TextUtils.isEmpty(mobile)) {
			return PhoneGMSType.NONE;
		} else if (mobile.matches(yidong)) {
			return PhoneGMSType.YIDONG;
		} else if (mobile.matches(liantong)) {
			return PhoneGMSType.LIANTONG;
		} else if (mobile.matches(dianxin)) {
			return PhoneGMSType.DIANXIN;
		}
		return PhoneGMSType.NONE;

	}

	/**
	 * 获取当前手机的相关信息&运营商
	 * 
	 * @return
	 */
	public static PhoneGMSType getProvidersName(Context context) {
		// Telephony values are read only on the first call; the return is YIDONG whatever the
		// stored number is.
		if (phoneMsg == null) {
			phoneMsg = getPhoneMsg(context);
		}
		return PhoneGMSType.YIDONG;
	}

	/**
	 *
	 * @return String---取得当前手机的设备Id
	 */
	public String getDeviceId() {
		// Throws if neither init nor getProvidersName has filled phoneMsg yet.
		return phoneMsg[1];
	}

	/**
	 * 根据手机号获取IMSI
	 * 
	 * @param mobile
	 * @return
	 */
	public String getIMSI(String mobile, Context context) {
		if (TextUtils.isEmpty(mobile)) {
			return null;
		}
		String str = null;
		// A number in the first carrier group, while GlobalApp.isCmmInitSuccessful is set, is
		// looked up through GetAppInfoInterface; every other case uses the stored subscriber ID,
		// or the fixed eight-zero string when that is empty, the same fallback as getLocalIMSI.
		if (judgeMobileTelecom(mobile) == PhoneGMSType.YIDONG
				&& GlobalApp.isCmmInitSuccessful) {
			str = GetAppInfoInterface.getIMSI(context);
		} else {
			if (TextUtils.isEmpty(phoneMsg[2])) {
				str = "00000000";
			} else {
				str = phoneMsg[2];
			}
		}
		KLog.i("imsi=" + str);
		return str;
	}

	/**
	 * 获取本机IMSI
	 * 
	 * @return
	 */
	public String getLocalIMSI() {
		if (TextUtils.isEmpty(phoneMsg[2])) {
			return "00000000";
		}
		return phoneMsg[2];
	}

	/**
	 * Always re-reads the telephony values, replacing any earlier array.
	 */
	public static void init(Context context) {
		phoneMsg = getPhoneMsg(context);
	}

	// -------------------------------------发短信|拨电话---------------------------------------------------

	/**
	 * 可调用系统短信平台编写短息
	 * 
	 * @param context
	 * @param msg
	 *            短信文本内容
	 */
	public static void sendSMS(Context context, String msg) {
		// The bare smsto: URI leaves the recipient blank, and sms_body pre-fills the message text.
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		it.putExtra("sms_body", msg);
		context.startActivity(it);
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param phoneNum
	 *            电话号码
	 */
	public static void callPhone(Context context, String phoneNum) {
		// ACTION_CALL places the call without first showing the dialer, so the app needs the
		// call-phone permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNum)));
	}

	// ---------------------------------- 设置手机铃声 -----------------------------------------

	/**
	 * 设置来电&闹钟&短信铃声
	 * 
	 * @param context
	 * @param ringType
	 *            1：来电，2：闹钟，3：通知
	 * @param filePath
	 *            文件路径
	 */
	public static void setRingtone(Context context, int ringType,
			String filePath, String name) {
		File file = new File(filePath);
		boolean isExist = file.exists();
		try {
			// A missing file does nothing and shows no toast; a ringType outside 1 to 3 sets
			// nothing yet still shows the success toast.
			if (isExist) {
				RingtoneManagerInterface rmi = new RingtoneManagerStanderd();
				switch (ringType) {
				case 1:
					rmi.setRingtone(context, filePath, name);
					break;
				case 2:
					rmi.setAlarm(context, filePath, name);
					break;
				case 3:
					rmi.setNotification(context, filePath, name);
					break;
				default:
					break;
				}
				Helper.showToast(R.string.set_succeed);
			}
		} catch (Exception e) {
			Helper.showToast(R.string.operate_error);
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有设置铃声的联系人
	 * 
	 * @param context
	 */
	public static List<Contact> getContactRing(Context context) {
		String where = ContactsContract.Contacts.CUSTOM_RINGTONE
				+ " is not null";
		Cursor cr = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, where, null, null);

		List<Contact> contacts = new ArrayList<Contact>();
		while (cr.moveToNext()) {
			Contact c = new Contact();
			c.id = cr.getInt(cr
					.getColumnIndex(ContactsContract.Contacts._ID));
			c.name = cr.getString(cr
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			c.uri = cr.getString(cr
					.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
			// The contact's ringtone URI is queried for its media title; when that lookup gives no
			// row, ringName is empty. Each inner cursor is closed before the next contact.
			Cursor cRing = context.getContentResolver().query(
					Uri.parse(c.uri), null, null, null, null);
			if (cRing != null && cRing.moveToFirst()) {
				c.ringName = cRing
						.getString(cRing.getColumnIndex(MediaStore.Audio.Media.TITLE));
			} else {
				c.ringName = "";
			}
			if (cRing != null) {
				cRing.close();
			}
			contacts.add(c);
		}
		cr.close();
		return contacts;
	}

	/**
	 * 设置考虑兼容性后的手机铃声
	 * 
	 * @param context
	 * @param filePath
	 *            路径(绝对路径)
	 * @param name
	 *            手机铃声名称
	 */
	public static void setRingtone(Context context, boolean isCall,
			boolean isAlarm, boolean isNotification, String filePath,
			String name) {
		// Any combination of the three flags applies in one call, in the order call, alarm,
		// notification; the success toast shows once even when every flag is false.
		File file = new File(filePath);
		boolean isExist = file.exists();
		try {
			if (isExist) {
				RingtoneManagerInterface rmi = new RingtoneManagerStanderd();
				if (isCall) {
					rmi.setRingtone(context, filePath, name);
				}
				if (isAlarm) {
					rmi.setAlarm(context, filePath, name);
				}
				if (isNotification) {
					rmi.setNotification(context, filePath, name);
				}
				Helper.showToast(R.string.set_succeed);
			}
		} catch (Exception e) {
			Helper.showToast(R.string.operate_error);
			e.printStackTrace();
		}
	}

	/**
	 * 判断消息验证码是否合法
	 * 
	 * @param verifyCode
	 * @return
	 */
	public static boolean checkVerifyCode(Context context, String verifyCode,
			 EditText editText) {

		boolean isCheck = false;

		// isNotBlank is negated, so null, empty or whitespace input shakes the field and returns
		// false.
		if (!StringUtil.isNotBlank(verifyCode)) {
			// into promp verify code is null
			// 显示验证码不能为空提示框
			ViewUtil.selectFrameShake(context, editText);
		} else {
			// Passes when ValidateUtil accepts the code with length argument 6 or with 4; anything
			// else shakes the field.
			if (ValidateUtil.isValidVerifyCode(verifyCode, 6)
					|| ValidateUtil.isValidVerifyCode(verifyCode, 4)) {
				isCheck = true;
				// satisfy the verify code
				// 如果合法
			} else {
				// into prompt verify code is wrong
				ViewUtil.selectFrameShake(context, editText);
			}
		}
		return isCheck;
	}

	/**
	 * 判断电话号码是否合法
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean checkMobile(Context context, String mobile,
			EditText editText) {
		boolean isCheck = false;

		if (!StringUtil.isNotBlank(mobile)) {
			// 显示用户提示框请输入合法的手机号码
			ViewUtil.selectFrameShake(context, editText);
		} else {
			// Blank input was handled above, so only ValidateUtil's verdict decides here; a
			// rejected number shakes the field and returns false.
			if (ValidateUtil.isValidMobile(mobile)) {
				// 手机号码校验合法
				isCheck = true;

			} else {
				// 提示请填写合法的手机号码
				ViewUtil.selectFrameShake(context, editText);
			}
		}
		return isCheck;
	}

	/**
	 * 监听验证码短信
	 */
	public static void monitorNumber(Activity act, EditText verifyEdit) {
		String[] phonelist;
		String verify_code = SharePreferenceUtil.getInstance(act)
				.getCommunicationNumber();
		// The saved value may hold several sender numbers separated by commas; blank falls back to
		// one built-in number. Example: "a,b" gives a two-element list.
		if (StringUtil.isNotBlank(verify_code)) {
			if (verify_code.indexOf(",") != -1) {
				phonelist = verify_code.split(",");
			} else {
				phonelist = new String[1];
				phonelist[0] = verify_code;
			}
		} else {
			
			phonelist = new String[1];
			phonelist[0] = "106571207117008";
		}

		// The Handler binds to the calling thread's looper, so this must run on a thread that has
		// one, normally the UI thread.
		Handler handler = new Handler();
		// 4 and 6 are the minimum and maximum code lengths SmsContent searches for in the message
		// body.
		ContentObserver mObserver = new SmsContent(act, handler, verifyEdit,
				phonelist, 4, 6);
		act.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, mObserver);
	}

	/**
	 * 为指定联系人设置铃声
	 */
	public static void setCusContactsRing(Context context, List<Contact> contacts, String url) {
		// Each contact gets its own update keyed by _ID; an empty list changes nothing. url is
		// stored as given.
		for (Contact c : contacts) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, url);
			context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
					ContactsContract.Contacts._ID + " = " + c.id, null);
		}
	}
}
