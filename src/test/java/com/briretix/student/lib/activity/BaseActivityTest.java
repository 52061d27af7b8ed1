/*
 * Drives a resumed Login screen through Robolectric and checks how it reacts to app broadcasts and
 * lifecycle changes. Both token-error actions reset the stored session and open another screen,
 * while other actions show a toast or an alert, or close the screen. It also checks paired
 * analytics calls, lifecycle states, the result listener and the base context's language. JUnit
 * builds a new instance per test, so each test gets its own screen.
 */
package com.briretix.student.lib.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.BuildConfig;
import com.briretix.student.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** BaseActivity's behaviour, on the Login screen, which extends it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * setup() runs create, start and resume, so the screen is RESUMED before any test body runs.
	 */
	private final ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
	private final Login activity = controller.get();

	/**
	 * Broadcasts with the app permission, the same one DataService uses. It then idles the main
	 * looper so registered receivers run before the caller asserts.
	 */
	static void send(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action), BuildConfig.PERMISSION_NAME);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Returns the class name of the next Intent the activity started; it throws a
	 * NullPointerException if nothing was started.
	 */
	static String nextStarted(BaseActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tokenErrorClearsSessionAndOpensTokenErrorActivity() {
		AppLike.getAppLike().setPwdMd5("5ebe2294ecd0e0f08eab7690d2a6ee69");
		AppLike.getAppLike().setLastLoginOrgid(7);
		send(BaseActivity.ACTION_TOKEN_ERROR);
		SharedPreferences preferences = activity.getSharedPreferences("app_like", 0);
		// These values mean the session is overwritten with an empty hash and org id -1 rather
		// than removed. A missing key would give the null and 0 defaults used here.
		assertEquals("", preferences.getString("pwdMd5", null));
		assertEquals(-1, preferences.getInt("lastLoginOrgid", 0));
		assertEquals(TokenErrorActivity.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tokenErrorNoTipOpensLogin() {
		AppLike.getAppLike().setLastLoginOrgid(7);
		// Unlike ACTION_TOKEN_ERROR, this action is expected to open Login itself rather than
		// TokenErrorActivity.
		send(BaseActivity.ACTION_TOKEN_ERROR_NO_TIP);
		assertEquals(-1, activity.getSharedPreferences("app_like", 0).getInt("lastLoginOrgid", 0));
		assertEquals(Login.class.getName(), nextStarted(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oldInterfaceShowsVersionOld() {
		send(BaseActivity.ACTION_OLD_INTERFACE);
		assertEquals(activity.getString(R.string.version_old), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyBroadcastClosesScreen() {
		send(BaseActivity.DESTROY_BASE_ACTIVITY);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eyeProtectionAlertOnlyWhileResumed() {
		controller.pause();
		send("ShowAlertBroadcast");
		// The latest dialog is kept across the test, so a null here proves that the broadcast
		// while paused made no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.resume();
		send("ShowAlertBroadcast");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_default_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.alert_content_eye_protect_exit), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void nineClockReminderToastAtTop() {
		send("nineClockRemind");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.TOP | Gravity.CENTER, toast.getGravity());
		assertEquals(activity.getString(R.string.nine_clock_remind), ((TextView) toast.getView()).getText());
	}

	@Test
	public void pageStatisticsArePaired() {
		controller.pause();
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			// Each MobclickAgent log line begins with the method name, so its first word gives the
			// order of calls.
			calls.add(item.msg.split(" ")[0]);
		}
		assertEquals(List.of("onPageStart", "onResume", "onPageEnd", "onPause"), calls);
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.endsWith(Login.class.getName()));
	}

	@Test
	public void lifecycleFollowsScreenAndLastListenerGetsResult() {
		assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
		controller.pause();
		assertEquals(Lifecycle.State.STARTED, activity.getLifecycle().getCurrentState());
		List<Integer> results = new ArrayList<>();
		// Only the later listener is expected to run: a -5 in results would show that the first
		// one was still called.
		activity.setListener((requestCode, resultCode, data) -> results.add(-requestCode));
		activity.setListener((requestCode, resultCode, data) -> results.add(requestCode));
		activity.onActivityResult(5, Login.RESULT_OK, null);
		assertEquals(List.of(5), results);
		controller.stop();
		assertEquals(Lifecycle.State.CREATED, activity.getLifecycle().getCurrentState());
		controller.destroy();
		assertEquals(Lifecycle.State.DESTROYED, activity.getLifecycle().getCurrentState());
	}

	@Test
	@Config(qualifiers = "fr")
	public void baseContextIsEnglish() {
		// Under the fr qualifier the base context still reports English, so the screen's resources
		// stay English whatever the device language.
		assertEquals("en", activity.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
	}
}
