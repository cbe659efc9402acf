/*
 * Runs a merchant screen where a twelve-digit verification code is typed on an on-screen keypad or
 * filled in from a scan, and then checked with the server. The field shows the code in groups of
 * four, so the spaces are stripped before the length check and before sending. A valid code goes
 * to IputAndOutput.sendVerifynum on the application's executor. The worker thread reports the
 * result as message 9000, 9001 or 9002 through NetworkHandler, which calls handleMessage here on
 * the main thread and then shows any toast. Message 9000 opens VerifySuccess.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.NetworkData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.utils.TitleMethod;
import com.zbar.lib.CaptureActivity;

public class VerifyActivity extends Activity implements View.OnClickListener,NetworkHandler.HandleMessage {
	private TextView tv;
	private ImageView iv,imv;
	private Button num01,num02,num03,num04,num05,num06,num07,num08,num09,num00,verify_btn;
	private LinearLayout clear_btn;
	/**
	 * Holds the code as shown, with a space after each group of four digits, so a full code is 14
	 * characters long.
	 */
	private EditText verity_tv;
	
	private ShakeBusiApplication	app;
	private NetworkHandler mHandler ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 定义title
		setContentView(R.layout.verify_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar); // 载入title
		tv = (TextView) findViewById(R.id.ioit_title_text);
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		// The title shows the stored "sBusinessName", or an empty title if none is saved.
		SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String BuName = sharedPre.getString("sBusinessName","");
        tv.setText(BuName);
		app = (ShakeBusiApplication) getApplicationContext();
		// NetworkHandler casts this activity to its HandleMessage interface, which this class
		// implements, so messages come back to handleMessage below.
		mHandler = new NetworkHandler(this);
		verity_tv = (EditText) findViewById(R.id.verity_et);
		
		num01= (Button) findViewById(R.id.btn_01);
		num02= (Button) findViewById(R.id.btn_02);
		num03= (Button) findViewById(R.id.btn_03);
		num04= (Button) findViewById(R.id.btn_04);
		num05= (Button) findViewById(R.id.btn_05);
		num06= (Button) findViewById(R.id.btn_06);
		num07= (Button) findViewById(R.id.btn_07);
		num08= (Button) findViewById(R.id.btn_08);
		num09= (Button) findViewById(R.id.btn_09);
		num00= (Button) findViewById(R.id.btn_00);
		verify_btn = (Button) findViewById(R.id.btn_10);
		clear_btn = (LinearLayout) findViewById(R.id.clear_btn);
		
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});
		verity_tv.addTextChangedListener(new  TextWatcher() {  
	        
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                
            }  
              
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                  
            }  
              
            // When the text reaches 4 or 9 characters a space is appended, as in "1234" becoming
            // "1234 ". That setText fires this method again, with length 5 or 10, which matches
            // neither case, so the call does not repeat itself.
            public void afterTextChanged(Editable s) {  
                if(s.length() == 4 || s.length() == 9){
                	verity_tv.setText(s.toString() + " ");
                }
            }  
        });  
		num01.setOnClickListener(this);
		num02.setOnClickListener(this);
		num03.setOnClickListener(this);
		num04.setOnClickListener(this);
		num05.setOnClickListener(this);
		num06.setOnClickListener(this);
		num07.setOnClickListener(this);
		num08.setOnClickListener(this);
		num09.setOnClickListener(this);
		num00.setOnClickListener(this);
		clear_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verity_tv.setText("");
				
			}
		});
		verify_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces are removed so that only digits are counted, so "1234 5678 9012" passes
				// as twelve.
				String verifyNum = verity_tv.getText().toString().replaceAll(" ", "");
				if(verifyNum.isEmpty()){
					Toast.makeText(VerifyActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if(verifyNum.length() != 12){
					Toast.makeText(VerifyActivity.this, "请输入十二位验证码", Toast.LENGTH_SHORT).show();
				}else{
					VerifyHandle(verifyNum);
				}
			}
			
		});
		imv = (ImageView)findViewById(R.id.ioit_saomiao_btn);
		imv.setVisibility(View.VISIBLE);
		imv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent resultintent = new Intent(VerifyActivity.this, CaptureActivity.class);
				startActivityForResult(resultintent, 0);
			}
		});
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, and the requestCode 0 sent by the scan button is not.
        switch (resultCode) {
        case RESULT_OK:
           Bundle extras = data.getExtras();
           String getcode = extras.getString("url");
           // A scan result of 8 or more characters is split as 4+4+rest, so "123456789012" becomes
           // "1234 5678 9012". Shorter results are shown unchanged.
           verity_tv.setText(getcode.length() < 8 ? getcode : getcode.substring(0, 4)+" "+getcode.substring(4, 8)+" "+getcode.substring(8));
            break;
        default:
            break;
        }
    }
	@Override
	public void onClick(View v) {
		String myStr = verity_tv.getText().toString();
		// Digits are still added up to 13 characters. The 14th completes "1234 5678 9012", and
		// after that key presses are ignored.
		if(myStr.length() > 13){
		}else{
			switch (v.getId()) {
			case R.id.btn_01:
				
				myStr += "1";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_02:
				myStr += "2";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_03:
				myStr += "3";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_04:
				myStr += "4";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_05:
				myStr += "5";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_06:
				myStr += "6";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_07:
				myStr += "7";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_08:
				myStr += "8";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_09:
				myStr += "9";
				verity_tv.setText(myStr);
				break;
			case R.id.btn_00:
				myStr += "0";
				verity_tv.setText(myStr);
				break;
			default:
				break;
			}
		}
	}
	
	public void VerifyHandle(final String verifyNum){
		
		// The Thread object is used only as a Runnable, so its run body executes on a pool thread
		// of the application's executor and the network call stays off the main thread.
		app.executorService.submit(new Thread(new Runnable() {	
			public void run() {
				IputAndOutput  inputandoutput= new IputAndOutput(VerifyActivity.this, mHandler);
				NetworkData networkData = inputandoutput.sendVerifynum(verifyNum);
				// A null result posts 9002, error code "0" posts 9000, and any other code posts
				// 9001 with the server's error message for NetworkHandler to show as a toast.
				if (networkData != null) {
					networkData.print();
					if (networkData.getErrorCode().equals("0")) {// 成功
						mHandler.obtainMessage(9000).sendToTarget();
					} else{
						Message msgMessage = new Message();
						msgMessage.what = 9001;
						msgMessage.obj = networkData.getErrorMsg();
						mHandler.sendMessage(msgMessage);
					}
				}else {
					mHandler.obtainMessage(9002).sendToTarget();
				}
			}
		}));
	}

	
	/**
	 * Called by NetworkHandler on the main thread before it shows its own toast for the same
	 * message.
	 */
	public void handleMessage(Activity activity, Message msg) {
		switch (msg.what) {
		case 9000:
			verity_tv.setText("");
			Intent intent = new Intent(VerifyActivity.this,VerifySuccess.class);
			startActivity(intent);
			break;
		// Failures only clear the field. The toast text comes from NetworkHandler after this
		// returns.
		case 9001:
		case 9002:
			verity_tv.setText("");
			break;
		default:
			break;
		} 
	}
}
