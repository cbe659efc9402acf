/*
 * Wraps a server response object. It reads errorCode and errorMsg up front, with empty strings
 * when they are absent. It keeps the whole object, so responseData can be read later either as a
 * JSON object or as raw text.
 */
package com.obvaza.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器返回的数据：{"errorCode","errorMsg","responseData"}
 */
public class NetworkData {

	private String errorCode = "";

	private String errorMsg = "";

	private JSONObject data;

	public NetworkData(JSONObject data) {
		this.data = data;
		if (data.containsKey("errorCode")) {
			this.errorCode = data.getString("errorCode");
		}
		if (data.containsKey("errorMsg")) {
			this.errorMsg = data.getString("errorMsg");
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** responseData 为 JSON 对象时 */
	public JSONObject getResponseData() {
		return data.getJSONObject("responseData");
	}

	/** responseData 的原文：JSON 数组（如 "[]"）或普通字符串 */
	public String getresponseDataString() {
		return data.getString("responseData");
	}

	/**
	 * Logs the whole response object at verbose level.
	 */
	public void print() {
		Log.v("NetworkData", data.toJSONString());
	}
}
