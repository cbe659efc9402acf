/*
 * Second registration screen: it takes the phone number and city passed by ApplyActivity, asks for
 * the password twice and registers the account. sendRegister runs the network call on the
 * application's executor and turns the result into a message code posted to mHandler.
 * handleMessage shows the outcome, and on success it opens MainActivity after UserInfo.AddUser has
 * stored the account.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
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

public class ApplyPassActivity extends Activity implements NetworkHandler.HandleMessage
{
	private ShakeBusiApplication app;
	private NetworkHandler mHandler;
	private EditText applypass;
	private EditText passconfirm;
	private TextView tv;
	private Button register;
	private boolean isExit;
	private ImageView iv;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_apply_pass);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		tv = (TextView)findViewById(R.id.ioit_title_text);
		tv.setText("注册");
		iv = (ImageView)findViewById(R.id.ioit_back_btn);
		iv.setVisibility(View.INVISIBLE);
		applypass = (EditText)findViewById(R.id.apply_pass);
		passconfirm = (EditText)findViewById(R.id.pass_confirm);
		
		app = (ShakeBusiApplication)getApplication();
		mHandler = new NetworkHandler(this);
		
		Intent intent = getIntent();
		// userName is the phone number sent by ApplyActivity; it is final so the click listener
		// can capture it.
		final String username = intent.getStringExtra("userName");
		String city = intent.getStringExtra("city");

		// The city is saved at once, before registration succeeds, under the "city" key of the
		// same default preferences UserInfo uses.
		SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(ApplyPassActivity.this);
		SharedPreferences.Editor mEditor = sharedPre.edit();
		mEditor.putString("city", city);
		mEditor.commit();

		register = (Button)findViewById(R.id.ioit_applylogin_btn);
		
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty password, empty confirmation, then mismatch, which
				// clears both fields; only a matching pair is sent.
				if(applypass.getText().toString().equals(""))
				{
					Toast.makeText(ApplyPassActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else if(passconfirm.getText().toString().equals(""))
				{
					Toast.makeText(ApplyPassActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
				}else if(!passconfirm.getText().toString().equals(applypass.getText().toString()))
				{
					Toast.makeText(ApplyPassActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
					applypass.setText("");
					passconfirm.setText("");
				}else
				{
					sendRegister(username,passconfirm.getText().toString());
				}
			}
		});
	}
	
	public void sendRegister(final String username,final String password)
	{
		// The network call runs off the UI thread, and results come back only as message codes
		// through mHandler.
		app.executorService.submit(new Thread(new Runnable() {
			@Override
			public void run() {
				IputAndOutput inIputAndOutput = new IputAndOutput(ApplyPassActivity.this, mHandler);
				NetworkData networkData = inIputAndOutput.sendregiste(username, password);
				if(networkData != null)
				{
					// Error code mapping: "0" stores the account and posts 9000, "108" posts 7001,
					// "114" posts 7003; any other code posts no message.
					if(networkData.getErrorCode().equals("0"))
					{
						JSONObject user = networkData.getResponseData();
						// Stores the username and password typed on these screens, together with
						// the token, status and sUserID taken from the response.
						UserInfo.AddUser(ApplyPassActivity.this, user, password, username);
						mHandler.obtainMessage(9000).sendToTarget();
					}else if(networkData.getErrorCode().
						equals("108"))
					{
						mHandler.obtainMessage(7001).sendToTarget();
					}else if(networkData.getErrorCode().
						equals("114"))
					{
						mHandler.obtainMessage(7003).sendToTarget();
					}
					
				}else
				{
					// No response data at all is reported as 9002.
					mHandler.obtainMessage(9002).sendToTarget();
				}
				
			}
		}));
	}

	@Override
	public void handleMessage(Activity activity, Message msg) 
	{
		isExit = false;
		
		// Codes 7001, 7003, 9000 and 9001 each show a Toast; any other code, 9002 included,
		// reaches default and does nothing.
		switch(msg.what)
		{
			case 7001:
				// Only the duplicate-user case clears the password fields.
				applypass.setText("");
				passconfirm.setText("");
				Toast.makeText(this, "该用户名已被注册过", Toast.LENGTH_SHORT).show();
				break;
			case 7003:
				Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
				break;
			case 9000:
				Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, MainActivity.class);
				// This screen is not finished here, so it stays on the back stack under
				// MainActivity.
				startActivity(intent);
				break;
			case 9001:
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

}
