/*
 * Tests the session handling behind IputAndOutput requests. A token the server no longer knows
 * makes the app log in again with the stored password and carry on; a token taken over by another
 * login clears the user and opens LoginActivity; a re-login that fails clears the user and hands
 * the caller the 113 error code.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.obvaza.data.NetworkData;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The session rules of IputAndOutput.sendWithHTTP. */
public class SessionTest extends AppTestCase {

	@Test
	public void anExpiredTokenLogsInAgainAndTheScreenStillLoads() throws Exception {
		loginAs("13800000001", "123456");
		String oldToken = pref("accessToken");
		server.reset(); // a server restart forgets every token: 113

		final MessageActivity messages = start(MessageActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listRows(messages) == 5;
			}
		});
		// The screen loaded with a token obtained by the automatic re-login.
		assertNotEquals(oldToken, pref("accessToken"));
		assertFalse(pref("accessToken").isEmpty());
	}

	@Test
	public void aTokenReplacedByAnotherLoginClearsTheUserAndOpensLogin() throws Exception {
		loginAs("13800000001", "123456");
		new IputAndOutput(context, null).sendlogin("13800000001", "123456"); // another device: 124

		MessageActivity messages = start(MessageActivity.class);
		Intent login = waitForStarted(messages);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", pref("accessToken"));
		// The stored user is cleared, not only the token.
		assertFalse(UserInfo.getUser(context));
	}

	@Test
	public void aFailedLoginAgainClearsTheUserAndReturnsThe113() {
		loginAs("13800000001", "123456");
		// The stored password is made wrong so the automatic re-login after the reset fails.
		UserInfo.setPasswd(context, "000000");
		server.reset();

		// The request's own result carries the failure code back to the caller.
		NetworkData data = new IputAndOutput(context, null).sendGetMessage("");
		assertEquals("113", data.getErrorCode());
		assertFalse(UserInfo.getUser(context));
		assertEquals("", pref("username"));
	}
}
