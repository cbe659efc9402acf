package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvaza.servlet.IputAndOutput;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Validate a prize code. */
public class VerifyTest extends AppTestCase {
	/**
	 * Each button sits at the index of its digit, e.g. DIGITS[3] is btn_03.
	 */
	private static final int[] DIGITS = { R.id.btn_00, R.id.btn_01, R.id.btn_02, R.id.btn_03, R.id.btn_04,
			R.id.btn_05, R.id.btn_06, R.id.btn_07, R.id.btn_08, R.id.btn_09 };

	private VerifyActivity verify;

	@Before
	public void openVerify() {
		loginAs("13800000001", "123456");
		verify = start(VerifyActivity.class);
	}

	@Test
	public void aKeyedCodeIsValidatedTwiceInARowAndTheSuccessButtonGoesBack() throws Exception {
		key("100100000006");
		// Twelve digits are shown in groups of four.
		assertEquals("1001 0000 0006", text(verify, R.id.verity_et));
		click(verify, R.id.btn_10);
		Intent success = waitForStarted(verify);
		assertEquals(VerifySuccess.class.getName(), success.getComponent().getClassName());
		assertEquals("", text(verify, R.id.verity_et));
		// Checking the same code again straight from IputAndOutput must give errorCode 121, so the
		// first validation is expected to have marked it on the server.
		assertEquals("121", new IputAndOutput(context, null).sendVerifynum("100100000006").getErrorCode());

		key("100100000007");
		click(verify, R.id.btn_10);
		assertEquals(VerifySuccess.class.getName(), waitForStarted(verify).getComponent().getClassName());

		VerifySuccess done = start(VerifySuccess.class, success);
		click(done, R.id.verify_confirm);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.isFinishing());
	}

	@Test
	public void keypadStopsAtTwelveDigitsAndClearEmptiesTheField() {
		key("1234567890123");
		// The thirteenth digit is ignored, so the field keeps twelve digits.
		assertEquals("1234 5678 9012", text(verify, R.id.verity_et));
		click(verify, R.id.clear_btn);
		assertEquals("", text(verify, R.id.verity_et));
	}

	@Test
	public void emptyAndShortCodesAreRefused() {
		// An empty field asks for a code; eleven digits ask for a twelve-digit code, and no screen
		// is started for either.
		assertToastOnClick(verify, R.id.btn_10, "请输入验证码");
		key("10010000000");
		assertToastOnClick(verify, R.id.btn_10, "请输入十二位验证码");
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void unknownUsedAndOtherMerchantsCodesAreRefusedWithTheServersMessage() throws Exception {
		String[][] refused = { { "100100000001", "该兑换码已使用" }, { "999999999999", "兑换码不存在" },
				{ "200100000001", "兑换码不存在" } };
		for (String[] code : refused) {
			key(code[0]);
			click(verify, R.id.btn_10);
			waitForToast(code[1]);
			// Clearing the toasts keeps the next waitForToast from matching the previous message.
			ShadowToast.reset();
			assertEquals("", text(verify, R.id.verity_et));
		}
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void theScannerFillsTheFieldWithSpacingAndAShortCodeAsItIs() {
		// Each pair is a scanned text and the field it should give; a four-character scan gets a
		// trailing space after its first group.
		for (String[] scan : new String[][] { { "100100000006", "1001 0000 0006" }, { "1234", "1234 " } }) {
			click(verify, R.id.ioit_saomiao_btn);
			CaptureActivity scanner = startForResult(verify, CaptureActivity.class);
			ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
			((TextView) form.getChildAt(0)).setText(scan[0]);
			form.getChildAt(1).performClick();
			handBack(verify, scanner);
			assertEquals(scan[1], text(verify, R.id.verity_et));
		}
	}

	private void key(String digits) {
		for (char c : digits.toCharArray()) {
			click(verify, DIGITS[c - '0']);
		}
	}
}
