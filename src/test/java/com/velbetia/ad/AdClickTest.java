package com.velbetia.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import com.velbetia.ad.utils.AdvDataStorage;
import com.velbetia.ad.utils.SdkUtils;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.lanrotra.foodgame.GameTestBase;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Clicks on an exit ad page: counting, downloading, the installer and the map of running
 * downloads.
 */
public class AdClickTest extends GameTestBase {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Where DownFileThread stores ad 101.
	 */
	File apk = new File(new File(app.getExternalFilesDir(null), "lcwx"), "101.apk");

	/**
	 * Starts with stored ads, waits until the exit dialog shows and returns the page view to
	 * click.
	 */
	View page() throws Exception {
		startWithStoredAds();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().findViewById(1789535533);
	}

	Map<String, WedoManager.DownloadSession> downloads() {
		return WedoManager.getLcwxConnectInstance().downloadMap;
	}

	/**
	 * Consumes the next started activity, so each call expects a new installer.
	 */
	void installer() throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(Uri.fromFile(apk), i.getData());
	}

	@Test
	public void clickCountsDownloadsAndAsksToInstall() throws Exception {
		View page = page();
		page.performClick();
		assertTrue(downloads().containsKey("101"));
		installer();
		assertTrue(apk.isFile());
		assertEquals(1, count("101", 2, "clickedCount"));
		assertEquals(1, count("101", 2, "downloadCount"));
		// After a finished download a click opens the installer again without a second download
		// count.
		page.performClick();
		installer();
		assertEquals(1, count("101", 2, "downloadCount"));
	}

	@Test
	public void secondClickWhileRunningStartsNoDownload() throws Exception {
		View page = page();
		// the thread stores the file, then waits at the download count while this holds the lock
		synchronized (SdkUtils.class) {
			page.performClick();
			WedoManager.DownloadSession session = downloads().get("101");
			waitFor(() -> apk.isFile() && session.thread.getState() == Thread.State.BLOCKED);
			page.performClick();
			// The second click reuses the running session instead of starting another.
			assertSame(session, downloads().get("101"));
		}
		installer();
		// The second click came before mFinished, so it only reposted progress: one installer, and
		// no notification left after finishing.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		assertEquals(1, count("101", 2, "downloadCount"));
	}

	@Test
	public void failedDownloadLeavesMapAndAsksNoInstall() throws Exception {
		// The download fails, so the map entry is removed and neither file nor installer remains.
		adService.withDownloads = false;
		page().performClick();
		waitFor(() -> !downloads().containsKey("101"));
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void clickOnInstalledAppOpensIt() throws Exception {
		ComponentName main = new ComponentName("com.example.advertised", "com.example.advertised.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		page().performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		// An installed app opens directly, and no download starts.
		assertTrue(downloads().isEmpty());
	}
}
