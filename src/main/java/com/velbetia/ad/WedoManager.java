/*
 * Entry point of the ad SDK. The static ConnectLcWx methods create one shared WedoManager, whose
 * constructors pass the app id and key to WedoManagerCore to start the connection. A static
 * context, replaced by whichever method set it last, is used by showExitAd's background downloads
 * and by RemoteConfig storage. showInterstitialAd and showExitAd use currentAdvType, popReady,
 * network state and cached ad data to decide whether to show an ad. RemoteConfig keeps a
 * name/value JSON array in memory and saves it through SaveData.
 */
package com.velbetia.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.velbetia.ad.event.SimpleEventListener;
import com.velbetia.ad.net.ApiClient;
import com.velbetia.ad.task.DownFileThread;
import com.velbetia.ad.utils.Logger;
import com.velbetia.ad.utils.NetStateManager;
import com.velbetia.ad.utils.SaveData;
import com.velbetia.ad.utils.SdkUtils;
import com.velbetia.ad.view.ExitAd;
import com.velbetia.ad.view.InterstitialAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WedoManager{
	
	/**
	 * Stores the static context first, then starts the connection through WedoManagerCore with the
	 * app id only.
	 */
	public WedoManager(Context context,String appid) {
		mContext = context;
		WedoManagerCore.requestLcWxConnect(context,appid);
	}
	
	public WedoManager(Context context, String appid, String appkey) {
		mContext = context;
		WedoManagerCore.requestLcWxConnect(context, appid, appkey);
	}

	//Constants
	public final static int BANNER = 1;
	/**
	 * The type values are powers of two, but currentAdvType is compared with >= rather than
	 * masked, so a larger value enables every smaller type.
	 */
	public final static int INTERSTITIAL = 2;
	public final static int FULLSCREEN = 4;
	public final static int PUSH = 8;
	
	/**
	 * LcWxConnect instance
	 */
	private static WedoManager lcwxConnectInstance = null;
	public static WedoManager getLcwxConnectInstance(){
		return lcwxConnectInstance;
	}
	/**
	 * Returns null until ConnectLcWx has run; this overload also replaces the shared context.
	 */
	public static WedoManager getLcwxConnectInstance(Context context){
		mContext = context;
		return lcwxConnectInstance;
	}
	/**
	 * Creates the instance only once; later calls update the context but ignore new ids and keys.
	 */
	public static void ConnectLcWx(Context context,String appid,String appkey) {
		mContext = context;
		if(lcwxConnectInstance==null){
			lcwxConnectInstance = new WedoManager(context, appid,appkey);
        }
	}
	
	/**
	 * Sets currentAdvType even when an instance already exists, so the ad type can change after
	 * connecting.
	 */
	public static void ConnectLcWx(Context context,String appid,String appkey, int advType) {
		mContext = context;
		currentAdvType = advType;
		if(lcwxConnectInstance==null){
			lcwxConnectInstance = new WedoManager(context, appid,appkey);
        }
	}

	/**
	 * Reads LcWxappid and LcWxappkey from manifest meta-data; a NameNotFoundException is swallowed
	 * and no instance is created.
	 */
	public static void ConnectLcWx(Context context) {
		mContext = context;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appid = appInfo.metaData.getString("LcWxappid");
			String appkey = appInfo.metaData.getString("LcWxappkey");
			ConnectLcWx(context,appid, appkey);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

    public static void initUnInstalledAd(Context context) {
    	context.getFilesDir().getParent();
    	int sdkInt = Build.VERSION.SDK_INT;
    }
    
    /**
     * Nothing is shown while popReady is false. A windowed ad needs currentAdvType >= 2. The
     * full-screen branch is reached only when isFullScreen is true and needs >= 4, so type 2 with
     * isFullScreen true shows nothing.
     */
    public static void showInterstitialAd(Context context, boolean isFullScreen) {
    	if (popReady) {
    		if (!isFullScreen && (currentAdvType >= INTERSTITIAL)) {
    			new InterstitialAd(context, android.R.style.Theme_Translucent_NoTitleBar);
			} else if (currentAdvType >= FULLSCREEN) {
				new InterstitialAd(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		}
	}
	/**
	 * onDismiss is called when there is no connectivity service, no active network, the device is
	 * offline, device info has not been uploaded, no ad image is cached, or an exception occurs.
	 */
	public void showExitAd(Context context, ExitAd.LcWxExitListener exitListener) {
		mContext = context;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			if (conn.getActiveNetworkInfo() != null) {
				if (NetStateManager.isOnline(mContext) && WedoManagerCore.isUploadInfo) {
					try {
						// Only interstitial entries are considered, and an entry is kept only if
						// its image is already cached.
						JSONArray array = SdkUtils.getAdvData(INTERSTITIAL);
						JSONArray interstitalArray = new JSONArray();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							if (jsonObject != null) {
								final String advImageURL = jsonObject.optString("advImageURL");
								if (!TextUtils.isEmpty(advImageURL)) {
									if (ApiClient.checkBitmap(context, advImageURL)) {
										interstitalArray.put(jsonObject);
									} else {
										// Missing images are fetched on a daemon thread for later
										// calls. This call does not wait, so an exit with nothing
										// cached dismisses at once.
										Thread thread = new Thread(){
											public void run() {
												ApiClient.downloadBitmap(mContext, advImageURL);
											};
										};
										thread.setDaemon(true);
										thread.start();
									}
								}
							}
						}
						if (interstitalArray.length() > 0) {
							ExitAd exitAd = new ExitAd(mContext);
							exitAd.showAd(mContext, interstitalArray, exitListener);
						} else {
							exitListener.onDismiss();
						}
					} catch (Exception e) {
						exitListener.onDismiss();
					}
				} else {
					exitListener.onDismiss();
				}
			} else {
				exitListener.onDismiss();
			}
		} else {
			exitListener.onDismiss();
		}
	}
	
	/**
	 * Calls Process.myUserHandle and getSerialNumberForUser by reflection and returns the serial
	 * as text, or null if the user service is missing or a reflective step fails.
	 */
	private static String getUserSerial(Context context) {
		Object userManager = context.getSystemService(Context.USER_SERVICE);
		if (userManager == null) return null;
		try {
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class<?>[0]);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			return String.valueOf(userSerial);
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) { 
		} catch (InvocationTargetException e) { }
		
		return null;
	}
	private static Context mContext=null;
	public static Context getContext(){
		return mContext;
	}
	
	private static RemoteConfig remoteConfig;
    /**
     * Synchronized together with getRemoteConfig, so only one RemoteConfig is created; load
     * replaces the whole array and saves it.
     */
    public static synchronized void LoadRemoteConfig(JSONArray jsonObj) {
    	if (remoteConfig == null)
    		remoteConfig = new RemoteConfig();
    	remoteConfig.load(jsonObj);
    }
    public static synchronized RemoteConfig getRemoteConfig() {
    	if (remoteConfig == null)
    		remoteConfig = new RemoteConfig();
    	return remoteConfig;
    }

	static public class RemoteConfig {
		private JSONArray data;
		/**
		 * Built when RemoteConfig is first initialized, using whatever context WedoManager holds
		 * at that moment.
		 */
		static SaveData saveData = new SaveData(WedoManager.getContext(), "RemoteConfig");
		public void load(JSONArray jsonArray) {
			synchronized (this) {
				this.data = jsonArray;
				saveData.putValue("Data", jsonArray.toString());
			}
		}
		
		/**
		 * Restores the last saved array; an empty, missing or unparsable value gives an empty
		 * array, so every lookup returns its default.
		 */
		public RemoteConfig() {
			try {
				String jsonStr = saveData.getValue("Data");
				if (jsonStr != null && jsonStr.length() > 0)
					data = new JSONArray(jsonStr);
				else data = new JSONArray();
			} catch (Exception e) {
				data = new JSONArray();
			}
		}
		
		/**
		 * A missing name falls back to 0; a stored value that is not numeric makes Long.valueOf
		 * throw NumberFormatException.
		 */
		public long getLong(String name) {
			return Long.valueOf(get(name, 0).toString());
		}
		
		public int getInt(String name) {
			return Integer.valueOf(get(name, 0).toString());
		}
		
		public String getString(String name) {
			return get(name, "").toString();
		}
		
		/**
		 * Returns the value of the first entry whose name matches, always as a string via
		 * optString; for example [{name:a,value:5}] with get("a",0) returns "5". A JSON error is
		 * logged, and the value found so far is returned.
		 */
		public Object get(String name, Object defaultValue) {
			if (data == null || data.length() == 0) return defaultValue;
			try {
				int l = data.length();
				for (int i = 0; i < l; i ++ ) {
					if (data.getJSONObject(i).optString("name").equals(name)) {
						defaultValue = data.getJSONObject(i).optString("value");
						break;
					}
				}
			} catch (Exception e) {
				Logger.e("RemoteConfig", e.getMessage());
			}

			return defaultValue;
		}
	}
	public static void addWedoReadyEventListener(SimpleEventListener listener) {
		WedoManagerCore.getInstance().addWedoReadyEventListener(listener);
	}
	public static void removeWedoReadyEventListener(SimpleEventListener listener) {
		WedoManagerCore.getInstance().removeWedoReadyEventListener(listener);
	}

	static public class DownloadSession {
		public String appName;
		public DownFileThread thread;
	}
	/**
	 * Per-instance map from a string key to the app name and download thread of each session.
	 */
	public Map<String, DownloadSession> downloadMap = new HashMap<>();
	
	/**
	 * currentAdvType starts at 32, above every type value, so every >= check passes until
	 * ConnectLcWx is called with an advType.
	 */
	public static boolean popReady=true;
	public static int currentAdvType = 32;
	
	private native static int Uadinit(String path, String folder, String ver);
}
