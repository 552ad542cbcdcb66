/*
 * Constants shared by the ad package: report, push and device service endpoints, relative request
 * paths, preference file and key names, and the local storage folder.
 */
package com.velbetia.ad;

public class AdConfig{

    public static final String LCWX_uninstall_ad_url="http://www.baidu.com:8888/index.php/game/uninstall";
	
	public static final String LCWX_LIBRARY_VERSION_NUMBER = "1.0.4";

	public static final String LCWX_BANNER_SERVICE_URL = "http://www.baidu.com:8890/index.php/Home/PostReport";
	public static final String LCWX_PUSH_SERVICE_URL = "http://www.baidu.com:9528/push.html";
    public static final String LCWX_DEVICE_SERVICE_URL= "http://www.baidu.com:8890/index.php/Home/PostDevice";
    /**
     * Path fragments end in "?" so callers can append query parameters directly.
     */
    public static final String LCWX_GET_AD_URL_PATH = "/ad/get?";
	
	public static final String LCWX_CONNECT_URL_PATH = "connect?";
	public static final String LCWX_DOWN_ANNOUNCE_PATH = "downed?";
	public static final String LCWX_DEVICE_PLATFORM_TYPE = "android";
	public static final String LCWX_PREFERENCE = "lcwxPreferences";

	// SharedPreferences
	public static final String CHANNELID = "channelId"; 
	public static final String FULL_SCREEN_AD = "full_screen_AD"; 
	public static final String INTERSTITIAL_AD = "Interstitial_Ad"; 

	
	// emulator specifical
	public static final String PREF_EMULATOR_DEVICE_ID = "emulator";

	// store install referral
	public static final String PREF_REFERRAL_URL = "InstallReferral";
	
	// store advertising data
	public static String TEMP_STORGE_PATH_DIR = "/lcwx/";
	/**
	 * Names the same folder as TEMP_STORGE_PATH_DIR without slashes; neither is final, so both can
	 * be reassigned at runtime.
	 */
	public static String TEMP_STORGE_PATH_DIR_NO_SEPARATOR = "lcwx";
	
	public static final String DOWNLOAD_QUEUE_CACHE_KEY = "download_queue";
	
	public static final String PREF_REFERRAL_AD_XML = "lcwx_ad_data";

}
