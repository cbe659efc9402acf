/*
 * Simulates a key press by posting a down event and then an up event to the resumed activity on
 * the main thread, so it can be called from any thread. It does nothing when no activity is
 * resumed.
 */
package com.obvaza.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvaza.ShakeBusiApplication;

public class TitleMethod {

	/**
	 * 模拟按键：把按下和抬起交给前台界面
	 */
	public static void simulateKey(final int keyCode) {
		// The activity is captured now, so the events go to it even if another activity resumes
		// before the post runs.
		final Activity activity = ShakeBusiApplication.getResumedActivity();
		if (activity == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			}
		});
	}
}
