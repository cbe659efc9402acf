/*
 * Lists the merchant's exchange records in a load-more list under a custom title bar. Each load
 * submits an ExchangeListThread to the application's executor. The thread asks IputAndOutput for
 * the page after the cursor lastMessage, appends the parsed records to arraryData, moves the
 * cursor to the last record's operate date and posts a copy of the whole list to NetworkHandler.
 * handleMessage then updates the adapter and the list footer: 9000 for a new page, 8001 when the
 * server returns an empty array, and 9001 or 9002 for failures.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.ConsumeDetailsData;
import com.obvaza.data.NetworkData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.utils.TitleMethod;
import com.obvaza.utils.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ConsumeDetailsActivity extends Activity implements
		XListView.IXListViewListener, NetworkHandler.HandleMessage {
	private XListView listView;
	private ConsumeDetailsAdapter adapter;
	private ImageView iv;
	private TextView tv;
	private ShakeBusiApplication app;
	private NetworkHandler mHandler;
	/**
	 * Paging cursor sent with each request: empty for the first load, and afterwards the operate
	 * date of the last record received.
	 */
	private String lastMessage = "";
	/**
	 * Every record loaded so far; ExchangeListThread writes to it inside a lock on the list
	 * itself.
	 */
	private ArrayList<ConsumeDetailsData> arraryData = new ArrayList<ConsumeDetailsData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		listView = new XListView(this);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is disabled, so paging is driven by load-more.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setBackgroundResource(R.color.settings_item_background);
		adapter = new ConsumeDetailsAdapter(this);
		listView.setAdapter(adapter);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		setContentView(listView);

		// Must follow setContentView because of the FEATURE_CUSTOM_TITLE requested above; the
		// title bar views can be found only after this call.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		tv = (TextView) findViewById(R.id.ioit_title_text);
		tv.setText("兑换记录");

		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen through TitleMethod.simulateKey with the back key code rather
				// than by calling finish directly.
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});
		app = (ShakeBusiApplication) getApplicationContext();
		mHandler = new NetworkHandler(this);
		// First page load, sent with the empty cursor.
		app.executorService.submit(new ExchangeListThread());
	}

	@Override
	public void onRefresh() {
		// Clears only the cursor; records already in arraryData stay and new ones are appended
		// after them.
		lastMessage = "";
		app.executorService.submit(new ExchangeListThread());
	}

	@Override
	public void onLoadMore() {
		app.executorService.submit(new ExchangeListThread());
	}

	public class ExchangeListThread implements Runnable {

		@Override
		public void run() {
			// One request at a time, so a load-more sent during the previous one waits for its cursor.
			synchronized (arraryData) {
				IputAndOutput io = new IputAndOutput(ConsumeDetailsActivity.this,
						mHandler);
				NetworkData networkData = io.sendGetExchangeList(lastMessage);
				if (networkData != null) {
					if (networkData.getErrorCode().equals("0")) {
						// An empty JSON array ends paging: the current list is reposted as 8001 so
						// the footer can say all records are loaded, and the cursor is left
						// unchanged.
						if ("[]".equals(networkData.getresponseDataString())) {
							mHandler.obtainMessage(8001, arraryData.clone()).sendToTarget();
							return;
						}
						JSONArray arrayData = JSON.parseArray(networkData
								.getresponseDataString());
						// New records are appended to the activity's list. The adapter only sees them
						// through the copy that 9000 or 8001 carries.
						for (int i = 0; i < arrayData.size(); i++) {
							arraryData.add(new ConsumeDetailsData(arrayData
									.getJSONObject(i)));
						}
						// The new cursor is the operate date of the last record in the whole list,
						// which is the last record of this page.
						lastMessage = arraryData.get(arraryData.size() - 1)
								.getDtOperateDate();
						// clone() gives the UI thread a snapshot, because this list keeps changing
						// on later loads.
						mHandler.obtainMessage(9000, arraryData.clone()).sendToTarget();
					} else {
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
	public void handleMessage(Activity activity, Message msg) {
		switch (msg.what) {
		case 9000:
			listView.stopLoadMore("");
			// The cast is unchecked; obj is the clone built in ExchangeListThread.
			adapter.setConsumeDetailsList((ArrayList<ConsumeDetailsData>) msg.obj);
			adapter.notifyDataSetChanged();
			break;
		case 8001:
			// 已无更多兑换记录
			adapter.setConsumeDetailsList((ArrayList<ConsumeDetailsData>) msg.obj);
			adapter.notifyDataSetChanged();
			listView.stopLoadMore("这已经是全部已兑换商品了");
			// After the last page, load-more stays off for the rest of this screen's life, since
			// only onCreate turns it on.
			listView.setPullLoadEnable(false);
			break;
		case 9001:
		// Errors stop the load-more indicator; NetworkHandler then shows the message text in obj.
		case 9002:
			listView.stopLoadMore("");
			break;
		default:
			break;
		}
	}

	public class ConsumeDetailsAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The adapter's own copy, replaced whole on each update; it is null until the first page
		 * arrives, and getCount gives 0 until then.
		 */
		private ArrayList<ConsumeDetailsData> arraryData;

		public void setConsumeDetailsList(
				ArrayList<ConsumeDetailsData> arrayList) {
			// A null list is ignored and the previous contents stay.
			if (arrayList != null) {
				arraryData = (ArrayList<ConsumeDetailsData>) arrayList.clone();
				notifyDataSetChanged();
			}
		}

		public ConsumeDetailsAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return (arraryData == null) ? 0 : arraryData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConsumeDetailsViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is offered; the holder keeps the
			// lookups so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						mContext.getApplicationContext()).inflate(
						R.layout.consume_details_list, null);
				viewHolder = new ConsumeDetailsViewHolder();
				viewHolder.menu_exchange_img = (ImageView) convertView
						.findViewById(R.id.consume_details_img);
				viewHolder.text_content = (TextView) convertView
						.findViewById(R.id.consume_details_text_content);
				viewHolder.text_number = (TextView) convertView
						.findViewById(R.id.consume_details_text_number);
				viewHolder.text_time = (TextView) convertView
						.findViewById(R.id.consume_details_text_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ConsumeDetailsViewHolder) convertView.getTag();
			}
			// Image options come from the outer activity's application object.
			ImageLoader.getInstance().displayImage(
					arraryData.get(position).getImgThumbImage(),
					viewHolder.menu_exchange_img, app.options);
			viewHolder.text_content.setText(arraryData.get(position)
					.getsProductName());
			viewHolder.text_number.setText("兑换码："
					+ arraryData.get(position).getsVerificationCode());
			// Dates longer than 18 characters are cut to their first 16: a 19-character value
			// shows only characters 0 to 15, and an 18-character value is shown whole.
			if(arraryData.get(position).getDtOperateDate().length() > 18){
				viewHolder.text_time.setText(arraryData.get(position)
						.getDtOperateDate().substring(0, 16));
			}else{
				viewHolder.text_time.setText(arraryData.get(position)
						.getDtOperateDate());
			}
			return convertView;
		}
	}

	public class ConsumeDetailsViewHolder {
		private ImageView menu_exchange_img;
		private TextView text_content;
		private TextView text_number;
		private TextView text_time;

	}

}
