// Stand-in for the carrier's ring-back and music SDK (com.cmsc.cmmusic): sign-in by SMS. A plain stand-in: the sign-in
// always succeeds.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;

public class UserManagerInterface {
	public static void smsAuthLogin(Context context, CMMusicCallback<Result> callback) {
		StandIn.deliver(callback, new Result(StandIn.OK, "登录成功"));
	}
}
