/*
 * Static helpers keep the logged-in account in the app's default SharedPreferences and check phone
 * and password input before it is used. Login and registration responses are written through
 * AddUserInfo or AddUser, and both set the "user" flag to true. DelUserInfo sets the flag to false
 * and blanks the stored strings. The getters fall back to "" or false for keys that were never
 * written. The two Verify methods show a Toast and return false on bad input, so they need a
 * context that can display a Toast.
 */
package com.obvaza.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfo
{
    /*用户文件路径*/
    private static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String SWPATH = SDPATH + "/ioBusiness/";
    private static final String USERPATH = SWPATH + "userinfo/";

    /*oss文件存放所新建的文件夹名字*/
    private static final String OssBucket = "gth-photo";
    /*oss服务器地址*/
    private static final String OssHost = "oss-cn-qingdao.aliyuncs.com";

    /**
     * Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; 13812345678 passes,
     * 12812345678 fails at the second digit, and a ten-digit number fails the length.
     */
    private static final String usernameVerify = "^[1][34578]\\d{9}$";
    /**
     * Any 6 to 18 characters other than line breaks; "abc12" (5 characters) fails, while "abc123"
     * passes.
     */
    private static final String passwdVerify = "^.{6,18}$";
    private static final String passwdHint = "密码长度请保持在6~18之间";

    /**
     * Stores a business login: accessToken, sBusinessID and sBusinessName from the response, plus
     * the given name and password, in one commit. A key missing from user gives null, which
     * SharedPreferences treats as removing that entry, so later reads return "".
     */
    public static void AddUserInfo(Context con, JSONObject user, String pass, String userName){
        String accessToken = user.getString("accessToken");
        String sBusinessID = user.getString("sBusinessID");
        String sBusinessName = user.getString("sBusinessName");

        Log.v("shake_userinfo", "sBusinessID" + sBusinessID + "," + "sBusinessName" + sBusinessName);

        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor mEditor = sharedPre.edit();
		mEditor.putBoolean("user", true);
        mEditor.putString("username", userName);
        mEditor.putString("password", pass);
        mEditor.putString("accessToken", accessToken);
        mEditor.putString("sBusinessID", sBusinessID);
        mEditor.putString("sBusinessName", sBusinessName);
		mEditor.commit();
    }

    /**
     * Stores a user login or registration: the same credentials and token as AddUserInfo, but with
     * status and sUserID instead of the business fields. sBusinessID and sBusinessName are left
     * untouched.
     */
    public static void AddUser(Context con, JSONObject user, String pass, String userName){
        String accessToken = user.getString("accessToken");
        String stauts = user.getString("status");
        String sUserID = user.getString("sUserID");

        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor mEditor = sharedPre.edit();
        mEditor.putBoolean("user", true);
        mEditor.putString("username", userName);
        mEditor.putString("password", pass);
        mEditor.putString("accessToken", accessToken);
        mEditor.putString("status", stauts);
        mEditor.putString("sUserID", sUserID);
        mEditor.commit();
    }

    /**
     * Replaces only sBusinessID and sets the logged-in flag again, leaving the token and
     * credentials as they are.
     */
    public static void UpBusinessID(Context con, JSONObject user){

        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor mEditor = sharedPre.edit();
        mEditor.putBoolean("user", true);
        mEditor.putString("sBusinessID", user.getString("sBusinessID"));
        mEditor.commit();
    }

    /**
     * Logs out by setting the flag false and writing "" over every account key that AddUserInfo
     * and AddUser write; the "city" key saved during registration stays in place.
     */
    public static void DelUserInfo(Context con){

        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor mEditor = sharedPre.edit();
        mEditor.putBoolean("user", false);
        mEditor.putString("username", "");
        mEditor.putString("password", "");
        mEditor.putString("sBusinessID", "");
        mEditor.putString("accessToken", "");
        mEditor.putString("sBusinessName", "");
        mEditor.putString("status", "");
        mEditor.putString("sUserID", "");
        mEditor.commit();
    }

	public static boolean getUser(Context mContext) 
	{
		// True only after an Add method, UpBusinessID or setUser(true) has run with no later
		// logout; false on a fresh install.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("user", false);
	}
	
	public static void setUser(Context mContext, boolean user)
	{
		SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor mEditor = sharedPre.edit();
		mEditor.putBoolean("user", user);
		mEditor.commit();
	}

    public static String getAccessToken(Context mContext)
    {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("accessToken", "");
    }

    public static void setAccessToken(Context mContext, String accessToken)
    {
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor mEditor = sharedPre.edit();
        mEditor.putString("accessToken", accessToken);
        mEditor.commit();
    }
	
    public static String getUserName(Context mContext)
    {
    	return PreferenceManager.getDefaultSharedPreferences(mContext).getString("username", "");
    }
    
    public static void setUserName(Context mContext, String telephone)
    {
    	SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(mContext);
    	SharedPreferences.Editor mEditor = sharedPre.edit();
    	mEditor.putString("username", telephone);
    	mEditor.commit();
    }
    
    public static String getPasswd(Context mContext)
    {
    	return PreferenceManager.getDefaultSharedPreferences(mContext).getString("password", "");
    }
    
    public static void setPasswd(Context mContext, String passwd)
    {
    	SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(mContext);
    	SharedPreferences.Editor mEditor = sharedPre.edit();
    	mEditor.putString("password", passwd);
    	mEditor.commit();
    }
    
    public static boolean VerifyPasswd(Context mContext, String pass)
    {
    	// Empty input is tested before the pattern so it gets its own message. pass must not be
    	// null, because the matcher is built from it first. Returns true only when the 6 to 18
    	// rule matches.
    	boolean flag = false;
    	Pattern p_passwd = Pattern.compile(passwdVerify);
    	Matcher m_passwd = p_passwd.matcher(pass);
		if(pass.equals(""))
		{
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!m_passwd.matches())
        {
        	Toast.makeText(mContext, passwdHint, Toast.LENGTH_SHORT).show();
        }else
        {
        	flag = true;
        }
		return flag;
	}

    //验证手机号是否正确
     public static boolean VerifyPhone(Context mContext,String phone)
     {
    	 // Same flow as VerifyPasswd: the empty string is checked first, then the full-match
    	 // pattern. A number with spaces or a leading +86 fails.
    	 boolean flag = false;
    	 Pattern p_phone = Pattern.compile(usernameVerify);
     	 Matcher m_phone = p_phone.matcher(phone);
    	 if(phone.equals(""))
    	 {
    		 Toast.makeText(mContext, "手机不能为空", Toast.LENGTH_SHORT).show();
    	 }else if(!m_phone.matches())
    	 {
    		 Toast.makeText(mContext, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
    	 }else
    	 {
    		 flag = true;
    	 }
    	 return flag;
     }
}
