/*
 * Sets up a screen with a custom title bar, hides the title's back arrow and next-step link, binds
 * two password fields and a submit button, and reads the phone number passed in the starting
 * Intent under "telephoneNum".
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class SubforgetPassActivity extends Activity {
	private ImageView iv;
	
	// TitleBar textName
	private TextView tv;
	private TextView ntv;
	private EditText oncePass;
	private EditText twicePass;
	private Button submitPass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before setContentView; requesting it afterwards makes
		// the framework throw.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_subforget_pass);
		
		// The custom title layout can only be applied after setContentView, which is why this
		// follows it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.second_title_bar);
		
		tv = (TextView) findViewById(R.id.ioit_title_text);
		tv.setText("忘记密码");
		
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		// INVISIBLE rather than GONE, so the hidden arrow still keeps its space in the title bar.
		iv.setVisibility(View.INVISIBLE);
		
		ntv = (TextView) findViewById(R.id.next_step);
		ntv.setVisibility(View.INVISIBLE);
		
		oncePass = (EditText) findViewById(R.id.pass_once);
		twicePass = (EditText) findViewById(R.id.pass_twice);
		submitPass = (Button) findViewById(R.id.ioit_submit_pass);
		
		Intent intent = getIntent();
		String telephoneNum = intent.getStringExtra("telephoneNum");
	}

}
