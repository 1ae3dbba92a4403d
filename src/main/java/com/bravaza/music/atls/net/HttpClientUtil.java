/*
 * Sends requests to the backend and returns the raw response body as a string. There are two
 * flavors: one pair uses a caller-supplied FinalHttp, and the other builds a new Apache
 * DefaultHttpClient on each call with 5-second connect and read timeouts. When login is required,
 * the stored user's token goes into the Authorization header; without a token, a not-logged-in
 * BaseResp is returned and no request is made. Each reply is parsed as BaseResp, and an
 * expired-token status clears the saved and in-memory user and posts a UserInfoChangeEvent.
 */
package com.bravaza.music.atls.net;

import android.content.Context;
import android.net.Uri;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.event.UserInfoChangeEvent;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.utils.IOUtil;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.DESUtil;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class HttpClientUtil {

	/**
	 * Message of the wrapping exception that all four request methods throw, with the original
	 * failure kept as its cause.
	 */
	public static final String ERROR_MSG = "未能成功请求网络";
	public static final String TAG = "HttpClientUtil";

	/**
	 * The GET variant backed by FinalHttp; params are both appended to the URL by buildUrl and
	 * passed again as AjaxParams.
	 */
	public static String getJson(Context mContext, String reqUrl, Map<String, String> params,
			boolean needLogin, FinalHttp httpF) throws Exception {

		String resultStr = "";
		try {

			String url = buildUrl(reqUrl, params);
			KLog.i(TAG + ".getJson" + url.toString());

			if (needLogin) {
				User user = GlobalApp.getInstance().getLoginUser();
				if (user == null || StringUtil.isEmpty(user.getVerify_auth_token())) {
					KLog.i("未登陆处理");
					/**
					 * There is no current valid token.
					 */
					return new Gson().toJson(new BaseResp(true, mContext
							.getString(R.string.user_not_login)));
				}
				// The header is added to the caller's FinalHttp instance, not to a per-request
				// object.
				httpF.addHeader("Authorization", user.getVerify_auth_token());
			}

			resultStr = (String) httpF.getSync(url, new AjaxParams(params));
			if (resultStr == null) {
				// Thrown inside the try block, so the catch below rewraps it with ERROR_MSG.
				throw new IOException(ERROR_MSG); // no answer from the server
			}

			KLog.json(reqUrl + ":get", resultStr);
			if (resultStr != null) {
				BaseResp respB = new Gson().fromJson(resultStr, BaseResp.class);
				// The GET methods treat both TOKEN_UN and UN_LOGIN as logged out and replace the
				// body with the same not-logged-in JSON as the pre-check, so callers see one
				// response shape for both cases.
				if (respB.getStatus().equals(ApiUrl.TOKEN_UN)
						|| respB.getStatus().equals(ApiUrl.UN_LOGIN)) {
					KLog.e("登陆过期--或者未登陆");
					// 登陆过期
					SharePreferenceUtil.getInstance(mContext).setUser(null);
					GlobalApp.getInstance().setUser(null);
					EventBus.getDefault().post(new UserInfoChangeEvent());
					resultStr = new Gson().toJson(new BaseResp(true, mContext
							.getString(R.string.user_not_login)));
				}
			}

		} catch (Exception ex) {
			KLog.e(ex.getMessage());

			throw new Exception(ERROR_MSG, ex);
		} catch (Throwable e) {
			// Errors that are not Exceptions end up here, and the method returns an empty string
			// instead of throwing.
			resultStr = "";
		}

		return resultStr;
	}

	/**
	 * The POST variant backed by FinalHttp; json is sent as a UTF-8 entity with content type
	 * application/json.
	 */
	public static String postJson(Context mContext, String url, String json,
			List<NameValuePair> params, boolean needLogin, FinalHttp httpF) throws Exception {

		String resultStr = "";
		try {

			KLog.i(TAG + ".postJson: " + url.toString());

			if (needLogin) {
				User user = GlobalApp.getInstance().getLoginUser();
				if (user == null || StringUtil.isEmpty(user.getVerify_auth_token())) {
					KLog.i("未登陆处理");
					/**
					 * There is no current valid token.
					 */
					return new Gson().toJson(new BaseResp(true, mContext
							.getString(R.string.user_not_login)));
				}
				httpF.addHeader("Authorization", user.getVerify_auth_token());
			}

			KLog.i(TAG + ".postJson Request" + json);
			StringEntity se = new StringEntity(json, "UTF-8");

			resultStr = (String) httpF.postSync(url, se, "application/json");
			if (resultStr == null) {
				throw new IOException(ERROR_MSG); // no answer from the server
			}
			KLog.json(url + ":post", resultStr);

			if (resultStr != null) {
				BaseResp respB = new Gson().fromJson(resultStr, BaseResp.class);
				// Only TOKEN_UN triggers the logout here, and the server's body is still returned
				// unchanged.
				if (respB.getStatus().equals(ApiUrl.TOKEN_UN)) {
					KLog.e("登陆过期");
					// 登陆过期
					SharePreferenceUtil.getInstance(mContext).setUser(null);
					GlobalApp.getInstance().setUser(null);
					EventBus.getDefault().post(new UserInfoChangeEvent());
				}
			}
		} catch (Exception ex) {
			KLog.i(ex.getMessage());
			throw new Exception(ERROR_MSG, ex);
		} catch (Throwable e) {
			resultStr = "";
		}

		return resultStr;
	}

	/**
	 * The GET variant that builds its own client; it applies the same token check and logout
	 * handling as the FinalHttp GET.
	 */
	public static String getJson(Context mContext, String reqUrl, Map<String, String> params,
			boolean needLogin) throws Exception {

		InputStream inputStream = null;
		String resultStr = "";
		try {

			String url = buildUrl(reqUrl, params);
			KLog.i(TAG + ".getJson" + url.toString());

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			// Both values are in milliseconds: 5 seconds to connect and 5 seconds waiting for
			// data.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

			if (needLogin) {
				User user = GlobalApp.getInstance().getLoginUser();
				if (user == null || StringUtil.isEmpty(user.getVerify_auth_token())) {
					KLog.i("未登陆处理");
					/**
					 * There is no current valid token.
					 */
					return new Gson().toJson(new BaseResp(true, mContext
							.getString(R.string.user_not_login)));
				}
				request.setHeader("Authorization", user.getVerify_auth_token());
			}

			request.setHeader("Accept-Encoding", "application/json");
			request.setHeader("Content-type", "multipart/form-data");
			// A malformed address makes the URI constructor throw, which the catch below wraps
			// with ERROR_MSG.
			request.setURI(new URI(url));

			inputStream = client.execute(request).getEntity().getContent();
			// The whole body is read into a string before the stream is closed.
			resultStr = IOUtil.readFromStream(inputStream);
			inputStream.close();
			KLog.json(reqUrl + ":get", resultStr);
			if (resultStr != null) {
				BaseResp respB = new Gson().fromJson(resultStr, BaseResp.class);
				if (respB.getStatus().equals(ApiUrl.TOKEN_UN)
						|| respB.getStatus().equals(ApiUrl.UN_LOGIN)) {
					KLog.e("登陆过期--或者未登陆");
					// 登陆过期
					SharePreferenceUtil.getInstance(mContext).setUser(null);
					GlobalApp.getInstance().setUser(null);
					EventBus.getDefault().post(new UserInfoChangeEvent());
					resultStr = new Gson().toJson(new BaseResp(true, mContext
							.getString(R.string.user_not_login)));
				}
			}

		} catch (Exception ex) {
			KLog.e(ex.getMessage());

			throw new Exception(ERROR_MSG, ex);
		} catch (Throwable e) {
			// On the Error path, the stream is closed here when it was opened.
			if (inputStream != null) {
				inputStream.close();
			}
			resultStr = "";
		}

		return resultStr;
	}

	public static String postJson(Context mContext, String url, String json,
			List<NameValuePair> params, boolean needLogin) throws Exception {

		InputStream inputStream = null;
		String resultStr = "";
		try {

			KLog.i(TAG + ".postJson: " + url.toString());
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

			if (needLogin) {
				User user = GlobalApp.getInstance().getLoginUser();
				if (user == null || StringUtil.isEmpty(user.getVerify_auth_token())) {
					KLog.i("未登陆处理");
					/**
					 * There is no current valid token.
					 */
					return new Gson().toJson(new BaseResp(true, mContext
							.getString(R.string.user_not_login)));
				}
				httpPost.setHeader("Authorization", user.getVerify_auth_token());
			}

			// The body is later decoded with IOUtil.readFromGZIP, matching the gzip encoding asked
			// for here.
			httpPost.setHeader("Accept-Encoding", "gzip");
			KLog.i(TAG + ".postJson Request" + json);
			StringEntity se = new StringEntity(json, HTTP.UTF_8);
			se.setContentType("application/json");
			httpPost.setEntity(se);

			inputStream = httpClient.execute(httpPost).getEntity().getContent();
			resultStr = IOUtil.readFromGZIP(inputStream);
			KLog.i(TAG + ".postJson Result" + resultStr);
			inputStream.close();
			if (resultStr != null) {
				BaseResp respB = new Gson().fromJson(resultStr, BaseResp.class);
				if (respB.getStatus().equals(ApiUrl.TOKEN_UN)) {
					KLog.e("登陆过期");
					// 登陆过期
					SharePreferenceUtil.getInstance(mContext).setUser(null);
					GlobalApp.getInstance().setUser(null);
					EventBus.getDefault().post(new UserInfoChangeEvent());
				}
			}
		} catch (Exception ex) {
			KLog.i(ex.getMessage());
			throw new Exception(ERROR_MSG, ex);
		} catch (Throwable e) {
			if (inputStream != null) {
				inputStream.close();
			}
			resultStr = "";
		}

		return resultStr;
	}

	/**
	 * Appends each entry as "key=value&", with only the value percent-encoded, and joins with "&"
	 * when the URL already has a "?". For example, "/song" with {q: "a b"} becomes
	 * "/song?q=a%20b&", keeping the trailing "&". Null or empty params return the URL unchanged,
	 * and entries follow the map's iteration order.
	 */
	public static String buildUrl(String urlString, Map<String, String> params) {
		// 参数

		if (params != null && !params.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (String key : params.keySet()) {
				sb.append(String.format("%s=%s&", key, Uri.encode(params.get(key))));
			}
			if (urlString.indexOf("?") > -1) {
				sb.insert(0, urlString + "&");
			} else {
				sb.insert(0, urlString + "?");
			}

			urlString = sb.toString();

		}

		return urlString;
	}

	/**
	 * Adds a t parameter with the right separator; for example, "/x?a=1" with "123" becomes
	 * "/x?a=1&t=123".
	 */
	public static String rebuildUrl(String urlString, String timestamp) {
		String retString;
		if (urlString.indexOf("?") > -1) {
			retString = urlString + "&t=" + timestamp;
		} else {
			retString = urlString + "?t=" + timestamp;
		}
		return retString;
	}

	/**
	 * The key is the fixed prefix plus the last three characters of timestamp, so "1700000000123"
	 * contributes "123". A timestamp shorter than three characters, or any encryption failure, is
	 * caught and printed, and null is returned.
	 */
	public static byte[] encrypt(byte[] postBytes, String timestamp) {
		byte[] enBytes = null;
		try {
			enBytes = DESUtil
					.encrypt(postBytes, "x%73z" + timestamp.substring(timestamp.length() - 3));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return enBytes;
	}

}
