/*
 * Shows a paged list of redeemed products fetched from the server, and opens
 * PrizeStatisticsActivity for a tapped row. Each fetch is a StatisticsThread task on the
 * application's executor. It appends the parsed items to arraryData under that list's lock, moves
 * the lastMessage cursor to the last item's id, and posts a copy through mHandler. The codes are
 * 9000 for a page with data, 9004 for an empty page, 9001 for a server error and 9002 for no
 * response. handleMessage then hands the copy to the adapter and resets the XListView footer. The
 * first page is requested in onCreate and later pages by pulling up, which calls onLoadMore.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.NetworkData;
import com.obvaza.data.StatisticsData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.utils.TitleMethod;
import com.obvaza.utils.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Description:兑换统计界面
 */
public class StatisticsActivity extends Activity implements XListView.IXListViewListener, NetworkHandler.HandleMessage {

    private ShakeBusiApplication app;
    private NetworkHandler mHandler;
    private StatisticsAdapter adapter;
    private ImageView iv;
    private TextView tv;
    private XListView listView;
    /**
     * Paging cursor sent with every request: empty for the first page, then the sBusProID of the
     * last item received so far, so each request continues after the rows already held.
     */
    private String lastMessage = "";
    /**
     * Filled by StatisticsThread on a pool thread, one request at a time. The adapter only sees it
     * through the clone that messages 9000 and 9004 carry.
     */
    private ArrayList<StatisticsData> arraryData = new ArrayList<StatisticsData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, while setFeatureInt can only
        // fill it in after the content is set, so these calls keep this order.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        listView = new XListView(this);
        // Pull-up loading drives paging, and pull-down refresh is switched off, which matches the
        // empty onRefresh.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setBackgroundResource(R.color.settings_item_background);
        adapter = new StatisticsAdapter(this);
        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        setContentView(listView);
        // 顶部的title_bar
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("兑换统计");
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟系统的退出键
                TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
            }
        });

        app = (ShakeBusiApplication) getApplicationContext();
        mHandler = new NetworkHandler(this);

        // 请求服务器获取数据
        app.executorService.submit(new StatisticsThread());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_item = new Intent(StatisticsActivity.this, PrizeStatisticsActivity.class);
                // List positions run one ahead of the adapter's indices, so position 1 opens the
                // first item.
                intent_item.putExtra("StatisticsData", adapter.arraryData.get(position - 1));
                startActivity(intent_item);
            }
        });
    }

    /**
     * Holds a row's child views in the row's tag so getView looks them up only once per inflated
     * row.
     */
    public class StatisticsViewHolder {
        private ImageView menu_exchange_img;
        private TextView text_content;
        private ImageView text_next;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        app.executorService.submit(new StatisticsThread());
    }

    @Override
    public void handleMessage(Activity activity, Message msg) {
        // Each case stops the footer's loading state so a further pull-up can start a new request.
        switch (msg.what) {
        case 9000:
            // 加载更多成功显示加载更多与加载成功的状态信息
            listView.stopLoadMore("");
            adapter.setStatisticsList((ArrayList<StatisticsData>) msg.obj);
            adapter.notifyDataSetChanged();
            break;
        case 9001:
            // 加载更多失败显示加载更多的状态信息
            listView.stopLoadMore("");
            break;
        case 9002:
            // 加载更多失败显示加载更多的状态信息
            listView.stopLoadMore("");
            break;
        // An empty page means nothing is left: the rows received so far are shown, the footer
        // shows the end text, and pull-up loading is switched off so no more requests follow.
        case 9004:
            adapter.setStatisticsList((ArrayList<StatisticsData>) msg.obj);
            adapter.notifyDataSetChanged();
            listView.stopLoadMore("这已经是全部已兑换商品了");
            listView.setPullLoadEnable(false);
            break;
        default:
            break;
        }
    }

    public class StatisticsAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<StatisticsData> arraryData;

        public StatisticsAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * A null list is ignored and the previous rows stay. Otherwise the adapter keeps its own
         * copy, so rows the thread appends later only appear with the next message.
         */
        public void setStatisticsList(ArrayList<StatisticsData> arraryData) {
            if (arraryData != null) {
                this.arraryData = (ArrayList<StatisticsData>) arraryData.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return arraryData == null ? 0 : arraryData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the data; the click handler reads
            // adapter.arraryData directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StatisticsViewHolder viewHolder;
            if (convertView == null) {
                // Inflates and builds a holder only when no recycled row is offered; otherwise the
                // holder comes from the recycled row's tag.
                LayoutInflater mInflater = LayoutInflater.from(mContext.getApplicationContext());
                convertView = mInflater.inflate(R.layout.statistics_list, null);
                viewHolder = new StatisticsViewHolder();
                viewHolder.menu_exchange_img = (ImageView) convertView.findViewById(R.id.statistics_img);
                viewHolder.text_content = (TextView) convertView.findViewById(R.id.statistics_text_content);
                viewHolder.text_next = (ImageView) convertView.findViewById(R.id.statistics_next_step);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StatisticsViewHolder) convertView.getTag();
            }
            // The thumbnail loads through the shared ImageLoader with the application's display
            // options.
            ImageLoader.getInstance().displayImage(arraryData.get(position).getImgThumbImage(), viewHolder.menu_exchange_img, app.options);
            viewHolder.text_content.setText(arraryData.get(position).getsProductName());
            return convertView;
        }
    }

    /**
     * 获取参数线程
     */
    public class StatisticsThread implements Runnable {
        @Override
        public void run() {
            // One request at a time, so a load-more sent during the previous one waits for its cursor.
            synchronized (arraryData) {
                IputAndOutput io = new IputAndOutput(StatisticsActivity.this, mHandler);
                NetworkData networkData = io.sendGetOwnerProduct(lastMessage);
                // A null result posts 9002. An error code other than "0" posts 9001 with the
                // server's message. A body of exactly "[]" posts 9004 without changing the cursor.
                if (networkData != null) {
                    if (networkData.getErrorCode().equals("0")) {
                        // Example: the first reply holds 3 items, so the list grows to 3 and
                        // lastMessage becomes the third item's sBusProID. 9000 then carries a
                        // 3-item copy, the next request sends that id, and if it returns "[]",
                        // 9004 carries the same 3 items.
                        if (!"[]".equals(networkData.getresponseDataString())) {
                            JSONArray arrayData = JSON.parseArray(networkData.getresponseDataString());
                            for (int i = 0; i < arrayData.size(); i++) {
                                arraryData.add(new StatisticsData(arrayData.getJSONObject(i)));
                            }
                            // This body was not "[]", so the list is taken to be non-empty here
                            // and its last element becomes the next cursor.
                            lastMessage = arraryData.get(arraryData.size() - 1).getsBusProID();
                            mHandler.obtainMessage(9000, arraryData.clone()).sendToTarget();
                        } else {
                            mHandler.obtainMessage(9004, arraryData.clone()).sendToTarget();
                        }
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
}
