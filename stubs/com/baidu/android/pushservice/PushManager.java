// Stand-in for the Baidu push service's PushManager, which cannot be had here: it only records
// whether push is on and the API key it was last started with.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static volatile boolean enabled;
	private static volatile String apiKey;

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
		enabled = true;
	}

	public static void stopWork(Context context) {
		enabled = false;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}

	public static String getApiKey() {
		return apiKey;
	}
}
