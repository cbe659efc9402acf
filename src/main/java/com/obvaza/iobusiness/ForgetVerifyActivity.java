/*
 * Forgotten-password screen. It shows the phone number and code fields under a custom title bar
 * and, when next step is tapped, opens SubforgetPassActivity with the typed phone number as the
 * telephoneNum extra.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ForgetVerifyActivity extends Activity {
	private TextView tv;
	private ImageView iv;
	private TextView ntv;
	private EditText telephoneNum;
	private EditText verifyCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_forget);
		// Called after setContentView, as the custom title feature requested above needs.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.second_title_bar);	
        tv =(TextView) findViewById(R.id.ioit_title_text);
        tv.setText("忘记密码");
        iv =(ImageView) findViewById(R.id.ioit_back_btn);
        // INVISIBLE hides the back button but keeps its space in the title layout.
        iv.setVisibility(View.INVISIBLE);
        ntv =(TextView) findViewById(R.id.next_step);
        telephoneNum =(EditText) findViewById(R.id.ioit_phone_num);
        verifyCode = (EditText) findViewById(R.id.ioit_verify_code);
        telephoneNum.getText().toString();
        ntv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForgetVerifyActivity.this,SubforgetPassActivity.class);
				// Read at tap time, so the current text is sent; an empty field is sent as an
				// empty string.
				intent.putExtra("telephoneNum", telephoneNum.getText().toString());
				startActivity(intent);
			}
		});
	}
}
