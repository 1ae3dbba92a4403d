/*
 * Watches the SMS provider and, on each change, takes the newest unread inbox message from the
 * listed senders and puts the first standalone letter-or-digit run of the configured length into
 * the EditText. jointCondition builds the address filter, onChange runs the query and getyzm
 * extracts the code.
 */
package com.bravaza.music.atls.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {
	private Activity mActivity = null;
	private EditText mVerifyText = null;
	private String[] mPhonelist = null;
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	private int countMini;// 元素个数最小值
	private int countMax;// 元素个数的最大值

	public SmsContent(Activity activity, Handler handler, EditText verifyText,
			String[] phonelist, int countMini, int countMax) {
		super(handler);
		mActivity = activity;
		mVerifyText = verifyText;
		mPhonelist = phonelist;
		this.countMini = countMini;
		this.countMax = countMax;
	}

	@Override
	public void onChange(boolean selfChange) {
		// The filter is rebuilt on every change from the sender list fixed at construction.
		String jointReturn = jointCondition(mPhonelist);
		super.onChange(selfChange);
		// managedQuery ties the cursor to the activity's lifecycle; date desc puts the newest
		// first and read=0 keeps only unread messages.
		Cursor cursor = mActivity.managedQuery(Uri.parse(SMS_URI_INBOX),
				new String[] { "_id", "address", "body", "read" },
				jointReturn + " and read=" + 0, null, "date desc");
		if (cursor != null) {
			String res = "";
			cursor.moveToFirst();
			// An empty cursor leaves the field untouched; a body with no match passes null to
			// setText, which clears the field.
			if (cursor.moveToFirst()) { // True if the cursor is not empty
				res = cursor.getString(cursor.getColumnIndex("body"));
				mVerifyText.setText(getyzm(res, countMini, countMax));
			}
		}
	}

	public static String getyzm(String res, int countMini, int countMax) {
		// The lookarounds forbid a letter or digit right before or after, so the run must stand
		// alone. Example with 4 and 6: "PIN is 4821" yields 4821, "1234567" yields nothing, and a
		// four-letter word before the code would be taken first.
		Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{"
				+ countMini + "," + countMax + "})(?![a-zA-Z0-9])");
		Matcher m = p.matcher(res);
		if (m.find()) {
			System.out.println(m.group());
			return m.group(0);
		} else {
			return null;
		}
	}

	public String jointCondition(String[] phonelist) {
		// Example: ["a","b"] gives address in('a','b'), each number wrapped in single quotes.
		String str = "address in(";
		for (int i = 0; i < phonelist.length; i++) {
			// escape quotes so a number can't break out of the SQL literal
			String phone = phonelist[i] == null ? null : phonelist[i].replace("'", "''");
			if (i < phonelist.length - 1) {
				str += "'" + phone + "',";
			} else {
				str += "'" + phone + "')";
			}
		}
		return str;
	}

}
