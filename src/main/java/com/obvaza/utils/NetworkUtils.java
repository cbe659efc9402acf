/*
 * Offers a connectivity check, a form post described by a RequestVo, and a silent re-login.
 * updateAccessToken logs in again with the stored username and password. Only when errorCode is
 * "0" does it store the new session data through UserInfo.AddUserInfo. On any failure the stored
 * data is left as it was and the method returns false.
 */
package com.obvaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvaza.data.NetworkData;
import com.obvaza.data.RequestVo;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;

/**
 * BaseActivity 的网络工具
 */
public class NetworkUtils {

	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		return info != null && info.isConnected();
	}

	public static String getContent(RequestVo reqVo) {
		// Returns null when the request fails or the reply status is not 200.
		return NetworkUtil.getContent(null, reqVo.requestUrl, reqVo.requestDataMap);
	}

	/**
	 * 用保存的用户名和密码重新登录，保存新的 accessToken
	 */
	public static boolean updateAccessToken(Context context) {
		String username = UserInfo.getUserName(context);
		String password = UserInfo.getPasswd(context);
		NetworkData networkData = new IputAndOutput(context, null).sendlogin(username, password);
		if (networkData == null || !networkData.getErrorCode().equals("0")) {
			return false;
		}
		UserInfo.AddUserInfo(context, networkData.getResponseData(), password, username);
		return true;
	}
}
