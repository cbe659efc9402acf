/*
 * Reads one string from the application's manifest meta-data. Returns null when there is no
 * meta-data block, when the key is missing or when the package lookup fails.
 */
package com.obvaza.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushUtil {

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
