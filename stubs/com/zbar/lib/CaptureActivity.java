// Stand-in for the ZBar camera QR-code scanner activity, which cannot be had here: there is no
// camera, so the code text is typed into an EditText and "确定" returns it as RESULT_OK with
// extra "url".
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText codeText = new EditText(this);
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("url", codeText.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(codeText);
		layout.addView(okButton);
		setContentView(layout);
	}
}
