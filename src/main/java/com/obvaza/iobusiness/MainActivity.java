/*
 * Runs the merchant home screen. It titles the custom bar with the stored business name and hides
 * the scan and back buttons, then routes the four tiles and the message and settings icons through
 * one click handler. If no business ID is stored, a dialog is shown that offers a link to
 * SubfirstActivity. The back key is redirected into a two-press exit, in which mHandler clears the
 * isExit flag that exit() sets.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaza.custom.view.SubMessDialog;

/**
 * 应用程序主界面
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnClickListener {
	private ImageButton verify_img;
	private ImageButton manager_img;
	private ImageButton jiaoyi_img;
	private ImageButton xiaofei_img;
	private ImageView openMess;
	private ImageView openSet;
	private TextView tv;
	private ImageView imv;
	private ImageView iv;
	/**
	 * True only between a first back press and the delayed message that clears it about 2000 ms
	 * later.
	 */
	private boolean isExit;
	private SubMessDialog dialog;

	// 两次返回键间隔超时后重置退出标记
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears the flag, so the delayed empty message posted by exit() closes
			// the window for a second press.
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt can
		// only follow it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		tv = (TextView) findViewById(R.id.ioit_title_text);

		// Both values come from default shared preferences. An empty string is the fallback, so a
		// missing business ID and an empty one are treated alike below.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		String BuName = sp.getString("sBusinessName", "");
		String sBusinessID = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("sBusinessID", "");
		tv.setText(BuName);
		imv = (ImageView) findViewById(R.id.ioit_saomiao_btn);
		imv.setVisibility(View.INVISIBLE);
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setVisibility(View.INVISIBLE);

		verify_img = (ImageButton) findViewById(R.id.ioit_verify);
		manager_img = (ImageButton) findViewById(R.id.ioit_manager);
		jiaoyi_img = (ImageButton) findViewById(R.id.ioit_deal);
		xiaofei_img = (ImageButton) findViewById(R.id.ioit_xiaofei);
		openMess = (ImageView) findViewById(R.id.open_message);
		openSet = (ImageView) findViewById(R.id.open_setting);
		verify_img.setOnClickListener(this);
		manager_img.setOnClickListener(this);
		jiaoyi_img.setOnClickListener(this);
		xiaofei_img.setOnClickListener(this);
		openMess.setOnClickListener(this);
		openSet.setOnClickListener(this);

		// An empty business ID takes the sign-up dialog path. Otherwise no dialog is created and
		// the field dialog stays null.
		if ("".equals(sBusinessID)) {
			dialog = new SubMessDialog(this, R.style.submessageStyle);
			// Touches outside do not dismiss the dialog, so the user must act through its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The buttons are looked up through the dialog's window after show(), not through the
			// activity's layout.
			Button subinfo = (Button) dialog.getWindow().findViewById(
					R.id.sub_message);
			subinfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							SubfirstActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			Button contacts = (Button) dialog.getWindow().findViewById(
					R.id.contact_custom);
			contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(MainActivity.this, "联系客服",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// A back press never reaches super.onKeyDown, so that method's default handling is
		// bypassed in favour of exit(). Every other key falls through to it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// Example: a press at t=0 shows the hint and schedules the reset for t=2000 ms. A
			// second press at t=1500 finds isExit true and takes the else branch.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// A home intent is started before System.exit(0) ends the process.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ioit_verify:
			Intent verify_intent = new Intent(this, VerifyActivity.class);
			startActivity(verify_intent);
			break;
		case R.id.ioit_manager:
			// The manager and deal tiles only show an in-development toast and open nothing.
			Toast.makeText(this, "开发中", Toast.LENGTH_LONG).show();
			break;
		case R.id.ioit_deal:
			Toast.makeText(this, "开发中", Toast.LENGTH_LONG).show();
			break;
		case R.id.ioit_xiaofei:
			Intent intent_consume = new Intent(this,
					ConsumeDetailsActivity.class);
			startActivity(intent_consume);
			break;

		case R.id.open_message:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.open_setting:
			Intent settings_intent = new Intent(this, SettingsActivity.class);
			startActivity(settings_intent);
			break;
		default:
			break;
		}
	}

}
