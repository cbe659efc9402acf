/*
 * Changes the merchant's password. The check button validates three fields in order: old password
 * present, new and repeat present, new equal to repeat, and old equal to the stored "password"
 * preference. Only when all four pass does SubmitPass send the new value on the application's
 * executor. On a success code the reply is saved as the stored password, and handleMessage clears
 * the form.
 */
package com.obvaza.iobusiness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.NetworkData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.utils.TitleMethod;

/**
 * 修改密码界面
 * 
 * 
 */
public class PasschangeActivity extends Activity implements
		NetworkHandler.HandleMessage {
	private ShakeBusiApplication app;
	private NetworkHandler mHandler;
	private EditText first_pass, new_pass, repeat_pass;
	private Button check, exit;
	private TextView tv;
	private ImageView iv;
	/**
	 * The fields password, newstr and repeatstr are not read or written in the shown code.
	 * SubmitPass's parameter newstr hides the field of the same name.
	 */
	private String password;
	private boolean isExit;
	private String oldstr, newstr, repeatstr;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_passchange);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		tv=(TextView)findViewById(R.id.ioit_title_text);
		tv.setText("修改密码");
		iv=(ImageView)findViewById(R.id.ioit_back_btn);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});
		
		
		app = (ShakeBusiApplication) getApplicationContext();
		mHandler = new NetworkHandler(this);

		first_pass = (EditText) findViewById(R.id.first_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		repeat_pass = (EditText) findViewById(R.id.repeat_pass);
		check = (Button) findViewById(R.id.ioit_changepass);
		exit = (Button) findViewById(R.id.ioit_exitpass);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(PasschangeActivity.this);
		// The stored password is read once in onCreate and is the value the old-password field is
		// compared against. SubmitPass refreshes it after a successful change.
		oldstr = sp.getString("password", "");

		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each failed check shows a single toast and stops. The mismatch and
				// wrong-password cases also clear all three fields so the user retypes everything.
				if ("".equals(first_pass.getText().toString())) {
					Toast.makeText(PasschangeActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (new_pass.getText().toString().equals("")
							|| repeat_pass.getText().toString().equals("")) {
						Toast.makeText(PasschangeActivity.this, "请输入新密码",
								Toast.LENGTH_SHORT).show();
					} else {
						if (!repeat_pass.getText().toString()
								.equals(new_pass.getText().toString())) {
							first_pass.setText("");
							new_pass.setText("");
							repeat_pass.setText("");
							Toast.makeText(PasschangeActivity.this,
									"两次输入不一致，请重输", Toast.LENGTH_SHORT).show();
						} else {
							// The comparison is an exact string match against oldstr. If no
							// password is stored, oldstr is "", which the empty check above
							// already rejects.
							if (!first_pass.getText().toString()
									.equals(oldstr)) {
								first_pass.setText("");
								new_pass.setText("");
								repeat_pass.setText("");
								Toast.makeText(PasschangeActivity.this, "密码错误",
										Toast.LENGTH_SHORT).show();
							} else {
								SubmitPass(new_pass.getText().toString());
							}
						}
					}
				}
			}
		});
		
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
				
			}
		});
	}
	
	
	
	

	public void SubmitPass(final String newstr) {
		// A Thread object is passed as a plain Runnable, so the executor calls its run() on a pool
		// thread rather than starting a new thread.
		app.executorService.submit(new Thread(new Runnable() {
			@Override
			@SuppressLint("CommitPrefEdits")
			public void run() {
				IputAndOutput inIputAndOutput = new IputAndOutput(
						PasschangeActivity.this, mHandler);
				NetworkData networkData = inIputAndOutput
						.sendChangePassword(newstr);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(PasschangeActivity.this);
				SharedPreferences.Editor mEditor = sp.edit();
				if (networkData != null) {
					if (networkData.getErrorCode().equals("0")) {
						// On error code "0", the response data string, not the typed password, is
						// written under "password" and copied into oldstr. Later old-password
						// checks compare against it.
						mEditor.putString("password",
								networkData.getresponseDataString());
						oldstr = networkData.getresponseDataString();
						// commit() writes synchronously, which is acceptable here because this
						// runs off the UI thread.
						mEditor.commit();
						mHandler.obtainMessage(9000).sendToTarget();
					} else {
						Message msgMessage = new Message();
						msgMessage.what = 9001;
						msgMessage.obj = networkData.getErrorMsg();
						mHandler.sendMessage(msgMessage);
					}
				} else {
					mHandler.obtainMessage(9002).sendToTarget();
				}

			}
		}));
	}

	

	@Override
	public void handleMessage(Activity activity, Message msg) {
		// Only 9000 has visible handling. Error codes 9001 and 9002 fall to default, so a failed
		// change leaves the fields filled and shows no message.
		isExit = false;
		switch (msg.what) {
		case 9000:
			first_pass.setText("");
			new_pass.setText("");
			repeat_pass.setText("");
			Toast.makeText(PasschangeActivity.this, "修改成功", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
