/*
 * Shows a paged message list inside an XListView that loads only by pulling up for more. Each page
 * is fetched by a MessageThread on the application's executor, using lastMessage as a cursor.
 * Results come back as coded messages through mHandler to handleMessage, which updates the adapter
 * and the list footer. messList holds every loaded message and doubles as the lock that serialises
 * fetches.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obvaza.ShakeBusiApplication;
import com.obvaza.adapter.MessageAdapter;
import com.obvaza.data.MessageData;
import com.obvaza.data.NetworkData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.utils.TitleMethod;
import com.obvaza.utils.XListView;
import com.obvaza.utils.XListView.IXListViewListener;

import java.util.ArrayList;

/**
 * 消息界面
 * 
 * 
 */
public class MessageActivity extends Activity implements
		NetworkHandler.HandleMessage, IXListViewListener {
	private ShakeBusiApplication app;
	private NetworkHandler mHandler;
	private XListView listView;
	private MessageAdapter messAdapter;
	/**
	 * Holds every message loaded so far. Fetches append to it, and onRefresh empties it.
	 */
	private ArrayList<MessageData> messList = new ArrayList<MessageData>();
	/**
	 * Holds the msgID of the last loaded message. An empty value asks for the first page.
	 */
	private String lastMessage = "";
	private TextView tv;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// The list is built in code and set as the whole content view, so no layout file supplies
		// it.
		listView = new XListView(MessageActivity.this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setBackgroundResource(R.color.settings_item_background);
		messAdapter = new MessageAdapter(MessageActivity.this);
		listView.setAdapter(messAdapter);
		listView.setSelector(R.color.transparent);

		setContentView(listView);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		tv = (TextView) findViewById(R.id.ioit_title_text);
		tv.setText("消息");
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});

		app = (ShakeBusiApplication) getApplication();
		mHandler = new NetworkHandler(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// 获取消息
		app.executorService.submit(new MessageThread());
	}

	public class MessageThread implements Runnable {
		@Override
		public void run() {
			// One request at a time, so a load-more sent during the previous one waits for its cursor.
			synchronized (messList) {
				IputAndOutput iputAndOutput = new IputAndOutput(
						MessageActivity.this, mHandler);

				// Example: if a page of ten messages arrives, the tenth one's msgID becomes
				// lastMessage and is sent by the next onLoadMore.
				NetworkData networkData = iputAndOutput.sendGetMessage(lastMessage);
				if (networkData != null) {
					if (networkData.getErrorCode().equals("0")) {
						// A body of exactly "[]" means no further messages and takes the 9004
						// branch instead of being parsed.
						if (!"[]".equals(networkData.getresponseDataString())) {

							JSONArray arrayData = JSON.parseArray(networkData
									.getresponseDataString());
							for (int i = 0; i < arrayData.size(); i++) {
								messList.add(new MessageData(arrayData
										.getJSONObject(i)));
							}

							lastMessage = messList.get(messList.size() - 1)
									.getMsgID();
							// A clone is posted so the adapter gets a snapshot that later appends
							// on a worker thread do not change.
							mHandler.obtainMessage(9000, messList.clone()).sendToTarget();
						} else {
							// 没有更多消息
							mHandler.obtainMessage(9004, messList.clone()).sendToTarget();
						}
					} else {
						// Error code other than "0": the server's error text travels as 9001. A
						// null result is sent as 9002 instead.
						Message msgMessage = new Message();
						msgMessage.what = 9001;
						msgMessage.obj = networkData.getErrorMsg();
						mHandler.sendMessage(msgMessage);
					}
				} else {
					mHandler.obtainMessage(9002).sendToTarget();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the list and the cursor before submitting makes the next fetch start from the
		// first page, and re-enabling load-more undoes a 9004.
		listView.setPullLoadEnable(true);
		messList.clear();
		lastMessage = "";
		app.executorService.submit(new MessageThread());
	}

	@Override
	public void onLoadMore() {
		app.executorService.submit(new MessageThread());
	}

	@Override
	public void handleMessage(Activity activity, Message msg) {
		switch (msg.what) {
		case 9000:
			listView.stopLoadMore("");
			messAdapter.setData((ArrayList<MessageData>) msg.obj);
			break;
		case 9004:
			messAdapter.setData((ArrayList<MessageData>) msg.obj);
			listView.stopLoadMore("这已经是全部消息了");
			// After 9004 the footer text says everything is shown, and load-more is turned off
			// until onRefresh turns it on again.
			listView.setPullLoadEnable(false);
			break;
		case 9001:
			listView.stopLoadMore("");
			break;
		case 9002:
			listView.stopLoadMore("");
			break;
		default:
			break;
		}
	}

}
