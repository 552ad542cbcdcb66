package com.velbetia.ad.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velbetia.ad.WedoManager;
import com.velbetia.ad.task.DownFileThread;
import com.velbetia.ad.task.SilentDownQueue;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkUtils {
	
	public static String getChannelId(Context context){   
        String appId = "";    
        try {       
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = String.valueOf(appInfo.metaData.getInt("channelId"));
            if (appId == null || appId.length() < 7)
            	appId = "9999999";
        } catch (Exception e) { 
        	appId = "9999999";
        } 
        return appId;
    }
    
    
    public static boolean checkApkIntegrity(Context context, String filePath){
    	try{
    		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);   
    		return (info != null);
    	}
    	catch(Exception ex){
    		return false;
    	}
    }
    
    public static boolean checkWhetherExists(Context context, String packagename){
    	PackageInfo packageInfo = null;
    	try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

    	boolean returnValue;
    	if (packageInfo == null) {
    		returnValue = false;
    	} else {
    		returnValue = true;
    	}
    	return returnValue;
    }
    
    public synchronized static void adDisplayed(JSONObject jsonObject) {
    	
		int advType = jsonObject.optInt("advType", 0);
		if (advType == 0)
		{
			String from = jsonObject.optString("from", "banner");
			advType = getAdvTypeByFrom(from);
		}
		
		try {
			String advId = jsonObject.getString("advID");
			Logger.d("显示上报" + advId + "_" + advType);
			AdvDataStorage.get(advId).setShowed(advType);
		} catch (Exception ex) {
		}
	}
	
	public synchronized static void adCliecked(JSONObject jsonObject) {
		int advType = jsonObject.optInt("advType", 0);
		if (advType == 0)
		{
			String from = jsonObject.optString("from", "banner");
			advType = getAdvTypeByFrom(from);
		}
		
		try {
			String advId = jsonObject.getString("advID");
			
			AdvDataStorage.get(advId).setClicked(advType);
		} catch (Exception ex) {
		}
	}
	
	public synchronized static void adDownload(JSONObject jsonObject) {
		int advType = jsonObject.optInt("advType", 0);
		if (advType == 0)
		{
			String from = jsonObject.optString("from", "banner");
			advType = getAdvTypeByFrom(from);
		}
		try {
			String advId = jsonObject.getString("advID");
			AdvDataStorage.get(advId).setDownload(advType);
		} catch (Exception ex) {
		}
	}
	
	public synchronized static void adInstalled(JSONObject jsonObject) {
		int advType = jsonObject.optInt("advType", 0);
		if (advType == 0) {
			String from = jsonObject.optString("from", "banner");
			advType = getAdvTypeByFrom(from);
		}
		
		int installType = jsonObject.optInt("installType", 2);
		try {
			String advId = jsonObject.getString("advID");
			AdvDataStorage.get(advId).setInstalled(advType, installType);
		} catch (Exception ex) {
		}
	}
	
	private static int getAdvTypeByFrom(String from) {
		int advType = WedoManager.BANNER;
		
		from = from.toLowerCase();
		if (from.equals("interstitial")) {
			advType = WedoManager.INTERSTITIAL;
		} else if (from.equals("fullscreen")) {
			advType = WedoManager.FULLSCREEN;
		} else if (from.equals("push")) {
			advType = WedoManager.PUSH;
		}
		return advType;
	}
    
    
    public static WedoManager.DownloadSession downFile(Context context, String url,String mPackageName
			,String advertiseId ,String appName,String mtrackId, String from, Boolean silent) {
		WedoManager.DownloadSession ds = null;
		try {
			if (!WedoManager.getLcwxConnectInstance().downloadMap
					.containsKey(advertiseId)) {
				ds = new WedoManager.DownloadSession();
				ds.appName = appName;
				ds.thread = new DownFileThread(context, url, Integer.valueOf(advertiseId),
						appName, mPackageName, mtrackId, from, silent);
				ds.thread.start();
				WedoManager.getLcwxConnectInstance().downloadMap.put(
						advertiseId, ds);
			} else {
				ds = WedoManager.getLcwxConnectInstance().downloadMap
						.get(advertiseId);
				ds.thread.show(silent);
			}
		} catch (Exception ex) {
			Logger.e("downFile", "启动下载失败");
			ds = null;
		}
		return ds;
	}
    
    public static WedoManager.DownloadSession downFile(Context context, String url,String mPackageName
			,String advertiseId ,String appName,String mtrackId, String from) {
		return downFile(context, url, mPackageName, advertiseId, appName, mtrackId, from, false);
	}
    
    public static void saveAdvData(String advData)
	{
		if (WedoManager.currentAdvType != 0)
		{
			if (advData == null || advData.length() == 0)
				return;
			try
			{
				JSONObject jsonObj = new JSONObject(advData);
				SaveData data = new SaveData(WedoManager.getContext(), "BANNER_INFO");
				data.clear();
				WedoManager.popReady = false;
				
				Iterator<String> keys = jsonObj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = jsonObj.optString(key);
					
					if (key.equals("interstitial") && value.length() > 0)
					{
						WedoManager.popReady = true;
					}
					data.putValue(key, value);
					
					SilentDownQueue.add(value, key);
				}
				
				SilentDownQueue.start();
			}
			catch(Exception ex) {
				Logger.e("saveAdvData", ex.getMessage());
			}
		}
	}
	
	public static JSONArray getAdvData(int advType)
	{
		JSONArray advData = null;
		if (advType <= 0)
			advData = new JSONArray();
		else
		{
			String advKey = "banner";
			switch (advType)
			{
			case WedoManager.BANNER:
				advKey = "banner";
				break;
			case WedoManager.INTERSTITIAL:
				advKey = "interstitial";
				break;
			case WedoManager.FULLSCREEN:
				advKey = "fullscreen";
				break;
			default:
				return new JSONArray();
			}
			SaveData data = new SaveData(WedoManager.getContext(), "BANNER_INFO");
			String value = data.getValue(advKey);
			if (value == null)
				advData = new JSONArray();
			else
			{
				try
				{
					advData = new JSONArray(value);
				}
				catch(Exception ex)
				{
					advData = new JSONArray();
				}
			}
		}
		return advData;
	}
	
	public static String getUrl(String str) {
		String a = "a";
		String d = "d";
		str = str
				.replace("www", a + d)
				.replace("baidu", "wedo8");
		return str;
	}
}
