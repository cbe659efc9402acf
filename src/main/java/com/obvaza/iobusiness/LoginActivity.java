/*
 * Login screen: checks the phone number and password locally, then runs the login request on the
 * application's executor and reports the outcome to handleMessage through NetworkHandler. On
 * creation it also writes the push token from XGPushConfig into the default shared preferences
 * under pushID. Back is taken over for a press-twice-to-exit rule, whose two-second window is
 * closed by a delayed message through the same handler. Links open the forgot-password and apply
 * screens.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.NetworkData;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.tencent.android.tpush.XGPushConfig;

public class LoginActivity extends Activity implements View.OnClickListener,
		NetworkHandler.HandleMessage {

	private ShakeBusiApplication app;
	private Button login_btn;
	private TextView tv_forget, tv_apply, contactUs;
	private TextView tv;
	private ImageView iv;
	private NetworkHandler mHandler;
	private EditText et_username;
	private EditText et_pass_word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		tv = (TextView) findViewById(R.id.ioit_title_text);
		tv.setText("最惊喜商家版");
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setVisibility(View.INVISIBLE);
		tv_forget = (TextView) findViewById(R.id.ioit_forget_pass);
		tv_apply = (TextView) findViewById(R.id.ioit_apply_user);

		app = (ShakeBusiApplication) getApplication();
		// Shared by the login request and the exit timer; every message it delivers resets isExit
		// in handleMessage.
		mHandler = new NetworkHandler(this);

		et_username = (EditText) findViewById(R.id.ioit_username);
		et_pass_word = (EditText) findViewById(R.id.pass_word);
		login_btn = (Button) findViewById(R.id.ioit_login_btn);
		contactUs = (TextView) findViewById(R.id.contact_us);

		login_btn.setOnClickListener(this);
		tv_apply.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		contactUs.setOnClickListener(this);
		// 获取前台登录的pushID
		String pushID = XGPushConfig.getToken(this);
		SharedPreferences sharedPre = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = sharedPre.edit();
		mEditor.putString("pushID", pushID);
		// commit writes synchronously, so pushID is stored before onCreate returns.
		mEditor.commit();
	}

	/**
	 * True between the first back press and the delayed message 0, about 2000 ms later.
	 */
	private boolean isExit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back is handled only by exit(); super is not called, so the key does not close this
			// screen by the default route.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// The empty message 0 matches no case in handleMessage, but it still resets isExit
			// there, which ends the two-second window.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// Brings up the home screen, then ends the process.
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ioit_login_btn:
			// Checks run in order: empty phone number, empty password, then length. Example: a
			// 7-digit number with a password shows the format toast; only exactly 11 characters go
			// on, and their content is not checked.
			if (et_username.getText().toString().isEmpty()) {
				if (et_pass_word.getText().toString().isEmpty()) {
					Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			} else {
				final String passWord = et_pass_word.getText().toString();
				if (passWord.isEmpty())
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				else {
					final String userName = et_username.getText().toString();
					if (userName.length() != 11) {
						Toast.makeText(this, "请输入正确格式手机号码",
								Toast.LENGTH_SHORT).show();
					} else {
						loginHandle(userName, passWord);
					}
				}
			}
			break;
		case R.id.ioit_forget_pass:
			Intent intent = new Intent(this, ForgetVerifyActivity.class);
			startActivity(intent);
			break;
		case R.id.ioit_apply_user:
			Intent myintent = new Intent(this, ApplyActivity.class);
			startActivity(myintent);
			break;
		// Clicks on contactUs also end up here, since it has no case of its own.
		default:
			break;
		}

	}

	public void loginHandle(final String username, final String password) {
		// The Thread object is used only as a Runnable; the executor runs it on one of its own
		// threads.
		app.executorService.submit(new Thread(new Runnable() {

			@Override
			public void run() {
				IputAndOutput inIputAndOutput = new IputAndOutput(
						LoginActivity.this, mHandler);

				NetworkData networkData = inIputAndOutput.sendlogin(username,
						password);

				if (networkData != null) {
					// On code 0, the response user object, the password and the phone number go to
					// UserInfo.AddUserInfo before 9000 is posted.
					if (networkData.getErrorCode().equals("0")) {
						JSONObject user = networkData.getResponseData();
						UserInfo.AddUserInfo(LoginActivity.this, user,
								password, username);
						mHandler.obtainMessage(9000).sendToTarget();
					} else {
						Message msgMessage = new Message();
						msgMessage.what = 9001;
						msgMessage.obj = networkData.getErrorMsg();
						mHandler.sendMessage(msgMessage);
					}
				} else {
					// A null result from sendlogin is posted as 9002.
					mHandler.obtainMessage(9002).sendToTarget();
				}
			}
		}));

	}

	@Override
	public void handleMessage(Activity activity, Message msg) {
		// Any message, including the exit timer's, clears a pending back press.
		isExit = false;
		switch (msg.what) {
		case 9000:
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			// This screen is not finished, so it stays under MainActivity in the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		// 9001 falls through to 9002. Both clear the fields; NetworkHandler then shows the server's
		// error text in obj, or 网络错误.
		case 9001:

		case 9002:
			et_username.setText("");
			et_pass_word.setText("");
			// Re-enables touch focus on the number field so the user can type again.
			et_username.setFocusableInTouchMode(true);
			break;

		}
	}
}
