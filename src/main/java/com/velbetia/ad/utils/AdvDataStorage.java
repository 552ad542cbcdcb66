package com.velbetia.ad.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvDataStorage {
	private static final String ADVSHOWINFO = "advshowinfo";
	private static Context mContext;
	private static String mAppend = "";
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
	private static HashMap<String, HashMap<String, AdvDataStorage>> instances = new HashMap<String, HashMap<String, AdvDataStorage>>();
	private String advID;
	private String timeStr;
	private HashMap<Integer, AdvStatistics> statis;
	public static void init(Context context) 
	{ 
		init(context, "");
	}
	
	/**
	 * 初始化并从存储中重建广告信息
	 * @param context
	 * @param append
	 */
	public static void init(Context context, String append)
	{
		mContext = context;
		mAppend = append;
		SaveData sd = new SaveData(context, ADVSHOWINFO + append);
		try {
			for (Map.Entry<String, ?> info : sd.sp.getAll().entrySet()) {
				String arr[] = info.getKey().split("_");
				String advID = arr[0];
				int advType = Integer.valueOf(arr[1]);
				String infoStr = info.getValue().toString();
				JSONObject jo = new JSONObject(infoStr);
				String timeStr = jo.getString("time");
				if (!instances.containsKey(timeStr)) {
					instances.put(timeStr, new HashMap<String, AdvDataStorage>());
				}
				HashMap<String, AdvDataStorage> listAdvData = instances.get(timeStr);
				if (!listAdvData.containsKey(advID)) {
					AdvDataStorage advData = new AdvDataStorage(advID, timeStr);
					listAdvData.put(advID, advData);
				}
				AdvStatistics ass = listAdvData.get(advID).get(advType);
				ass.showedCount = jo.getInt("showedCount");
				ass.clickedCount = jo.getInt("clickedCount");
				ass.hasInstalled = jo.getInt("hasInstalled");
				ass.downloadCount = jo.getInt("downloadCount");
				
			}
		} catch (Exception e) {
			Logger.e("AdvDataStorage", e.getMessage());
		}
	}
	public synchronized static AdvDataStorage get(String advID) {
		String timeStr = format.format(System.currentTimeMillis());
		if (!instances.containsKey(timeStr)) {
			HashMap<String, AdvDataStorage> listAdvData =  new HashMap<String, AdvDataStorage>();
			instances.put(timeStr, listAdvData);
		}
		HashMap<String, AdvDataStorage> listAdvData = instances.get(timeStr);
		if (!listAdvData.containsKey(advID)) {
			AdvDataStorage advData = new AdvDataStorage(advID, timeStr);
			listAdvData.put(advID, advData);
		}
		return listAdvData.get(advID);
	}
	
	public synchronized static JSONObject getAdvJsonObject(JSONObject jo) {
		try {
			JSONArray banners = new JSONArray();
			for (String tmpTimeStr:instances.keySet()) {
				Date d = format.parse(tmpTimeStr);
				long timeStamp = d.getTime()/1000;
				HashMap<String, AdvDataStorage> listAdvData = instances.get(tmpTimeStr);
				for (AdvDataStorage ads: listAdvData.values()) {
					JSONObject adv = new JSONObject();
					adv.put("advID", ads.advID);
					adv.put("reportTime", timeStamp);
					JSONArray details = new JSONArray();
					for(AdvStatistics as: ads.statis.values()) {
						details.put(as.toJSONObject());
					}
					adv.put("details", details);
					banners.put(adv);
				}
			}
			jo.put("banners", banners);
		} catch (Exception e) {
			
		}
		return jo;
	}
	
	public static void clear() {
		try {
			synchronized (AdvDataStorage.class) {
				instances.clear();
				new SaveData(mContext, ADVSHOWINFO + mAppend).clear();
			}
		} catch (Exception ex) {
			Logger.e("清空广告信息缓存出错" + ex.getStackTrace());
		}
	}
	
	public AdvDataStorage(String advid, String timeStr) {
		this.advID = advid;
		this.timeStr = timeStr;
		this.statis =  new HashMap<Integer, AdvDataStorage.AdvStatistics>();
	}
	
	public synchronized void setClicked(int advType){
		this.get(advType).clickedCount++;
		this.save(advType);
	}
	
	public synchronized void setShowed(int advType) {
		this.get(advType).showedCount++;
		this.save(advType);
	}
	
	public synchronized void setDownload(int advType) {
		this.get(advType).downloadCount++;
		this.save(advType);
	}
	
	public synchronized void setInstalled(int advType, int installType) {
		int currentValue = this.get(advType).hasInstalled;
		if (installType > currentValue) {
			this.get(advType).hasInstalled = installType;
			this.save(advType);
		}
	}
	
	private AdvStatistics get(int advType) {
		synchronized (AdvDataStorage.class) {
			if (!statis.containsKey(advType)) {
				statis.put(advType, new AdvStatistics(advType, 0, 0, 0, 0));
			}
			return statis.get(advType);
		}
	}
	
	private void save(int advType) {
		try {
			synchronized (AdvDataStorage.class) {
				String infoKey = String.format("%s_%s",this.advID, advType);
				JSONObject jo = get(advType).toJSONObject();
				jo.remove("advType");
				jo.put("time", this.timeStr);
				String infoStr = jo.toString();
				new SaveData(mContext, ADVSHOWINFO + mAppend).putValue(infoKey, infoStr);
			}
		} catch (Exception e) {
		}
	}
	private class AdvStatistics {
		public int advType;
		public int showedCount;
		public int clickedCount;
		public int downloadCount;
		public int hasInstalled;
		
		public AdvStatistics(int advType, int showedCount, int clickedCount, int downloadCount, int hasInstalled) {
			this.advType = advType;
			this.showedCount = showedCount;
			this.clickedCount = clickedCount;
			this.downloadCount = downloadCount;
			this.hasInstalled = hasInstalled;
		}
		
		public JSONObject toJSONObject() throws JSONException {
			JSONObject adv = new JSONObject();
			adv.put("advType", this.advType);
			adv.put("showedCount", this.showedCount);
			adv.put("clickedCount", this.clickedCount);
			adv.put("downloadCount", this.downloadCount);
			adv.put("hasInstalled", this.hasInstalled);
			return adv;
		}
	}
}
