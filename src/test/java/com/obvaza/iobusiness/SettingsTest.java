/*
 * Tests the settings screen, password change and the update screen, each run logged in through
 * logIn. The update tests read the version check from the shared server; tests that stop it to
 * simulate no answer restart it on the same port with the same seed in a finally block, so later
 * tests find it there. started pops one started intent at a time, so each click is checked against
 * only the activity it opened.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Switch;

import com.baidu.android.pushservice.PushManager;
import com.obvaza.comm.Constant;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;

import merchantserver.MerchantServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Settings, change password, update. */
public class SettingsTest extends AppTestCase {

	@Before
	public void logIn() {
		loginAs("13800000001", "123456");
	}

	@Test
	public void pushSwitchRowsAndLogOut() {
		SettingsActivity settings = start(SettingsActivity.class);
		Switch push = (Switch) settings.findViewById(R.id.settings_message);
		push.setChecked(false);
		// Switching off is seen by PushManager at once.
		assertFalse(PushManager.isPushEnabled(context));
		// A newly started settings screen reads the push state back, so its switch starts off.
		assertFalse(((Switch) start(SettingsActivity.class).findViewById(R.id.settings_message)).isChecked());
		push.setChecked(true);
		assertTrue(PushManager.isPushEnabled(context));
		assertEquals("YOUR_PUSH_API_KEY", PushManager.getApiKey());

		click(settings, R.id.settings_password);
		assertEquals(PasschangeActivity.class.getName(), started(settings).getComponent().getClassName());
		click(settings, R.id.settings_update_sw);
		assertEquals(SettingUpdate.class.getName(), started(settings).getComponent().getClassName());
		click(settings, R.id.setting_company_phone);
		Intent dial = started(settings);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the company number as a tel: Uri and does not place the call.
		assertEquals("tel:4000000000", dial.getDataString());

		click(settings, R.id.settings_exit);
		assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
		// Logging out clears the stored user as well as the token.
		assertFalse(UserInfo.getUser(context));
		assertEquals("", pref("accessToken"));
	}

	@Test
	public void changedPasswordIsStoredAndNeededForTheNextLogin() throws Exception {
		PasschangeActivity change = start(PasschangeActivity.class);
		type(change, R.id.first_pass, "123456");
		type(change, R.id.new_pass, "654321");
		type(change, R.id.repeat_pass, "654321");
		click(change, R.id.ioit_changepass);
		waitForToast("修改成功");
		assertEquals("654321", pref("password"));
		IputAndOutput io = new IputAndOutput(context, null);
		// A direct login shows the server switched too: the old password now gets 102, the new one
		// 0.
		assertEquals("102", io.sendlogin("13800000001", "123456").getErrorCode());
		assertEquals("0", io.sendlogin("13800000001", "654321").getErrorCode());
	}

	@Test
	public void passwordChangeChecks() {
		PasschangeActivity change = start(PasschangeActivity.class);
		assertToastOnClick(change, R.id.ioit_changepass, "请输入密码");
		type(change, R.id.first_pass, "123456");
		assertToastOnClick(change, R.id.ioit_changepass, "请输入新密码");
		type(change, R.id.new_pass, "654321");
		type(change, R.id.repeat_pass, "654320");
		assertToastOnClick(change, R.id.ioit_changepass, "两次输入不一致，请重输");
		// The new passwords now agree, so the wrong current password is the only fault left.
		type(change, R.id.first_pass, "111111");
		type(change, R.id.new_pass, "654321");
		type(change, R.id.repeat_pass, "654321");
		assertToastOnClick(change, R.id.ioit_changepass, "密码错误");
		assertEquals("", text(change, R.id.first_pass));
		// A refused change leaves the stored password as it was.
		assertEquals("123456", pref("password"));
	}

	@Test
	public void anUpdateIsDownloadedAndRefusedWhenNotThisAppsSignedPackage() throws Exception {
		SettingUpdate update = start(SettingUpdate.class);
		assertEquals("当前版本：1.0", text(update, R.id.settings_now_version));
		// The button text is set once the version check answers.
		waitForText(update, R.id.settings_update_click_text, "更新软件");
		click(update, R.id.settings_update_click);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.positiveButton).performClick();

		waitForToast("下载失败，请重新下载");
		// The downloaded file must match the served file byte for byte.
		byte[] served = Files.readAllBytes(Paths.get("stubs/merchantserver/files/merchant-2.apk"));
		assertArrayEquals(served, Files.readAllBytes(new File(Constant.cachedir, "merchant-2.apk").toPath()));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress ends at the file's byte length, so progress is counted in bytes.
		assertEquals(served.length, progress.getProgress());
		// The refused package leads to no started activity.
		assertEquals(0, shadowOf(update).getNextStartedActivity() == null ? 0 : 1);
	}

	@Test
	public void aFailedDownloadClosesItsProgressDialog() throws Exception {
		SettingUpdate update = start(SettingUpdate.class);
		waitForText(update, R.id.settings_update_click_text, "更新软件");
		// The port is kept so the server can be restarted where the app expects it.
		int port = server.getPort();
		server.stop();
		try {
			click(update, R.id.settings_update_click);
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			waitForToast("下载失败，请重新下载");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server = MerchantServer.start(port, "stubs/merchantserver/seed.json");
		}
	}

	@Test
	public void theNewestVersionIsSaidSo() throws Exception {
		PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// With the installed versionCode raised to 2, the server's version is no longer newer.
		installed.versionCode = 2;
		shadowOf(context.getPackageManager()).installPackage(installed);
		SettingUpdate update = start(SettingUpdate.class);
		waitForText(update, R.id.settings_update_click_text, "已经是最新版本了！");
		// With nothing newer, the update button is made unclickable.
		assertFalse(update.findViewById(R.id.settings_update_click).isClickable());
	}

	@Test
	public void noAnswerLeadsToTheWebsite() throws Exception {
		int port = server.getPort();
		server.stop();
		try {
			SettingUpdate update = start(SettingUpdate.class);
			// With no answer from the server, the button offers the website instead of a download.
			waitForText(update, R.id.settings_update_click_text, "前往官网下载最新版本");
			click(update, R.id.settings_update_click);
			assertEquals("http://download.example/latest.html", started(update).getDataString());
		} finally {
			server = MerchantServer.start(port, "stubs/merchantserver/seed.json");
		}
	}

	private static Intent started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
