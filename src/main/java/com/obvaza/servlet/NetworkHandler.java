/*
 * Delivers background-thread results to an activity on the thread where it was created. Each
 * message first goes to the activity's own handleMessage, and then common codes get shared
 * handling: 9001 and 9003 toast the message text, 9002 toasts a network error, and 9003 also opens
 * LoginActivity.
 */
package com.obvaza.servlet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvaza.iobusiness.LoginActivity;

import java.lang.ref.WeakReference;

public class NetworkHandler extends Handler {
	WeakReference<Activity> mActivity; 
	private HandleMessage hm;
	/**
	 * The activity must implement HandleMessage, or this cast throws ClassCastException.
	 */
	public NetworkHandler(Activity activity){
		this.mActivity =new WeakReference<Activity>(activity);
		this.hm = (HandleMessage)activity;
	}
    @Override   
    public void handleMessage(Message msg) {   
        // If the activity has been garbage-collected, the message is dropped, with no callback and
        // no toast.
        Activity activity=mActivity.get();
        if(activity==null){
            return;
        }
        hm.handleMessage(activity, msg);
        switch (msg.what) {
		case 9001:
			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 9002:
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			break;
		case 9003:
			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			Intent intent_login = new Intent(activity,LoginActivity.class);
			activity.startActivity(intent_login);
			break;
		}
       
    }
    public interface HandleMessage{
    	public void handleMessage(Activity activity,Message msg);
    }
}
