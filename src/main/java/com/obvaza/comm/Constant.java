/*
 * Holds shared paths under an ioBusiness folder on external storage, and request codes for picking
 * or taking an image.
 */
package com.obvaza.comm;

import android.os.Environment;

/**
 * 公共常量
 */
public class Constant {
	/**
	 * Computed once when the class loads, from the external storage root of that moment.
	 */
	private static final String SWPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ioBusiness/";
	/* 更新包下载目录 */
	public static final String cachedir = SWPATH + "cache/";
	/* 拍照、选图的临时目录 */
	public static final String LOCALTEMPIMGDIR = SWPATH + "tempimg/";
	/* startActivityForResult 请求码 */
	public static final int RESULT_LOAD_IMAGE = 1;
	public static final int RESULT_LOAD_CAMERA = 2;
}
