/*
 * Loads an image file at a reduced size and returns it encoded as JPEG at quality 90.
 */
package com.obvaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	private static final int MAX_SIDE = 1024;

	/**
	 * 读取图片，边长缩到 1024 以内，返回 JPEG 字节
	 */
	public static byte[] decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until the longest side divided by it is at most 1024. For a
		// 4000x3000 image: 4000 and then 2000 are too large, 1000 fits, so the sample size is 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
