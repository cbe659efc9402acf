/*
 * Tests registration and password recovery. The SMS code is read back from the last log message
 * under the SMSSDK tag, a city is picked from a filtered CityListActivity list and handed back,
 * and a wrong code is refused before the right one opens ApplyPassActivity with the phone and city
 * as extras. Registration is checked by logging in with the new account, and an already registered
 * phone is refused. passIntent gives ApplyPassActivity the same extras the code step sends, so the
 * password step can be tested alone.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;

/** Register with an SMS code and a city; forgot password. */
public class RegisterTest extends AppTestCase {

	@Test
	public void smsCodeAndCityLeadToThePasswordStep() throws Exception {
		// A destroyed instance, checked at the end to have started nothing, so code answers are
		// handled only by a live screen.
		ApplyActivity closed = Robolectric.buildActivity(ApplyActivity.class).setup().destroy().get();
		final ApplyActivity apply = start(ApplyActivity.class);
		type(apply, R.id.phone_num, "13900000009");
		click(apply, R.id.send_verify);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String sent = logs.get(logs.size() - 1).msg;
		// The code is whatever follows the last space of that log message, e.g. a message ending
		// in " 4821" gives "4821".
		String code = sent.substring(sent.lastIndexOf(' ') + 1);

		click(apply, R.id.choose_city);
		// The city list is started for a result from the apply screen so handBack can deliver the
		// choice.
		CityListActivity cities = startForResult(apply, CityListActivity.class);
		type(cities, R.id.filter_edit, "州");
		ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < list.getCount(); i++) {
			// After filtering, every remaining city contains the filter character.
			assertEquals(true, ((String) list.getItemAtPosition(i)).contains("州"));
		}
		int guangzhou = indexOf(list, "广州");
		// The click passes no view, so the list's item listener must work from the position alone.
		list.performItemClick(null, guangzhou, guangzhou);
		handBack(apply, cities);
		assertEquals("广州", text(apply, R.id.select_city));

		// Always a code different from the real one: 1111, or 2222 when the real code is 1111.
		type(apply, R.id.verify_code, code.equals("1111") ? "2222" : "1111");
		click(apply, R.id.next_step);
		waitForToast("校验失败");
		// A refused code empties the code field and starts nothing.
		assertEquals("", text(apply, R.id.verify_code));
		assertNull(shadowOf(apply).getNextStartedActivity());

		type(apply, R.id.verify_code, code);
		click(apply, R.id.next_step);
		Intent next = waitForStarted(apply);
		assertEquals(ApplyPassActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", next.getStringExtra("userName"));
		assertEquals("广州", next.getStringExtra("city"));
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	@Test
	public void registeringOpensHomeAndTheNewAccountCanLogIn() throws Exception {
		ApplyPassActivity pass = start(ApplyPassActivity.class, passIntent("13900000009"));
		type(pass, R.id.apply_pass, "abc123");
		type(pass, R.id.pass_confirm, "abc123");
		click(pass, R.id.ioit_applylogin_btn);

		Intent home = waitForStarted(pass);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("13900000009", pref("username"));
		// The city from the intent is stored with the new user.
		assertEquals("广州", pref("city"));

		// Logging in with the new password proves the account exists on the server.
		LoginActivity login = submitLogin("13900000009", "abc123");
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void aRegisteredPhoneIsRefused() throws Exception {
		// 13800000001 is an account the server already holds.
		final ApplyPassActivity pass = start(ApplyPassActivity.class, passIntent("13800000001"));
		type(pass, R.id.apply_pass, "abc123");
		type(pass, R.id.pass_confirm, "abc123");
		click(pass, R.id.ioit_applylogin_btn);

		waitForToast("该用户名已被注册过");
		assertEquals("", text(pass, R.id.apply_pass));
		assertNull(shadowOf(pass).getNextStartedActivity());
	}

	@Test
	public void passwordsMustBeGivenTwiceAndAgree() {
		ApplyPassActivity pass = start(ApplyPassActivity.class, passIntent("13900000009"));
		assertToastOnClick(pass, R.id.ioit_applylogin_btn, "请输入密码");
		type(pass, R.id.apply_pass, "abc123");
		assertToastOnClick(pass, R.id.ioit_applylogin_btn, "请确认密码");
		type(pass, R.id.pass_confirm, "abc124");
		assertToastOnClick(pass, R.id.ioit_applylogin_btn, "两次输入密码不一致");
		// A mismatch clears only the confirmation field.
		assertEquals("", text(pass, R.id.pass_confirm));
	}

	@Test
	public void forgotPasswordCarriesThePhoneToTheSecondScreen() {
		ForgetVerifyActivity forget = start(ForgetVerifyActivity.class);
		type(forget, R.id.ioit_phone_num, "13800000001");
		click(forget, R.id.next_step);
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals(SubforgetPassActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("telephoneNum"));
		// Started only to show the second screen opens with that extra.
		start(SubforgetPassActivity.class, next);
	}

	private Intent passIntent(String phone) {
		return new Intent(context, ApplyPassActivity.class).putExtra("userName", phone).putExtra("city", "广州");
	}

	/**
	 * Returns the first position whose item equals the text; throws an AssertionError, failing the
	 * test, when none matches.
	 */
	private static int indexOf(ListView list, String item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError(item + " not listed");
	}
}
