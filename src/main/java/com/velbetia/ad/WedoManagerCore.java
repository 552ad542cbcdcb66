package com.velbetia.ad;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velbetia.ad.event.SimpleEvent;
import com.velbetia.ad.event.SimpleEventListener;
import com.velbetia.ad.utils.AdvDataStorage;
import com.velbetia.ad.utils.Logger;
import com.velbetia.ad.utils.NetStateManager;
import com.velbetia.ad.utils.NetStateReceiver;
import com.velbetia.ad.utils.PhoneUtil;
import com.velbetia.ad.utils.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EventObject;

import org.json.JSONObject;

/**
 * Talks to the ad service: sends the device's details, stores the ad data and remote config it
 * answers with, reports the statistics, then fires the ready event.
 */
public class WedoManagerCore {

	/**
	 * Set only once the device details were answered and the ad data and config stored; until then
	 * each network change retries. Volatile because the network listener reads it outside
	 * connectLock.
	 */
	public static volatile boolean isUploadInfo = false;

	private static WedoManagerCore instance;
	/**
	 * Set by requestLcWxConnect before the first connect; the connect thread reads them.
	 */
	private static Context mContext;
	private static String mAppid, mAppkey;
	// Guards the connect; the class lock would block getInstance on the main thread meanwhile.
	private static final Object connectLock = new Object();
	private static final SimpleEventListener netChangedListener = new SimpleEventListener() {
		@Override
		public void onEvent(EventObject event) {
			// The network came back before a connect succeeded: connect again.
			if (!isUploadInfo && event.getSource() != NetStateManager.NetState.NOWAY) connect();
		}
	};

	private final SimpleEvent readyEvent = new SimpleEvent();

	public static synchronized WedoManagerCore getInstance() {
		if (instance == null) instance = new WedoManagerCore();
		return instance;
	}

	public void addWedoReadyEventListener(SimpleEventListener listener) {
		readyEvent.addEventListener(listener);
	}

	public void removeWedoReadyEventListener(SimpleEventListener listener) {
		readyEvent.removeEventListener(listener);
	}

	public static void requestLcWxConnect(Context context, String appid) {
		requestLcWxConnect(context, appid, "");
	}

	public static void requestLcWxConnect(Context context, String appid, String appkey) {
		mContext = context;
		mAppid = appid;
		mAppkey = appkey;
		// Initialised before connect, whose thread reads and clears the stored statistics.
		AdvDataStorage.init(context);
		// Android 7 and later deliver connectivity changes only to receivers registered in code.
		context.getApplicationContext().registerReceiver(new NetStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The listener is one static object and SimpleEvent adds it only if absent, so a repeated
		// call leaves one registration.
		NetStateManager.addEventListener(netChangedListener);
		connect();
	}

	private static void connect() {
		// A daemon thread keeps network work off the caller's thread and never keeps the process
		// alive.
		Thread thread = new Thread() {
			public void run() {
				synchronized (connectLock) {
					// A network change during a connect starts another, which has nothing left to do.
					if (!isUploadInfo) uploadInfo();
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Two steps. A failed connect returns here with isUploadInfo still false and no ready event. A
	 * failed report is only logged, and ready still fires.
	 */
	private static void uploadInfo() {
		try {
			JSONObject device = new JSONObject();
			device.put("appid", mAppid);
			device.put("appkey", mAppkey);
			device.put("channelId", SdkUtils.getChannelId(mContext));
			device.put("platform", AdConfig.LCWX_DEVICE_PLATFORM_TYPE);
			device.put("version", AdConfig.LCWX_LIBRARY_VERSION_NUMBER);
			device.put("cellId", PhoneUtil.getCellID(mContext));
			device.put("lac", PhoneUtil.getLac(mContext));
			JSONObject answer = new JSONObject(post(SdkUtils.getUrl(AdConfig.LCWX_DEVICE_SERVICE_URL), device));
			SdkUtils.saveAdvData(answer.optString("advData"));
			// getJSONArray throws when "config" is absent, so such an answer counts as a failed
			// connect even though the ad data was already saved.
			WedoManager.LoadRemoteConfig(answer.getJSONArray("config"));
			// Set last, so any failure above leaves it false and a later network change retries.
			isUploadInfo = true;
			Logger.i("WedoManagerCore", "connected: ad data and remote config stored");
		} catch (Exception e) {
			Logger.e("WedoManagerCore", "connect failed: " + e);
			return;
		}
		try {
			JSONObject report = new JSONObject();
			report.put("appid", mAppid);
			report.put("channelId", SdkUtils.getChannelId(mContext));
			// Stored statistics are cleared only on code 0; a missing code reads as -1 and keeps
			// them for the next report.
			if (new JSONObject(post(SdkUtils.getUrl(AdConfig.LCWX_BANNER_SERVICE_URL), AdvDataStorage.getAdvJsonObject(report))).optInt("code", -1) == 0) {
				AdvDataStorage.clear();
			}
		} catch (Exception e) {
			Logger.e("WedoManagerCore", "report failed: " + e);
		}
		// Listeners run on this connect thread while connectLock is held, not on the main thread.
		getInstance().readyEvent.fireEvent(new EventObject(getInstance()));
	}

	/**
	 * Sends body as UTF-8 JSON and returns the whole answer. Waits 15 s to connect and 30 s per
	 * read. getInputStream throws for an HTTP status of 400 or above, so the caller sees an
	 * exception.
	 */
	private static String post(String url, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			answer.write(buffer, 0, n);
		}
		in.close();
		return answer.toString("UTF-8");
	}
}
