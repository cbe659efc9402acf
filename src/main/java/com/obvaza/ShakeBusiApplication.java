/*
 * Sets up the app-wide image loader with memory and disk caching, and keeps a static record of the
 * activity now in the foreground by listening to activity lifecycle callbacks. The record is set
 * when an activity resumes and cleared when that same activity pauses. getResumedActivity hands
 * the record to TitleMethod.simulateKey, which posts key events to it.
 */
package com.obvaza;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShakeBusiApplication extends Application {

	/**
	 * A cached pool creates threads as tasks arrive and reuses idle ones, so it has no fixed upper
	 * bound on threads.
	 */
	public ExecutorService executorService = Executors.newCachedThreadPool();

	public DisplayImageOptions options;

	/** 前台界面，TitleMethod.simulateKey 把按键交给它 */
	private static Activity resumedActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				resumedActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Clears only when the pausing activity is the stored one, so a pause from some
				// other activity never wipes a newer foreground record.
				if (resumedActivity == activity) {
					resumedActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Returns null between a pause and the next resume, so callers must check for null before
	 * using the result.
	 */
	public static Activity getResumedActivity() {
		return resumedActivity;
	}
}
