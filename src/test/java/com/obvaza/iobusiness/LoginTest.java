/*
 * Tests log in from the launcher: the launch intent must resolve to LoginActivity, empty or
 * malformed fields give toasts, a good login stores the user and opens MainActivity, and a wrong
 * password clears both fields. Back-key handling is tested in full: a press within two seconds of
 * the last exits, and the exit is caught by a SecurityManager that turns System.exit into a
 * SecurityException carrying its status. The old SecurityManager is put back in a finally block so
 * later tests run unaffected.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvaza.ShakeBusiApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Log in from the launcher. */
public class LoginTest extends AppTestCase {

	@Test
	public void launcherIsLoginWithItsTitleAndEmptyFieldCheck() {
		// The launcher entry is taken from the package manager, so the manifest's launcher
		// declaration is what gets checked.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(context instanceof ShakeBusiApplication);
		// setup runs create, start and resume with the launcher intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

		assertEquals("最惊喜商家版", text(login, R.id.ioit_title_text));
		assertToastOnClick(login, R.id.ioit_login_btn, "请输入用户名和密码");
	}

	@Test
	public void goodLoginStoresTheUserAndOpensHomeWithTheBusinessName() throws Exception {
		LoginActivity login = submitLogin("13800000001", "123456");

		Intent home = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("B1001", pref("sBusinessID"));
		assertEquals("13800000001", pref("username"));
		assertFalse(pref("accessToken").isEmpty());
		// The home screen is started from the intent the login screen sent, so the title shown
		// comes from that login.
		assertEquals("惊喜小馆", text(start(MainActivity.class, home), R.id.ioit_title_text));
	}

	@Test
	public void wrongPasswordClearsBothFields() throws Exception {
		final LoginActivity login = submitLogin("13800000001", "654321");

		// The fields are cleared once the server's refusal arrives, so the test waits on the
		// username and then checks the password.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(login, R.id.ioit_username).isEmpty();
			}
		});
		assertEquals("", text(login, R.id.pass_word));
		assertNull(shadowOf(login).getNextStartedActivity());
		// No token is stored after a refused login.
		assertEquals("", pref("accessToken"));
	}

	@Test
	public void missingFieldsAndAPhoneNotElevenLongAreRefused() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.pass_word, "123456");
		assertToastOnClick(login, R.id.ioit_login_btn, "请输入手机号！");

		// Ten digits, one short of eleven, with a password present.
		type(login, R.id.ioit_username, "1380000000");
		assertToastOnClick(login, R.id.ioit_login_btn, "请输入正确格式手机号码");

		// The phone is still the ten-digit one, yet the empty-password toast wins, so a missing
		// password is reported before a bad phone length.
		type(login, R.id.pass_word, "");
		assertToastOnClick(login, R.id.ioit_login_btn, "请输入密码");
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		LoginActivity login = start(LoginActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2 s the first press no longer counts.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Two seconds after the first press, the second counts as a new first press and starts
		// nothing.
		assertNull(shadowOf(login).getNextStartedActivity());

		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Empty so that every other permission check, including putting the old manager back,
			// is allowed.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception whose message holds the status, so the test
				// survives the exit and can read it.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Checked after the exit because anything started came before System.exit, which threw
		// inside onKeyDown.
		assertEquals(Intent.CATEGORY_HOME,
				shadowOf(login).getNextStartedActivity().getCategories().iterator().next());
	}
}
