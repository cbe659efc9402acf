/*
 * Runs SMS code verification through SMSSDK for country code 86. The constructor initialises the
 * SDK and registers an event handler. clickVerify takes the number from the callback, checks it
 * with UserInfo and requests a code. submitVerificationCode sends the typed code for the same
 * stored number, and the submit result returns through refrenshSMSVerify. unregisterSMSSDK removes
 * the handler.
 */
package com.obvaza.utils;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.obvaza.data.UserInfo;
import com.obvaza.servlet.NetworkHandler;

public class SMSVerify {
	
	private final String country = "86";
	private Context context;
	private Button btnGetcode;
	
	private SMSVerifyCallback callback;
	private String phone;
	private NetworkHandler.HandleMessage mHandler;
	private EventHandler eventHandler;

	public SMSVerify(Context contex, String phone, SMSVerifyCallback callback){
		this.context = contex;
		this.callback = callback;
		this.phone = phone;
		
		initSDK();
	}
	
	/**
     * 功能：获取手机号并请求验证码
     */
    public void clickVerify() {
    	// The callback gets the current number and returns the one to use, which later requests
    	// and submits read.
    	phone = callback.setPhone(phone);
		// If the check fails, no code is requested.
		if (UserInfo.VerifyPhone(context, phone)){
			getVerificationCode();
		}
	}
    
    /**
     * The screen that creates this object removes its handler when it is destroyed: while the
     * handler is registered it keeps this object from being garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
    	unregisterSMSSDK();
    	super.finalize();
    }
    
    private static final boolean OPEN_SMSSDK = true;
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	
    /**
	 * 功能：初始化短信验证
	 */
    private void initSDK() {
    	// 短信验证未开启时不处理
    	if (!OPEN_SMSSDK){
    		return;
    	}
    	SMSSDK.initSDK(context, APPKEY, APPSECRET);
    	eventHandler = new EventHandler() {
    		@Override
    		public void afterEvent(int event, int result, Object data) {
    			// Only submit results are handled; results of code requests reach no callback.
    			switch (event) {
    				case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://验证结果
    					if (result == SMSSDK.RESULT_COMPLETE)
    					{
    						callback.refrenshSMSVerify(SMSSDK.RESULT_COMPLETE, phone);
    						// Clearing the number means a later submit sends an empty number
    						// unless clickVerify runs again.
    						phone = "";
    					}
    					else if (result == SMSSDK.RESULT_ERROR)
    					{
    						callback.refrenshSMSVerify(SMSSDK.RESULT_ERROR, "");
    					}
    					else
    					{
    						// Other result values are reported as 0 with an empty number.
    						callback.refrenshSMSVerify(0, "");
    					}
    					break;
    				default:
    					break;
    			}
    		}
    	};
    			
    	SMSSDK.registerEventHandler(eventHandler);
    }
	
	/**
	 * 功能：注销短信验证
	 */
	public void unregisterSMSSDK(){
    	// 短信验证未开启时不处理
    	if (!OPEN_SMSSDK){
    		return;
    	}
		SMSSDK.unregisterEventHandler(eventHandler); //销毁事件监听
	}

	/**
	 * 功能：获取验证码
	 * 注意：要主动调用
	 */
	public void getVerificationCode() {
    	// 短信验证未开启时不处理
    	if (!OPEN_SMSSDK){
    		return;
    	}
		// Called directly, this skips the UserInfo phone check.
		SMSSDK.getVerificationCode(country, phone);
	}
	

    /**
     * 功能：验证验证码
     */
    public void submitVerificationCode(String code) {
    	// 短信验证未开启时不处理
    	if (!OPEN_SMSSDK){
    		return;
    	}
    	if (code != null && !"".equals(code))
    	{
    		SMSSDK.submitVerificationCode(country, phone, code.trim());
    	}
    	else
    	{
    		// An empty code is never sent, so the callback is not called.
    		Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
    		return;
    	}
    }
    
    
    /*
     * 功能：回调接口 
     */
    public interface SMSVerifyCallback{
    	void refrenshSMSVerify(int result, String phone);
    	String setPhone(String str);
    }
	
}
