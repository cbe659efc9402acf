/*
 * Shows prize and exchange statistics for one product, passed in the launching Intent, as a
 * two-line chart plus two total figures. Each period row (week, month, year, total) submits a
 * PrizeStatisticsThread to the application's executor. The worker fetches the data, stores the
 * parsed lists or strings in this activity's fields, then posts a message code through mHandler.
 * handleMessage reads those fields back: codes 6001 to 6003 redraw both series from the lists, and
 * 6004 writes the totals into two TextViews. The first week request is submitted in onCreate,
 * before initChart has built the chart.
 */
package com.obvaza.iobusiness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.HightCharts;
import com.obvaza.data.NetworkData;
import com.obvaza.data.StatisticsData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.servlet.NetworkHandler.HandleMessage;
import com.obvaza.utils.TitleMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PrizeStatisticsActivity extends Activity implements
        HandleMessage, OnClickListener
{
    private TextView tv;
    private ImageView iv;
    private ImageView img;
    private TextView text_content;
    private ShakeBusiApplication app;
    private NetworkHandler mHandler;
    private String mHtmlTemplate = "";
    private StatisticsData statisticsData;
    private LinearLayout week, month, year, sum;
    /**
     * prizecount and exchangecount are written by the worker thread just before it posts 6001 to
     * 6003, and are read back in handleMessage. The worker replaces each list object rather than
     * changing it.
     */
    private ArrayList<Integer> prizecount = new ArrayList<Integer>();
    private ArrayList<Integer> exchangecount = new ArrayList<Integer>();
    /**
     * prizestring and exstring are filled only on the total (empty type) branch and are shown on
     * code 6004. They stay null until that request succeeds.
     */
    private String prizestring = null; // 奖品
    private String exstring = null; // 兑换

    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

    private GraphicalView mChartView;

    /**
     * Refers to the first dataset series, styled by mCurrentRenderer; handleMessage refills it
     * with prize counts.
     */
    private XYSeries mCurrentSeries;

    private XYSeriesRenderer mCurrentRenderer;

    /**
     * The second series, for exchange counts, is created when the field is initialised, so it
     * already exists when initChart adds it to the dataset.
     */
    private XYSeries mExchangeSeries = new XYSeries("兑换");

    @SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.prize_statistics);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar);
        // The launching Intent must carry a serialized StatisticsData under this key, or the next
        // line fails on a null reference. Its product id is sent with every statistics request.
        statisticsData = (StatisticsData) getIntent().getSerializableExtra(
                "StatisticsData");
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText(statisticsData.getsProductName());
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);// 模拟返回键
            }
        });
        app = (ShakeBusiApplication) getApplicationContext();
        mHandler = new NetworkHandler(this);
        img = (ImageView) findViewById(R.id.one_statistics_img);
        text_content = (TextView) findViewById(R.id.one_statistics_text_content);
        ImageLoader.getInstance().displayImage(
                statisticsData.getImgThumbImage(), img, app.options);
        text_content.setText(statisticsData.getsProductName());
        week = (LinearLayout) findViewById(R.id.this_week);
        month = (LinearLayout) findViewById(R.id.this_month);
        year = (LinearLayout) findViewById(R.id.this_year);
        sum = (LinearLayout) findViewById(R.id.this_sum);
        // All four period rows share this activity's onClick, which picks the request type by view
        // id.
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        year.setOnClickListener(this);
        sum.setOnClickListener(this);
        // Loads the week figures by default. The worker never touches chart objects itself; it
        // only posts a message, and handleMessage is what refills the series.
        app.executorService.submit(new PrizeStatisticsThread("week"));
        initChart();
    }

    private void initChart()
    {
        LinearLayout layout = (LinearLayout) findViewById(R.id.one_statistics_chart);
        // 设置表格背景颜色
        mRenderer.setApplyBackgroundColor(false);
        mRenderer.setBackgroundColor(Color.argb(100, 255, 255, 255));
        // 设置坐标轴标题文字字体大小
        mRenderer.setAxisTitleTextSize(16);
        // 设置标题文字字体大小
        mRenderer.setChartTitleTextSize(20);
        // 设置坐标轴标签文字字体大小
        mRenderer.setLabelsTextSize(15);
        // 设置图例文字字体大小
        mRenderer.setLegendTextSize(15);
        // 设置边距
        mRenderer.setMargins(new int[]
            {
                    20, 30, 15, 0
            });
        // 设置边距的颜色
        mRenderer.setMarginsColor(Color.argb(100, 255, 255, 255));
        // 设置点的大小
        mRenderer.setPointSize(5);
        // 设置是否可以缩放
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setXLabelsColor(Color.BLACK);
        mRenderer.setYLabelsColor(0, Color.BLACK);
        // The chart view keeps references to mDataset and mRenderer, so series and renderers added
        // after this line still appear once repaint is called.
        mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        mChartView.setBackgroundColor(Color.argb(100, 255, 255, 255));
        mRenderer.setClickEnabled(false);
        mRenderer.setSelectableBuffer(10);
        layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // 设置表格数据
        XYSeries series = new XYSeries("本月");
        mDataset.addSeries(series);
        mCurrentSeries = series;
        // 设置表格样式
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        // Renderers pair with series in the order both are added: this renderer styles the prize
        // series, and the exchange renderer added next styles mExchangeSeries.
        mRenderer.addSeriesRenderer(renderer);
        // 设置点的样式
        renderer.setPointStyle(PointStyle.CIRCLE);
        // 设置填充点，不设置默认为空心
        renderer.setFillPoints(true);
        // 将要绘制的点的数值显示出来
        renderer.setDisplayChartValues(true);
        // 点上显示数字的间距
        renderer.setDisplayChartValuesDistance(10);
        mCurrentRenderer = renderer;
        // 兑换数为第二条线
        mDataset.addSeries(mExchangeSeries);
        XYSeriesRenderer exchangeRenderer = new XYSeriesRenderer();
        // Only the color is set for the exchange line, so it keeps the default point style and
        // shows no values on its points.
        exchangeRenderer.setColor(getResources().getColor(R.color.statistics_exchange));
        mRenderer.addSeriesRenderer(exchangeRenderer);
        mChartView.repaint();
        for (int i = 0; i < 10; i++)
        {
            mCurrentSeries.add(i, i);
            mChartView.repaint();
        }
    }

    @Override
    public void handleMessage(Activity activity, Message msg)
    {
        // 6001, 6002 and 6003 come from the week, month and year requests and are drawn the same
        // way; 6004 comes from the total request. The worker also posts 9001 and 9002, which have
        // no case here.
        switch (msg.what)
        {
        case 6001:
        case 6002:
        case 6003:
            // Both series are rebuilt from the lists the worker stored just before posting, so the
            // number of points follows each list's length.
            fillSeries(mCurrentSeries, prizecount);
            fillSeries(mExchangeSeries, exchangecount);
            mChartView.repaint();
            break;
        case 6004:
            ((TextView) findViewById(R.id.one_statistics_prize)).setText(prizestring);
            ((TextView) findViewById(R.id.statistics_text_number)).setText(exstring);
            break;
        }
    }

    // 第 i 天（年为第 i 月）的数量画在 x = i + 1
    private void fillSeries(XYSeries series, ArrayList<Integer> counts)
    {
        // Clearing first makes each refill replace the old points rather than add to them.
        // Example: counts [4, 0, 7] give points (1, 4), (2, 0), (3, 7). An empty list leaves the
        // series empty.
        series.clear();
        for (int i = 0; i < counts.size(); i++)
        {
            series.add(i + 1, counts.get(i));
        }
    }

    @Override
    public void onClick(View v)
    {

        // The total row passes an empty type, which the worker treats as a request for the summary
        // strings instead of the chart lists.
        switch (v.getId())
        {
        case R.id.this_week:
            app.executorService.submit(new PrizeStatisticsThread("week"));
            break;
        case R.id.this_month:
            app.executorService.submit(new PrizeStatisticsThread("month"));
            break;
        case R.id.this_year:
            app.executorService.submit(new PrizeStatisticsThread("year"));
            break;
        case R.id.this_sum:
            app.executorService.submit(new PrizeStatisticsThread(""));
            break;
        }

    }

    // //////////////////////////////////////////////////// 线程 /////////////////////////////////////////
    public class PrizeStatisticsThread implements Runnable
    {
        /**
         * The period sent with the request: "week", "month", "year", or empty for totals.
         */
        String cType;

        public PrizeStatisticsThread(String cType)
        {
            this.cType = cType;
        }

        @Override
        public void run()
        {
            IputAndOutput io = new IputAndOutput(PrizeStatisticsActivity.this,
                    mHandler);
            // Runs on an executor thread. A null result is reported as 9002, and a non-"0" error
            // code as 9001 with the server's error message in obj.
            NetworkData networkData = io.sendGetStatistics(
                    statisticsData.getsBusProID(), cType);
            if (networkData != null)
            {
                if (networkData.getErrorCode().equals("0"))
                {
                    if (!"".equals(cType))
                    {
                        // Both lists are replaced before the message is posted, so handleMessage
                        // always reads data from this request.
                        prizecount = HightCharts.getPrizecountWeekYear(cType,
                                networkData);
                        exchangecount = HightCharts.getExcountWeekYear(cType,
                                networkData);
                        // The identity comparison matches because every cType in this class comes
                        // from a string literal. "year" takes the final branch and sends 6003.
                        if (cType == "week")
                        {
                            mHandler.obtainMessage(6001).sendToTarget();
                        }
                        else if (cType == "month")
                        {
                            mHandler.obtainMessage(6002).sendToTarget();
                        }
                        else
                        {
                            mHandler.obtainMessage(6003).sendToTarget();
                        }
                    }
                    else
                    {
                        // On the total branch only the two strings are set; the chart lists keep
                        // their previous contents.
                        prizestring = HightCharts.getSendoutSum(networkData);
                        exstring = HightCharts.getExcoutSend(networkData);
                        mHandler.obtainMessage(6004).sendToTarget();
                    }
                }
                else
                {
                    Message msgMessage = new Message();
                    msgMessage.what = 9001;
                    msgMessage.obj = networkData.getErrorMsg();
                    mHandler.sendMessage(msgMessage);
                }
            }
            else
            {
                mHandler.obtainMessage(9002)
                        .sendToTarget();
            }
        }
    }

}
