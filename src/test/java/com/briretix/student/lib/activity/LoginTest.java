/*
 * Runs Login, TokenErrorActivity and DataService against a local HTTP server with one registered
 * account on the server_url port. It checks sign-in, wrong and empty input, and a refused token.
 * Requests run on DataService's executor, so tests use waitFor, which idles the main looper until
 * a condition holds.
 */
package com.briretix.student.lib.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import com.briretix.student.lib.R;
import com.briretix.student.lib.service.DataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StudentServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The hex digest that a successful signIn is expected to leave under pwdMd5.
	 */
	static final String SECRET_MD5 = "5eb65d433a752f20d1da4eb86c784c8a";
	/**
	 * These field initializers give each test a fresh server and a resumed Login. stopServer frees
	 * the port afterwards so the next test can bind it.
	 */
	private final StudentServer server = startServer();
	private final Login login = Robolectric.buildActivity(Login.class).setup().get();

	/** The server stand-in, on the port of the server_url setting. */
	static StudentServer startServer() {
		try {
			// The account line is account:password:orgid, split on colons, so a successful sign-in
			// stores org id 7.
			return new StudentServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url))
					.getPort(), "alice:secret:7");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the answer of a request off the main thread has come. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Allows at most 100 rounds with 50 ms sleeps, about five seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("no answer from the server");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void signIn(String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void tokenErrorActivityButtonOpensLogin() {
		TokenErrorActivity activity = Robolectric.buildActivity(TokenErrorActivity.class).setup().get();
		activity.findViewById(R.id.relogin).performClick();
		assertEquals(Login.class.getName(), BaseActivityTest.nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signInKeepsTokenPasswordHashAndOrgid() throws Exception {
		signIn("alice", "secret");
		waitFor(login::isFinishing);
		SharedPreferences preferences = login.getSharedPreferences("app_like", 0);
		assertEquals(SECRET_MD5, preferences.getString("pwdMd5", null));
		assertEquals(7, preferences.getInt("lastLoginOrgid", 0));
		// The stored token must be one the server accepts, which a reply appearing under thread 3
		// shows.
		DataService.getService().replyQuoteFile(preferences.getString("token", null), 3, "a.txt");
		waitFor(() -> !server.replies("3").isEmpty());
	}

	@Test
	public void wrongPasswordGivesToast() throws Exception {
		signIn("alice", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldGivesToast() {
		signIn("alice", "");
		assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void refusedTokenEndsInTokenError() throws Exception {
		// A token the server never issued gets a 401, so DataService broadcasts
		// ACTION_TOKEN_ERROR. The test expects the open Login to finish and start
		// TokenErrorActivity, and no reply to be kept.
		DataService.getService().replyQuoteFile("never-given", 3, "a.txt");
		waitFor(login::isFinishing);
		assertEquals(TokenErrorActivity.class.getName(), BaseActivityTest.nextStarted(login));
		assertTrue(server.replies("3").isEmpty());
	}
}
