/*
 * Sends the app's server requests. Each public send method fills a parameter map, using values the
 * caller passes and values read from the default SharedPreferences such as the access token, login
 * name and password. sendWithHTTP posts the map through NetworkUtil.getContent and turns the JSON
 * reply into NetworkData. It also handles two error codes. For "113" it logs in again with the
 * stored credentials, swaps in the new accessToken and retries. For "124" it clears the user info
 * and posts 9003 to the handler. Every call blocks until the network replies, which is why
 * VerifyActivity runs sendVerifynum on an executor thread.
 */
package com.obvaza.servlet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvaza.data.NetworkData;
import com.obvaza.data.UserInfo;
import com.obvaza.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class IputAndOutput {
	/**
	 * The base address can be replaced with the system property "iobusiness.path", and each
	 * endpoint below is that base plus a path.
	 */
	private static final String PATH = System.getProperty("iobusiness.path", "http://manager.example/GTHmanager/");
	private static final String PATH_login = PATH +"login";
	private static final String PATH_register = PATH +"register";
	private static final String PATH_verify = PATH +"validate";
	private static final String PATH_opreInfo = PATH +"opreInfo";
	public static final String PATH_uploadPhoto = PATH +"uploadPhoto";
	
	/**
	 * The second base comes from "iobusiness.newpath". Its "opreInfo" is a separate endpoint from
	 * PATH_opreInfo, and only sendChangePassword uses it.
	 */
	private static final String NEWPATH = System.getProperty("iobusiness.newpath", "http://203.0.113.10:8888/SurpriseShake/");
	private static final String NEWPATH_interaction = NEWPATH +"interaction";
	private static final String NEWPATH_opreInfo = NEWPATH +"opreInfo";
	
	private Context context;
	private NetworkHandler mHandler =null;
	private SharedPreferences sharedPre;

	/**
	 * mhandler may be null. It is used only by sendWithHTTP to post 9003 when the reply code is
	 * "124".
	 */
	public IputAndOutput(Context context,NetworkHandler mhandler) {
		this.context = context;
		mHandler = mhandler;
		sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
	}
	/**
	 * 注册：
	 * @param username
	 * @param pswd
	 * @return
	 */
	public NetworkData sendregiste(String username, String pswd) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "register";
		params.put("actionName", actionName);
		// pushID is empty if none has been stored, and deviceType is always the constant "3".
		params.put("pushID",sharedPre.getString("pushID", ""));
		params.put("deviceType","3");
		params.put("telephone", username);
		params.put("password", pswd);
		networkData = sendWithHTTP(params,PATH_register);
		return networkData;
	}
	/**
	 * 提交商家注册信息
	 * @param busName
	 * @param busEmail
	 * @param busAddress
	 * @param busPhone
	 * @param busTrade
	 * @param isBranch
	 * @param busContactName
	 * @param busProductContent
	 * @param busLicenceUrl
	 * @return
	 */
	public NetworkData SubmitBusInfo(String busName, String busEmail, String busAddress, String busPhone,String busTrade, String isBranch, String busContactName, String busProductContent, String busLicenceUrl) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "submitBusInfo";
		params.put("actionName", actionName);
		params.put("accessToken", sharedPre.getString("accessToken", ""));
		params.put("busName", busName);
		params.put("busEmail", busEmail);
		params.put("busAddress", busAddress);
		params.put("busPhone", busPhone);
		params.put("busTrade", busTrade);
		params.put("busLicenceUrl", busLicenceUrl);
		params.put("isBranch", isBranch);
		params.put("busContactName", busContactName);
		params.put("busProductContent", busProductContent);
		params.put("city", sharedPre.getString("city", ""));
		networkData = sendWithHTTP(params,PATH_opreInfo);
		return networkData;
		
	}
	/**
	 * 登陆：
	 * @param id
	 * @param pswd
	 * @return
	 */
	public NetworkData sendlogin(String id, String pswd) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "login";
		params.put("username", id);
		params.put("password", pswd);
		params.put("pushID",sharedPre.getString("pushID", ""));
		params.put("deviceType","3");
		params.put("actionName", actionName);
		networkData = sendWithHTTP(params,PATH_login);
		return networkData;
	}
	/**
	 * 商家验证订单
	 * @param verifynum
	 * @return
	 */
	public NetworkData sendVerifynum(String verifynum) {
		// Unlike the other requests this one sends no actionName, so the "validate" endpoint alone
		// identifies the action. The business id comes from the "sBusinessID" preference.
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", sharedPre.getString("accessToken", ""));
		params.put("busiID", sharedPre.getString("sBusinessID", ""));
		params.put("code", verifynum);
		networkData = sendWithHTTP(params,PATH_verify);
		return networkData;
	}
	/**
	 * 校验更新
	 * @param nowversion 当前版本
	 * @return
	 */
	public NetworkData sendUpdateVersion(String nowversion) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "updateVersion";
		params.put("verCode", nowversion);
		params.put("flag", "1");
		params.put("actionName", actionName);
		networkData = sendWithHTTP(params,NEWPATH_interaction);
		return networkData;
	}
	/**
	 * 修改密码
	 * @param newpass
	 * @return
	 */
	public NetworkData sendChangePassword(String newpass) {
		// The old password and phone number are read from the stored "password" and "username"
		// entries rather than passed in, so they must have been saved at login.
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "updPassWord";
		params.put("accessToken", sharedPre.getString("accessToken", ""));
		params.put("telephone", sharedPre.getString("username", ""));
		params.put("isBusiness", "y");
		params.put("newStr", newpass);
		params.put("oldStr", sharedPre.getString("password", ""));
		params.put("actionName", actionName);
		networkData = sendWithHTTP(params,NEWPATH_opreInfo);
		return networkData;
	}
	/**
	 * 统计接口
	 * @param productID 产品ID
	 * @param cType  类型（为""时查全部）
	 * @return
	 */
	public NetworkData sendGetStatistics(String productID,String cType) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "getStatistics";
		params.put("accessToken", PreferenceManager
						.getDefaultSharedPreferences(context).getString("accessToken", ""));
		params.put("actionName", actionName);
		params.put("cType", cType);
		params.put("productID", productID);
		// An empty cType adds classification=getAllCount, which asks for the count across all
		// types.
		if("".equals(cType)){
			params.put("classification", "getAllCount");
		}
		networkData = sendWithHTTP(params,PATH_opreInfo);
		return networkData;
	}
	/**
	 * 我的产品列表
	 * @param startID 当前请求的最后一条ID
	 * @return
	 */
	public NetworkData sendGetOwnerProduct(String startID) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "getOwnerProduct";
		params.put("accessToken", PreferenceManager
						.getDefaultSharedPreferences(context).getString("accessToken", ""));
		params.put("actionName", actionName);
		params.put("startID", startID);
		networkData = sendWithHTTP(params,PATH_opreInfo);
		return networkData;
	}
	/**
	 * 兑换详情
	 * @param startID 当前请求的最后一条ID
	 * @return
	 */
	public NetworkData sendGetExchangeList(String startID) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "getExchangeList";
		params.put("accessToken", PreferenceManager
						.getDefaultSharedPreferences(context).getString("accessToken", ""));
		params.put("actionName", actionName);
		params.put("startID", startID);
		networkData = sendWithHTTP(params,PATH_opreInfo);
		return networkData;
	}
	/**
	 *  产品详情
	 * @param productID 产品ID
	 * @return
	 */
	public NetworkData sendGetProductInfo(String productID) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "getProductInfo";
		params.put("accessToken", sharedPre.getString("accessToken", ""));
		params.put("actionName", actionName);
		params.put("productID", productID);
		networkData = sendWithHTTP(params,PATH_opreInfo);
		return networkData;
	}
	/**
	 * 获取消息
	 * @param startID
	 * @return
	 */
	public NetworkData sendGetMessage(String startID) {
		NetworkData networkData = null;
		Map<String, String> params = new HashMap<String, String>();
		String actionName = "getMessage";
		params.put("accessToken", PreferenceManager
						.getDefaultSharedPreferences(context).getString("accessToken", ""));
		params.put("actionName", actionName);
		params.put("startID", startID);
		networkData = sendWithHTTP(params,PATH_opreInfo);
		return networkData;
	}
	public void lookLog(String responseString) {
	}
	/**
	 * Makes up to 3 attempts, but only a "113" reply leads to another attempt. Every other outcome
	 * leaves the loop on the first pass.
	 */
	public NetworkData sendWithHTTP(Map<String,String> params,String PATH){
		NetworkData rd = null;
		String responseString = null;
		int neednum = 3;
		JSONObject temp=null;
		NetworkData rd_new;
		//请求入口； 重复3次
		lookLog(params.toString());
		while (neednum > 0) {
			neednum--;
			responseString = NetworkUtil.getContent(context, PATH,params);
			// An empty or null reply returns null at once with no retry, and callers treat null as
			// a network error (9002 in VerifyActivity).
			if (responseString == null || responseString.equals("")) {
				lookLog("responseString is null ,return");
				rd = null;
				break;
			} else {
				// A reply that is not JSON returns null immediately, which skips the rest of the
				// loop.
				try {
					temp = JSON.parseObject(responseString);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				temp.getBytes("UTF-8");
				lookLog(temp.toString());
				rd_new = new NetworkData(temp);
				rd = rd_new;
			}
			// sendlogin goes through this same method, so the re-login gets its own retry
			// handling. If the token is rejected three times in a row, the loop ends and the last
			// "113" reply is returned.
			if (rd.getErrorCode().equals("113")) {// 第二次请求logn
				rd_new = sendlogin(sharedPre.getString("username", ""),sharedPre.getString("password", ""));
				// If the re-login fails, the stored user info is deleted and the original "113"
				// reply is returned.
				if (rd_new==null || !rd_new.getErrorCode().equals("0")) {
					lookLog("无法通过验证");
					UserInfo.DelUserInfo(context);
					break;
				} else {
					// After the login data is stored, accessToken is read again from preferences,
					// so the next attempt sends whatever token is now saved.
					UserInfo.AddUserInfo(context,rd_new.getResponseData(), sharedPre.getString("password", ""),sharedPre.getString("username", ""));
					params.remove("accessToken");
					params.put("accessToken", sharedPre.getString("accessToken", ""));
				}
			} else if (rd.getErrorCode().equals("124")) {
				UserInfo.DelUserInfo(context);
                if ( null != mHandler) {
                	Message msgMessage = new Message();
        			msgMessage.what = 9003;
        			msgMessage.obj = rd.getErrorMsg();
	                mHandler.sendMessage(msgMessage);
                }
				break;
			} else {
				break;
			}
		}	
		return rd;
	}
}
