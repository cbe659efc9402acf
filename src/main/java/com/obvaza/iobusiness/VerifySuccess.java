/*
 * Shows a confirmation screen after a successful verification, using the shared custom title bar.
 * It sets a fixed title and hides the title bar's scan icon. Both the back icon and the confirm
 * button send a simulated back key through TitleMethod, which closes the screen.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaza.utils.TitleMethod;

public class VerifySuccess extends Activity {
	private TextView tv;
	private ImageView iv,imv;
	private Button verify_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 定义title
		setContentView(R.layout.verify_success);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar); // 载入title
		tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("验证确认");
        imv = (ImageView)findViewById(R.id.ioit_saomiao_btn);
		// INVISIBLE hides the scan icon but keeps its space in the shared title bar layout, so the
		// other title items stay where they are.
		imv.setVisibility(View.INVISIBLE);
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});
		verify_confirm = (Button) findViewById(R.id.verify_confirm);
		verify_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
				
			}
		});
		
	}
}
