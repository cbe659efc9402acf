/*
 * Sets the sub_message_dialog layout at construction, so its views can be looked up as soon as the
 * dialog exists.
 */
package com.obvaza.custom.view;

import android.app.Dialog;
import android.content.Context;

import com.obvaza.iobusiness.R;

/**
 * 提示尚未提交商户资料的对话框，按钮 sub_message 和 contact_custom 由调用者设置
 */
public class SubMessDialog extends Dialog {

	public SubMessDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.sub_message_dialog);
	}
}
