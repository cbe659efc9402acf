/*
 * Builds a dialog with the CustomDialog style from the custom_dialog layout. The Builder collects
 * a title, an optional content view and up to two button labels with listeners, and create()
 * inflates the layout and wires them. A button whose text was never set is hidden. A button that
 * has text but no listener does nothing when tapped. The click handler itself never dismisses the
 * dialog.
 */
package com.obvaza.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaza.iobusiness.R;

/**
 * 带标题、内容和两个按钮的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call inflates a fresh layout into a new dialog, using the builder fields as they
		 * stand at that moment.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Shows whichever dialog is passed in and uses none of the builder's own state.
		 */
		public void show(CustomDialog dialog) {
			dialog.show();
		}

		/**
		 * Passes which as BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener shared by both
		 * buttons can tell them apart.
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Null text sets the button to GONE, so it takes no space in the layout.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
