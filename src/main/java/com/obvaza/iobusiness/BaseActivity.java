/*
 * Base screen for the app's activities. onCreate removes the window title and keeps the
 * application context and the display metrics. It then calls the subclass hooks loadViewLayout,
 * findViewById, setListener and processLogic in that order, and wires the shared title bar last.
 * Server calls go through getDataFromServer, which queues a BaseTask on the shared thread pool.
 * The task checks the network, fetches and parses the response, repeats the request after a
 * refreshed access token, and posts one Message to a BaseHandler built on the caller's thread,
 * which turns it into DataCallback calls and toasts. One progress dialog is created lazily and
 * reused.
 */
package com.obvaza.iobusiness;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.obvaza.data.RequestVo;
import com.obvaza.data.UserInfo;
import com.obvaza.dialog.CustomProgressDialog;
import com.obvaza.utils.NetworkUtils;
import com.obvaza.utils.ThreadPoolManager;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected Context context;
	protected int activityCase;
	public DisplayMetrics dm;
	public CustomProgressDialog progressDialog;
	public boolean dialogShowed = false;// 是否显示进度条
	private TextView titlebarText; // 标题栏标题
	private ImageView titlebarBack; // 标题栏返回按钮
	protected TextView textShopCarNum; // 标题栏可能出现的底部购物车商品数量显示
	private BackOnClickListener backOnClickListener;
	/**
	 * Last value read from UserInfo.getUser by getRegisterState; it is kept when that call throws.
	 */
	private boolean registerState = false;
	protected ThreadPoolManager threadPoolManager = ThreadPoolManager
			.getInstance(); // 线程池管理类实例化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		dm = new DisplayMetrics();
		// Filled before the hooks run, so subclasses can already size views from dm inside them.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Lets a recreated subclass tell from the Bundle passed to onCreate that state was saved;
		// the key is written only here.
		outState.putBoolean("restFlag", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 初始化方法
	 * 
	 * @param savedInstanceState
	 */
	private void initView(Bundle savedInstanceState) {
		// The hooks run in this fixed order, and the title bar is looked up last, so it is found
		// in whatever layout the hooks have installed by then.
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
		initTitlebar();
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitlebar() {
		titlebarText = (TextView) findViewById(R.id.view_two_titlebar_title);
		// The title is set only when the hook returns non-null, non-blank text; for null or spaces
		// the layout's own text stays. setTitleBar is called up to three times here, so it should
		// return the same value each time.
		if (titlebarText != null && setTitleBar() != null
				&& !setTitleBar().trim().equals("")) {
			titlebarText.setText(setTitleBar());
		}
		titlebarBack = (ImageView) findViewById(R.id.view_two_titlebar_back);
		if (titlebarBack != null) {
			titlebarBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The optional listener runs first, then the activity finishes whether or not
					// a listener was set.
					if (backOnClickListener != null) {
						backOnClickListener.backOnclick();
					}
					finish(); // 返回键点击之后直接finish
				}
			});
		}
	}

	/**
	 * 加载viewLayout方法
	 */
	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

	/** 返回值不为空时在TitleBar中显示 */
	protected abstract String setTitleBar();

	/** 获取服务器的数据 */
	public void getDataFromServer(RequestVo reqVo, DataCallback callBack) {
		// The handler is created on the calling thread and uses that thread's Looper, so calling
		// this from the UI thread makes the callbacks and toasts run on the UI thread.
		BaseHandler handler = new BaseHandler(this, callBack);
		BaseTask taskThread = new BaseTask(this, reqVo, handler);
		threadPoolManager.addTask(taskThread);
	}

	/**
	 * 显示默认LoadDialog
	 */
	public void showProgressDialog() {
		try {
			if (!this.isFinishing()) { // activity未关闭时
				// The dialog is created once and reused; later calls only set the message and show
				// it again. Any exception thrown in this block is swallowed.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(this);
				}
			}
			progressDialog.setMessage(this.getString(R.string.loadTitle));
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 显示变化的LoadDialog
	 */
	public void showProgressDialog(String msgText) {
		if (!this.isFinishing()) {
			if (progressDialog == null)
				progressDialog = CustomProgressDialog.createDialog(this);
		}
		// This variant checks for null, so a finishing activity with no dialog yet shows nothing.
		if (progressDialog != null) {
			progressDialog.setMessage(msgText);
			progressDialog.show();
		}
	}

	/**
	 * 关闭loading
	 */
	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 获得注册的状态
	public boolean getRegisterState() {
		// If UserInfo.getUser throws, the previous value is restored and returned, so a failure
		// leaves the cached state unchanged.
		boolean tmp = registerState;
		try {
			registerState = UserInfo.getUser(context);
			return registerState;
		} catch (Exception e) {
			registerState = tmp;
			return registerState;
		}
	}

	/**
	 * Maps the task's message codes to callbacks: 9000 carries the parsed result in obj plus
	 * errorCode and errorMsg in its Bundle, 9004 is a parse or network failure, 9005 means no
	 * network.
	 */
	protected class BaseHandler extends Handler {
		private Context context;
		private DataCallback callBack;

		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9000:// 服务器返回的解析结果
				Bundle bundle = msg.getData();
				String errorCode = bundle.getString("errorCode");
				String errorMsg = bundle.getString("errorMsg");
				if (errorCode.equals("0")) {// 无异常
					callBack.processData(msg.obj, errorMsg);
				} else if (errorCode.equals("113")) {// 秘钥过期错误
					Toast.makeText(context, "秘钥过期，请重新登录", Toast.LENGTH_SHORT)
							.show();
				} else if (errorCode.equals("124")) {
					callBack.error();
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					// Besides the error callback and toast, code 124 passes false to
					// UserInfo.setUser, the store that getRegisterState reads back.
					UserInfo.setUser(context, false);
				} else {
					callBack.error();
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 9004:
				callBack.error();
				Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			case 9005:
				// No callback runs for 9005, only the toast.
				Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * 数据回调接口
	 * 
	 */
	public interface DataCallback<T> {
		public void processData(T returnObj, String info); // 逻辑处理

		public void error(); // 错误处理
	}

	protected class BaseTask implements Runnable {

		private Context context;
		private RequestVo reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			Bundle bundle = new Bundle();
			Message msg = new Message();
			Object t = null;
			// Starts at -1, so it holds a real code only after the parser or the 9004 fallback
			// sets it.
			String errorCode = "-1";
			// One pass normally; the i-- below repeats the pass after a token refresh. Example:
			// the first reply gives 113, the refresh succeeds, accessToken in requestDataMap is
			// replaced and the request is sent again; if that reply gives 0, a 9000 message
			// carries the parsed object.
			for (int i = 0; i < 1; i++) { // 若token过期，更新token后重试
				// 首先判断网络连接状态
				if (NetworkUtils.hasNetwork(context)) {
					String obj = NetworkUtils.getContent(reqVo);
					// 发送请求，获取返回数据
					try {
						t = reqVo.jsonParser.parseJSON(obj); // 注意解析类的泛型
						errorCode = reqVo.jsonParser.errorCode;
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure is reported the same way as a network error, as message
						// 9004.
						errorCode = "9004";
					}
					if (errorCode.equals("9004")) {// 网络错误
						msg.what = 9004;
					} else if (errorCode.equals("113")
							&& NetworkUtils.updateAccessToken(context)) {
						// 判断{AccessToken}是否过期，过期则更新{AccessToken}，刷新一次
						// 重新赋值reqVo的AccessToken
						reqVo.requestDataMap.put("accessToken",
								UserInfo.getAccessToken(context));
						i--;
					} else {// 其他情况交给UI处理
						// Every other code goes to the UI as 9000 with the parser's code and
						// message, including 113 when the refresh fails.
						bundle.putString("errorCode",
								reqVo.jsonParser.errorCode);
						bundle.putString("errorMsg", reqVo.jsonParser.errorMsg);
						msg.setData(bundle);
						msg.what = 9000;// 完全解析完毕后再发送msg
						msg.obj = t;// 解析网络得到的结果
					}
				} else
					msg.what = 9005;// 无网络
			}
			// A single message is sent per task, after the loop ends.
			handler.sendMessage(msg);
		}
	}

	/**
	 * TitleBar返回按钮的回调接口
	 * 
	 */
	interface BackOnClickListener {
		public void backOnclick();
	}

	public void setBackOnClickListener(BackOnClickListener backOnClickListener) {
		this.backOnClickListener = backOnClickListener;
	}
}
