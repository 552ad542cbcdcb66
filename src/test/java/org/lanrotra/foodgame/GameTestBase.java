package org.lanrotra.foodgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdService;
import android.app.Dialog;
import android.os.Looper;
import cn.cmgame.billing.api.GameInterface;
import com.cgame.client.CasgameInterface;
import com.unicom.dcLoader.Utils;
import com.ed.Ed_Shared;
import com.velbetia.ad.WedoManager;
import com.velbetia.ad.WedoManagerCore;
import com.velbetia.ad.utils.AdvDataStorage;
import com.velbetia.ad.net.ApiClient;
import com.velbetia.ad.utils.SaveData;
import com.velbetia.ad.utils.SdkUtils;
import com.velbetia.ad.view.InterstitialAd;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the ad service stand-in; the sandbox keeps the app's static state between tests, so it is reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected AdService adService;

	@Before
	public void resetApp() throws Exception {
		adService = new AdService();
		// The new service sets the proxy port before anything connects.
		newProcess();
	}

	/** Resets the static state as a new process of the app has it; what the app stored stays. */
	protected static void newProcess() throws Exception {
		set(WedoManager.class, "lcwxConnectInstance", null);
		set(WedoManager.class, "remoteConfig", null);
		// The instance is made again, as a new process would make it.
		WedoManager.getLcwxConnectInstance(RuntimeEnvironment.getApplication());
		set(WedoManager.RemoteConfig.class, "saveData", new SaveData(RuntimeEnvironment.getApplication(), "RemoteConfig"));
		WedoManager.popReady = true;
		WedoManager.currentAdvType = 32;
		WedoManagerCore.isUploadInfo = false;
		set(WedoManagerCore.class, "instance", null);
		((Map<?, ?>) get(AdvDataStorage.class, "instances")).clear();
		set(AdvDataStorage.class, "mAppend", "");
		set(Ed_Shared.class, "isInited", false);
		set(Ed_Shared.class, "editor", null);
		AppActivity.isGouMai = 0;
		AppActivity.isJiDiHeiBai = 0;
		// Each billing class starts unpaid.
		GameInterface.paid = CasgameInterface.paid = Utils.paid = false;
		set(Class.forName("com.velbetia.ad.view.InterstitialAd"), "curFullPage", 0);
	}

	@After
	public void stopAdService() throws InterruptedException {
		// a connect or download left running would end in the next test, and answer its listeners
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith("com.velbetia.ad.")));
		// Stopped only after the app's threads end, so none of them reaches a closed server.
		adService.stop();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof InterstitialAd) d.dismiss(); // else its slide timer goes on counting in the next tests
		}
	}

	protected AppActivity startApp() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Starts the app once, so that it stores the ads and their images, then again as a new process. */
	protected AppActivity startWithStoredAds() throws Exception {
		AtomicBoolean ready = new AtomicBoolean();
		WedoManager.addWedoReadyEventListener(event -> ready.set(true));
		WedoManager.currentAdvType = WedoManager.BANNER; // the first start shows no ad
		startApp();
		waitFor(() -> ready.get() && stored(SdkUtils.getAdvData(WedoManager.INTERSTITIAL)) && stored(SdkUtils.getAdvData(WedoManager.FULLSCREEN)));
		synchronized (get(WedoManagerCore.class, "connectLock")) { // the connect has ended: the app's ready handling is posted, and runs here
			idle();
		}
		// Dialogs from the first start are not counted in the test.
		ShadowDialog.reset();
		newProcess();
		return startApp();
	}

	/** The statistic key (showedCount, clickedCount, downloadCount) counted for the ad and type. */
	protected static int count(String advId, int advType, String key) throws Exception {
		int n = 0;
		JSONArray banners = AdvDataStorage.getAdvJsonObject(new JSONObject()).getJSONArray("banners");
		for (int i = 0; i < banners.length(); i++) {
			JSONArray details = banners.getJSONObject(i).getJSONArray("details");
			// Only banners with this advID are summed, across all their details of the given type.
			for (int j = 0; j < details.length() && banners.getJSONObject(i).getString("advID").equals(advId); j++) {
				if (details.getJSONObject(j).getInt("advType") == advType) n += details.getJSONObject(j).getInt(key);
			}
		}
		return n;
	}

	protected static boolean stored(JSONArray ads) {
		for (int i = 0; i < ads.length(); i++) {
			if (!ApiClient.checkBitmap(RuntimeEnvironment.getApplication(), ads.optJSONObject(i).optString("advImageURL"))) return false;
		}
		// An empty list counts as not stored, so waiting on it also waits for the ads to arrive.
		return ads.length() > 0;
	}

	/** Runs what the main looper has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails the test after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			idle();
			// Gives background threads time to run between checks.
			Thread.sleep(20);
		}
	}

	/** What Lua received, as the engine stand-in logs it. */
	protected static List<String> lua() {
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** A field of target, or a static one where target is a class. */
	protected static Object get(Object target, String name) throws Exception {
		// A class target reads a static field.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target instanceof Class ? null : target);
	}

	protected static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Only static fields; the null target needs that.
		field.set(null, value);
	}
}
