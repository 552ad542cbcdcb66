package com.velbetia.ad.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import com.velbetia.ad.AdConfig;
import com.velbetia.ad.WedoManager;
import com.velbetia.ad.WedoManagerCore;
import com.velbetia.ad.utils.SaveData;
import com.velbetia.ad.utils.SdkUtils;
import com.velbetia.ad.window.CustomIndicator;
import com.velbetia.ad.window.ScrollLayout;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import org.junit.Test;
import org.lanrotra.foodgame.AppActivity;
import org.lanrotra.foodgame.GameTestBase;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class AdViewsTest extends GameTestBase {

	static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth first, returning the first match, or null if there is none.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	static ViewGroup content() {
		// The first child of the dialog's content frame is the ad's own root view.
		return (ViewGroup) ((ViewGroup) latest().findViewById(android.R.id.content)).getChildAt(0);
	}

	static void assertDot(CustomIndicator dots, int i) throws Exception {
		// The current dot shows the very drawable held in mCurrentSrc.
		assertSame(get(dots, "mCurrentSrc"), ((ImageView) dots.getChildAt(i)).getDrawable());
	}

	@Test
	public void carouselSlidesSwipesAndCloses() throws Exception {
		startWithStoredAds();
		waitFor(() -> latest() != null);
		ScrollLayout pages = find(content(), ScrollLayout.class);
		CustomIndicator dots = find(content(), CustomIndicator.class);
		assertEquals(2, pages.getChildCount());
		assertNotEquals(0, pages.getWidth());
		// The second page is laid out one page width to the right.
		assertEquals(pages.getWidth(), pages.getChildAt(1).getLeft());
		assertEquals(2, dots.getChildCount());
		assertDot(dots, pages.getCurScreen());
		// Each page is counted when it appears: 101 on opening, 102 after the slide.
		assertEquals(1, count("101", 2, "showedCount"));
		waitFor(() -> pages.getCurScreen() == 1);
		assertEquals(1, count("102", 2, "showedCount"));
		assertDot(dots, 1);
		// Down, three moves, up (actions 0, 2, 1), with x going from 20 to 220 over 160 ms: a 200
		// px swipe to the right, back to page 0.
		for (int i = 0; i < 5; i++) pages.dispatchTouchEvent(MotionEvent.obtain(0, 40 * i, i == 0 ? 0 : i == 4 ? 1 : 2, 20 + 50 * i, 100, 0));
		assertEquals(0, pages.getCurScreen());
		assertDot(dots, 0);
		((ViewGroup) pages.getChildAt(0)).getChildAt(1).performClick();
		// The second child of the first page closes the dialog.
		assertFalse(latest().isShowing());
	}

	@Test
	public void fullScreenTakesAdsInTurnAndShowsCloseLater() throws Exception {
		AppActivity a = startWithStoredAds();
		waitFor(() -> latest() != null);
		// With true a fullscreen ad shows, counted under advType 4.
		WedoManager.showInterstitialAd(a, true);
		idle();
		View close = content().getChildAt(1);
		// The close button starts hidden and appears later.
		assertEquals(View.GONE, close.getVisibility());
		assertEquals(1, count("201", 4, "showedCount"));
		waitFor(() -> close.getVisibility() == View.VISIBLE);
		// The next call takes the next ad, 202.
		WedoManager.showInterstitialAd(a, true);
		assertEquals(1, count("202", 4, "showedCount"));
	}

	@Test
	public void nothingShowsBeforeImagesAreStored() throws Exception {
		AppActivity a = startWithStoredAds();
		waitFor(() -> latest() != null);
		latest().dismiss();
		// Without stored images none of these calls shows an ad, so only the dialog from the start
		// is counted.
		for (File f : new File(a.getFilesDir(), AdConfig.TEMP_STORGE_PATH_DIR_NO_SEPARATOR).listFiles()) f.delete();
		WedoManager.showInterstitialAd(a, false);
		WedoManager.showInterstitialAd(a, true);
		WedoManager.showInterstitialAd(a, true);
		// The calls start the downloads again; waiting keeps them from ending in another test.
		waitFor(() -> stored(SdkUtils.getAdvData(WedoManager.INTERSTITIAL)) && stored(SdkUtils.getAdvData(WedoManager.FULLSCREEN)));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does, so an unreadable image gives no bitmap
	public void carouselWithoutReadableImagesKeepsStill() throws Exception {
		AppActivity a = startWithStoredAds();
		waitFor(() -> latest() != null);
		latest().dismiss();
		// One-byte files exist but cannot be decoded.
		for (File f : new File(a.getFilesDir(), AdConfig.TEMP_STORGE_PATH_DIR_NO_SEPARATOR).listFiles()) Files.write(f.toPath(), new byte[] {1});
		WedoManager.showInterstitialAd(a, false);
		Thread.sleep(1500); // past the slide interval of 1 s
		idle();
		// No pages are added, so the slide timer has nothing to move.
		assertEquals(0, find(content(), ScrollLayout.class).getChildCount());
	}

	@Test
	public void exitAdDismissesOnceOrAtOnce() throws Exception {
		AppActivity a = startWithStoredAds();
		waitFor(() -> latest() != null);
		int[] n = {0};
		// The callback counts how often the exit ad calls back.
		Runnable exitAd = () -> WedoManager.getLcwxConnectInstance().showExitAd(a, () -> n[0]++);
		int before = count("101", 2, "showedCount");
		exitAd.run();
		Dialog exit = latest();
		assertEquals(before + 1, count("101", 2, "showedCount"));
		assertEquals(2, find(content(), ScrollLayout.class).getChildCount());
		// Clicking close and then dismissing runs the callback once.
		content().getChildAt(1).performClick();
		exit.dismiss();
		idle();
		assertEquals(1, n[0]);
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Offline, not uploaded, or with no stored banners, the exit ad calls back at once and
		// shows no new dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		exitAd.run();
		assertEquals(2, n[0]);
		shadowOf(cm).setActiveNetworkInfo(net);
		WedoManagerCore.isUploadInfo = false;
		exitAd.run();
		assertEquals(3, n[0]);
		WedoManagerCore.isUploadInfo = true;
		new SaveData(a, "BANNER_INFO").clear();
		exitAd.run();
		assertEquals(4, n[0]);
		assertSame(exit, latest());
	}

	@Test
	public void pushViewPassesPageNotifications() throws Exception {
		AppActivity a = startApp();
		new PushView(a);
		// The listener goes on the second view, which must still receive notifications.
		PushView v = new PushView(a); // a second one, as after the activity is made again
		Object[] got = {null};
		v.AddPushListener(e -> got[0] = e.getSource());
		WebView web = (WebView) get(v, "mWebView");
		Object js = shadowOf(web).getJavascriptInterface("lcwx");
		Method m = js.getClass().getMethod("pushNotify", String.class);
		// The interface class may not be public.
		m.setAccessible(true);
		m.invoke(js, "{\"id\":1}");
		waitFor(() -> got[0] != null);
		assertEquals("{\"id\":1}", got[0]);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "u");
		// After an error, the finish of the error page leaves the view not ready.
		client.onReceivedError(web, -2, "failed", "u");
		client.onPageFinished(web, "u"); // the error page
		assertEquals(false, get(v, "isReady"));
	}
}
