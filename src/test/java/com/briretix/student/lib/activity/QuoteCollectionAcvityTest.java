/*
 * Runs QuoteCollectionAcvity over a collection folder filled by collect: a docs subfolder with one
 * file, and two top-level files with fixed modification times. It checks the opening tab, row
 * order and orientation, and folder browsing. It also checks both ways of sending a checked file:
 * a checked_collection broadcast, or, with a QA question in the intent, a copy into the qa folder
 * plus a reply to a local server. Last, it checks how the screen closes.
 */
package com.briretix.student.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.model.CommonFileEntity;
import com.briretix.student.lib.model.QAListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StudentServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteCollectionAcvityTest {
	/**
	 * This is the same path that FileUtil.getCollectionDir builds, so files written here are the
	 * ones the fragments list.
	 */
	private final File collection = new File(RuntimeEnvironment.getApplication().getFilesDir(), "collection");

	@Before
	public void collect() throws Exception {
		new File(collection, "docs").mkdirs();
		Files.write(new File(collection, "docs/inner.txt").toPath(), "inner".getBytes());
		Files.write(new File(collection, "old.txt").toPath(), "old".getBytes());
		Files.write(new File(collection, "new.txt").toPath(), "new".getBytes());
		// Fixed times make the order certain: new.txt at 2000000 ms is newer than old.txt at
		// 1000000 ms, whatever order the writes happened in.
		new File(collection, "old.txt").setLastModified(1_000_000L);
		new File(collection, "new.txt").setLastModified(2_000_000L);
	}

	private static QuoteCollectionAcvity open(Intent intent) {
		return Robolectric.buildActivity(QuoteCollectionAcvity.class, intent).setup().get();
	}

	private static List<String> rows(View list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < ((ListView) list).getCount(); i++) {
			Object item = ((ListView) list).getItemAtPosition(i);
			// The recent list holds CommonFileEntity items and the browse list holds label
			// strings, so both are turned into names.
			rows.add(item instanceof CommonFileEntity ? ((CommonFileEntity) item).getName() : (String) item);
		}
		return rows;
	}

	private static void tap(View list, int position) {
		((ListView) list).performItemClick(null, position, 0);
	}

	@Test
	public void opensOnRecentTabNewestFirstInPortrait() {
		QuoteCollectionAcvity activity = open(null);
		assertTrue(activity.recentFragment.isVisible());
		// docs is absent because the recent tab takes only files, newest first.
		assertEquals(List.of("new.txt", "old.txt"), rows(activity.recentFragment.getView()));
		assertEquals(-1, activity.recentFragment.quoteAdapter.checkedPosition);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void padOpensInLandscape() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(null).getRequestedOrientation());
	}

	@Test
	public void browseTabOpensFoldersAndLeadsBackUp() {
		QuoteCollectionAcvity activity = open(null);
		activity.findViewById(R.id.browse_layout).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, activity.finishTv.getVisibility());
		assertFalse(activity.recentFragment.isVisible());
		View list = activity.fileBrowseFragment.getView();
		// Browse rows come sorted by path, with a trailing slash on folders, and the top folder
		// has no ".." row.
		assertEquals(List.of("docs/", "new.txt", "old.txt"), rows(list));
		// Row 0 is docs/ at the top; inside docs, row 0 is "..", which leads back up.
		tap(list, 0);
		assertEquals(List.of("..", "inner.txt"), rows(list));
		tap(list, 0);
		assertEquals(List.of("docs/", "new.txt", "old.txt"), rows(list));
	}

	@Test
	public void tappedFileIsBroadcastOnFinishToHoldersOfThePermissionOnly() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "other.app";
		// The package installed here holds no permission, so its receiver for the same action must
		// hear nothing, which proves the broadcast reaches permission holders only.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		List<Intent> heardOutside = new ArrayList<>();
		RuntimeEnvironment.getApplication().createPackageContext("other.app", 0).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heardOutside.add(intent);
			}
		}, new IntentFilter("checked_collection"), Context.RECEIVER_EXPORTED);
		QuoteCollectionAcvity activity = open(null);
		// Row 1 of the newest-first list is old.txt, the id expected in the broadcast extra.
		tap(activity.recentFragment.getView(), 1);
		assertEquals(1, activity.recentFragment.quoteAdapter.checkedPosition);
		assertEquals(activity.getColor(R.color.green_navigation_t), activity.finishTv.getCurrentTextColor());
		activity.finishTv.performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("checked_collection", sent.getAction());
		assertEquals("old.txt", ((CommonFileEntity) sent.getSerializableExtra("collection")).getMyId());
		assertTrue(activity.isFinishing());
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(List.of(), heardOutside);
	}

	@Test
	public void qaQuoteCopiesFileAndRepliesToServer() throws Exception {
		StudentServer server = LoginTest.startServer();
		try {
			// The token comes straight from the server, skipping the login screen, and is stored
			// so the quote reply is accepted.
			String token = server.login("alice", LoginTest.SECRET_MD5).split(" ")[0];
			AppLike.getAppLike().setToken(token);
			QuoteCollectionAcvity activity = open(new Intent(RuntimeEnvironment.getApplication(),
					QuoteCollectionAcvity.class).putExtra(QuoteCollectionAcvity.EXTRA_QA, new QAListEntity(42)));
			tap(activity.recentFragment.getView(), 0);
			activity.finishTv.performClick();
			assertTrue(activity.isFinishing());
			// In QA mode the file is copied under its own name into files/qa, and the later check
			// expects no broadcast.
			assertEquals("new", new String(Files.readAllBytes(new File(activity.getFilesDir(), "qa/new.txt").toPath())));
			LoginTest.waitFor(() -> !server.replies("42").isEmpty());
			assertEquals(List.of("new.txt"), server.replies("42"));
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void finishWithNothingCheckedAsksForFileAndBroadcastOrBackCloses() {
		QuoteCollectionAcvity activity = open(null);
		activity.finishTv.performClick();
		assertEquals(activity.getString(R.string.choose_file), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The FINISH_QUOTE broadcast closes the open screen; a second screen checks that finish_iv
		// closes it too.
		BaseActivityTest.send(QuoteCollectionAcvity.FINISH_QUOTE);
		assertTrue(activity.isFinishing());
		QuoteCollectionAcvity other = open(null);
		other.findViewById(R.id.finish_iv).performClick();
		assertTrue(other.isFinishing());
	}
}
