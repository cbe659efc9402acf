/*
 * A loading dialog that can only be made through createDialog, which applies the
 * CustomProgressDialog style and the custom_progress_layout. setMessage looks up the message
 * TextView on each call, so it needs the layout already set; createDialog takes care of that.
 */
package com.obvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obvaza.iobusiness.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_layout);
		return dialog;
	}

	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
	}
}
