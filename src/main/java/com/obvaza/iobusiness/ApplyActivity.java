/*
 * First registration screen: the user enters a phone number, requests an SMS code, picks a city
 * from CityListActivity and submits the code. SMSVerify sends and checks the code and reports back
 * through the callback. On success the phone and city go to ApplyPassActivity. On failure a
 * message goes through mHandler, which clears the code field and shows a Toast. TimeCount locks
 * the send button for sixty seconds after each request.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.obvaza.utils.SMSVerify;

public class ApplyActivity extends Activity 
{
	private TextView tv;
	private LinearLayout chooseCity;
	private Button send_verify;
	private EditText phone_num;
	private TextView ntv;
	private TextView cityName;
	private EditText verify_code;
	private ImageView iv;
	private TimeCount time;
	private SMSVerify smsVerify;
	
	/**
	 * Created on the UI thread, so it runs there. A message with what == -1 carries the Toast text
	 * in obj; other codes are ignored.
	 */
	private Handler mHandler = new Handler()  
	{  
        public void handleMessage(Message msg) 
        {  
   			if(msg.what== -1)
   			{
   				verify_code.setText("");
   				Toast.makeText(ApplyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
   			}
        }  
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_apply);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.second_title_bar);
		tv = (TextView)findViewById(R.id.ioit_title_text);
		tv.setText("注册");
		iv = (ImageView)findViewById(R.id.ioit_back_btn);
		iv.setVisibility(View.INVISIBLE);
		ntv = (TextView)findViewById(R.id.next_step);
		phone_num = (EditText)findViewById(R.id.phone_num);
		verify_code = (EditText)findViewById(R.id.verify_code);
		send_verify = (Button)findViewById(R.id.send_verify);
		chooseCity = (LinearLayout)findViewById(R.id.choose_city);
		cityName = (TextView)findViewById(R.id.select_city);
		// 60 000 ms in total, ticking every 1 000 ms.
		time = new TimeCount(60000, 1000);
	    
	    // Read once in onCreate, so it holds only the field's initial text; setPhone below returns
	    // the field's current text instead.
	    final String phoneNum = phone_num.getText().toString();
	    
	    smsVerify = new SMSVerify(ApplyActivity.this,phoneNum, new SMSVerify.SMSVerifyCallback() 
	    {
			@Override
			public String setPhone(String phoneNum) 
			{
				return phone_num.getText().toString();
			}
			
			public void refrenshSMSVerify(int state,String phoneNum)
			{		
				// Only RESULT_COMPLETE moves on to the password screen; any other state counts as
				// a failed check.
				if(state == SMSSDK.RESULT_COMPLETE)
				{
	    			Intent intent = new Intent(ApplyActivity.this, ApplyPassActivity.class);
	    			intent.putExtra("userName", phone_num.getText().toString());
	    			intent.putExtra("city", cityName.getText().toString());
	    			startActivity(intent);					
				}else
				{
					// The failure path goes through mHandler, so the field and Toast are updated
					// on the thread that owns the handler.
					Message msgMessage = new Message();
  					msgMessage.what = -1;
  					msgMessage.obj = "校验失败";
  					mHandler.sendMessage(msgMessage);
				}
			}
		});
	    
		ntv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				smsVerify.submitVerificationCode(verify_code.getText().toString());
			}
		});
		
		send_verify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(smsVerify != null)
				{
					// The countdown starts before the request is sent, so the button locks whether
					// or not sending succeeds.
					time.start();
					smsVerify.clickVerify();
				}
			}
		});
		
		chooseCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent resultintent = new Intent(ApplyActivity.this, CityListActivity.class);
				ApplyActivity.this.startActivityForResult(resultintent, 0);
			}
		});
		
	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only resultCode is checked; 0 is the only request code this screen uses. The chosen city
		// arrives in the "citise" extra.
		switch(resultCode)
		{
			case Activity.RESULT_OK:
				Bundle bundle = data.getExtras();
				String getcode =bundle.getString("citise");
				cityName.setText(getcode);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Released before super.onDestroy, while the activity is still intact.
		smsVerify.unregisterSMSSDK();
		super.onDestroy();
	}
	
	class TimeCount extends CountDownTimer {  
		public TimeCount(long millisInFuture, long countDownInterval) {  
		    super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}  

		@Override  
		public void onFinish() {//计时完毕时触发  
			send_verify.setText("重新获取验证码");  
			// Clickable again only when the full countdown ends.
			send_verify.setClickable(true);
			send_verify.setTextColor(Color.parseColor("#FFFFFF"));
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示  
		    send_verify.setTextColor(Color.parseColor("#D7D7D7"));
			send_verify.setClickable(false);  
		    // Integer division rounds down: with 59 400 ms left the label reads 59.
		    send_verify.setText(millisUntilFinished /1000 + "秒后可重新发送");  
		}  
	} 
}
