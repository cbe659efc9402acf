package com.obvaza.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obvaza.utils.Logger;

public abstract class BaseParser<T> {
    /**
     * parse result.
     * 
     * @param content
     *          server returned value.
     * @return the parsed result
     * @throws JSONException
     *           if server returned value is not correct json format.
     */
    public abstract T parseJSON(final String content) throws JSONException;
    
    private static final String TAG = "NetworkUtil";
	public String errorCode = null;
	public String errorMsg = null;
    /**
	 * 校验返回的数据
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public String checkResponse(String content) throws JSONException {
		String jsonData = null;
		if (null != content && !content.equals("")) {
			Logger.v(TAG, "return:" + content.trim());
			JSONObject obj = JSON.parseObject(content);
			errorCode = obj.getString("errorCode");
			errorMsg = obj.getString("errorMsg");
			jsonData = obj.getString("responseData");
			
			if (null == errorCode || !errorCode.equals("0")) {
				jsonData = null;
			}
		} else {
			Logger.v(TAG, "return is null");
			errorCode = "9004";
			errorMsg = "";
		}
		return jsonData;
	}
}
