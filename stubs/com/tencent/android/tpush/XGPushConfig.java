// Stand-in for the XG push service's config class, which cannot be had here: getToken returns
// a random device token made once per process.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushConfig {

	private static final String token = UUID.randomUUID().toString().replace("-", "");

	public static String getToken(Context context) {
		return token;
	}
}
