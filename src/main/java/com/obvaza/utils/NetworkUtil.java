/*
 * Makes blocking HTTP calls with HttpURLConnection: a form post, an image upload and a file
 * download with progress. getContent and sendHeadImg both go through post, which sends the body
 * and returns the UTF-8 text of an HTTP 200 reply, or null for any other status. Both of those log
 * failures in debug builds and return null. getFileFromServer instead lets IOException reach its
 * caller. Every call blocks, so it must run off the main thread.
 */
package com.obvaza.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obvaza.data.NetworkData;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求：表单提交、文件下载、图片上传
 */
public class NetworkUtil {

	private static final String TAG = "NetworkUtil";
	/**
	 * The timeout is in milliseconds. post applies it to both connecting and reading; the download
	 * applies it only to connecting.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 以 UTF-8 表单 POST 参数，返回响应内容；失败时返回 null
	 */
	public static String getContent(Context context, String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			// params must not be null. Pairs are joined with & in the map's iteration order, and
			// URLEncoder turns a space into +, so a key a with value "x y" is sent as a=x+y.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty string, for example a=, instead of failing to
				// encode.
				String value = param.getValue() == null ? "" : param.getValue();
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8",
					body.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.v(TAG, url + " " + e);
			return null;
		}
	}

	/**
	 * 下载文件到 dir，进度显示在 pd 上
	 */
	public static File getFileFromServer(String path, String dir, ProgressDialog pd) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		try {
			pd.setMax(conn.getContentLength());
			new File(dir).mkdirs();
			// The file is named after the last segment of the URL, so .../app.apk is saved as
			// dir/app.apk. FileOutputStream overwrites any file of the same name.
			File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is the running byte total, in the same unit as the content length given
				// to setMax.
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 上传图片（营业执照），返回的 responseData 为服务器保存的图片名
	 */
	public static NetworkData sendHeadImg(Context context, String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			byte[] image = readAll(in);
			in.close();
			// The access token goes in the query string, URL-encoded, and the raw image bytes form
			// the body.
			String url = IputAndOutput.PATH_uploadPhoto + "?accessToken="
					+ URLEncoder.encode(UserInfo.getAccessToken(context), "UTF-8");
			String response = post(url, "image/jpeg", image);
			// A non-200 reply gives null. A reply that is not valid JSON throws, and the catch
			// below also turns that into null.
			return response == null ? null : new NetworkData(JSON.parseObject(response));
		} catch (Exception e) {
			Logger.v(TAG, path + " " + e);
			return null;
		}
	}

	private static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// A non-200 status returns null without reading the body; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			String response = new String(readAll(in), "UTF-8");
			in.close();
			return response;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads to the end of the stream in 4 KB chunks and leaves closing the stream to the caller.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
