package com.velbetia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Handler;
import android.os.HandlerThread;
import com.velbetia.ad.event.SimpleEventListener;
import com.velbetia.ad.utils.NetStateManager;
import com.velbetia.ad.utils.NetStateReceiver;
import com.velbetia.ad.utils.SdkUtils;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.lanrotra.foodgame.GameTestBase;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectTest extends GameTestBase {
	final Context app = getApplication();
	final Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * Listeners and the test thread both add here, so a copy-on-write list lets each read and add
	 * without a lock.
	 */
	final List<Object> ready = new CopyOnWriteArrayList<>();

	@After
	public void resetType() {
		// otherOverloadsConnectOnlyOnce leaves the type at INTERSTITIAL, so it is set back for the
		// next test.
		WedoManager.currentAdvType = 32;
	}

	void net(int type) {
		// A negative type means no active network; any other gives a connected network of that
		// type.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, true));
	}

	List<String> log() {
		// Connect failures are logged under this tag.
		return ShadowLog.getLogsForTag("WedoManagerCore").stream().map(l -> l.msg).toList();
	}

	@Test
	public void startConnectsOnceStoresAdsAndFiresReady() throws Exception {
		SimpleEventListener gone = ready::add;
		WedoManager.addWedoReadyEventListener(gone);
		// Records the fullscreen ad count, the upload flag and the reports taken when ready fires;
		// "2 true1" means 2 ads, uploaded, and one report already sent.
		WedoManager.addWedoReadyEventListener(e -> ready.add(SdkUtils.getAdvData(WedoManager.FULLSCREEN).length() + " " + WedoManagerCore.isUploadInfo + adService.reports.size()));
		WedoManager.removeWedoReadyEventListener(gone);
		startApp();
		waitFor(() -> !ready.isEmpty());
		assertEquals(2, SdkUtils.getAdvData(WedoManager.INTERSTITIAL).length());
		// Images are still downloading after ready, so this waits for them before the test ends.
		waitFor(() -> stored(SdkUtils.getAdvData(WedoManager.INTERSTITIAL)) && stored(SdkUtils.getAdvData(WedoManager.FULLSCREEN)));
		assertEquals(1, WedoManager.getRemoteConfig().getLong("intersitialSlideInterval"));
		JSONObject device = new JSONObject(adService.devices.get(0));
		assertEquals("lcwx_foodgame key_foodgame 1000001", device.get("appid") + " " + device.get("appkey") + " " + device.get("channelId"));
		assertEquals("[2 true1]", ready.toString());
	}

	@Test
	public void otherOverloadsConnectOnlyOnce() throws Exception {
		WedoManager.ConnectLcWx(app, "a", "k", WedoManager.FULLSCREEN);
		WedoManager.ConnectLcWx(app, "b", "k");
		waitFor(() -> WedoManagerCore.isUploadInfo);
		// Clears the static instance, so the next overload connects again and posts a second
		// device.
		newProcess();
		WedoManager.ConnectLcWx(app, "c", "k");
		WedoManager.ConnectLcWx(app, "d", "k", WedoManager.INTERSTITIAL);
		// The later overload still sets the type, though it keeps the first appid and does not
		// connect again.
		assertEquals(WedoManager.INTERSTITIAL, WedoManager.currentAdvType);
		assertEquals("c", get(WedoManagerCore.class, "mAppid"));
		waitFor(() -> WedoManagerCore.isUploadInfo);
		assertEquals(2, adService.devices.size());
		assertTrue(adService.devices.get(0).contains("\"appid\":\"a\"") && adService.devices.get(1).contains("\"appid\":\"c\""));
	}

	@Test
	public void failedConnectRetriesWhenNetworkReturns() throws Exception {
		// With the service stopped, the first connect fails.
		adService.stop();
		net(-1);
		WedoManager.ConnectLcWx(app, "a", "k");
		waitFor(() -> !log().isEmpty());
		assertTrue(log().get(0).startsWith("connect failed"));
		assertFalse(WedoManagerCore.isUploadInfo);
		AdService online = new AdService();
		try {
			net(ConnectivityManager.TYPE_WIFI);
			// Two changes before the new connect is done: one connect.
			app.sendBroadcast(change);
			app.sendBroadcast(change);
			waitFor(() -> WedoManagerCore.isUploadInfo);
			// Leaves time for a second connect to post before counting.
			Thread.sleep(300);
			assertEquals(1, online.devices.size());
		} finally {
			online.stop();
		}
	}

	@Test
	public void receiverTracksNetworkState() throws Exception {
		WedoManagerCore.isUploadInfo = true; // keeps the library's own listener from connecting
		NetStateManager.addEventListener(e -> ready.add(e.getSource()));
		HandlerThread other = new HandlerThread("other"); // a thread that has a looper of its own
		other.start();
		FutureTask<NetStateReceiver> made = new FutureTask<>(NetStateReceiver::new);
		new Handler(other.getLooper()).post(made);
		// The receiver is built on a thread with a looper of its own; the calls below run on the
		// test thread.
		NetStateReceiver receiver = made.get(5, TimeUnit.SECONDS);
		other.quit();
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, -1, ConnectivityManager.TYPE_WIFI}) {
			net(type);
			receiver.onReceive(app, change);
			ready.add(NetStateManager.CUR_NETSTATE + " " + NetStateManager.isOnline(app));
		}
		// Losing the network fires no event: only MOBILE and WIFI reach the listener.
		assertEquals("[MOBILE, MOBILE true, NOWAY false, WIFI, WIFI true]", ready.toString());
	}

	@Test
	public void slowConnectDoesNotBlockTheMainThread() throws Exception {
		// A proxy that accepts and never answers keeps the connect waiting.
		try (ServerSocket stall = new ServerSocket(0)) {
			// If the connect never arrives, accept throws after 10 s and the test fails.
			stall.setSoTimeout(10000);
			System.setProperty("http.proxyPort", "" + stall.getLocalPort());
			WedoManager.ConnectLcWx(app, "a", "k");
			try (Socket s = stall.accept()) {
				long start = System.nanoTime();
				WedoManager.addWedoReadyEventListener(ready::add);
				// Adding a listener while the connect waits must return within 1 s (1e9 ns).
				assertTrue(System.nanoTime() - start < 1e9);
			}
		}
		// The connect fails once the socket closes; waiting here keeps it from ending in the next
		// test.
		waitFor(() -> !log().isEmpty());
	}
}
