package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvaza.data.NetworkData;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;

import merchantserver.MerchantServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the back-end stand-in, started once on 127.0.0.1 and
 * pointed at by the iobusiness.path / iobusiness.newpath settings before IputAndOutput loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static MerchantServer server;

	protected Context context;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = MerchantServer.start(0, "stubs/merchantserver/seed.json");
			String base = "http://127.0.0.1:" + server.getPort();
			System.setProperty("iobusiness.path", base + "/GTHmanager/");
			System.setProperty("iobusiness.newpath", base + "/SurpriseShake/");
		}
		server.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** Logs in through the app's own IputAndOutput and stores the user as LoginActivity does. */
	protected void loginAs(String phone, String password) {
		NetworkData data = new IputAndOutput(context, null).sendlogin(phone, password);
		UserInfo.AddUserInfo(context, data.getResponseData(), password, phone);
	}

	/** Fills in the login screen and taps its login button, as a user does. */
	protected LoginActivity submitLogin(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.ioit_username, phone);
		type(login, R.id.pass_word, password);
		click(login, R.id.ioit_login_btn);
		return login;
	}

	protected String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/** Runs the main looper until the condition holds: the app's own threads do the network work. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits until the activity starts another screen, and returns that intent. */
	protected Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the caller started for a result. */
	protected <T extends Activity> T startForResult(Activity caller, Class<T> type) {
		shadowOf(caller).getNextStartedActivity();
		return start(type, shadowOf(caller).getNextStartedActivityForResult().intent);
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	protected static void handBack(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The list that a list screen sets as its whole content. */
	protected static ListView list(Activity activity) {
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Rows of the list screen's own adapter, without the header and the load-more footer. */
	protected static int listRows(Activity activity) {
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount();
	}

	protected void waitForHint(final Activity activity, final String hint) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hint.equals(((TextView) footer(activity).findViewById(R.id.xlistview_footer_hint_textview))
						.getText().toString());
			}
		});
	}

	/** The load-more footer of a list screen. */
	protected static View footer(Activity activity) {
		ListView list = list(activity);
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	protected static void loadMore(Activity activity) {
		footer(activity).performClick();
	}

	/** Starts a list screen and asks for more while its first page is still on its way. */
	protected static <T extends Activity> T startAndLoadMoreAtOnce(Class<T> type) {
		ActivityController<T> screen = Robolectric.buildActivity(type).create();
		loadMore(screen.get());
		return screen.start().resume().visible().get();
	}

	/** Clicks the view and checks the toast that the click shows. */
	protected static void assertToastOnClick(Activity activity, int id, String toast) {
		click(activity, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
