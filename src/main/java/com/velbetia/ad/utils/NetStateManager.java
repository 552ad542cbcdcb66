package com.velbetia.ad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velbetia.ad.event.SimpleEvent;
import com.velbetia.ad.event.SimpleEventListener;

import java.util.EventObject;

public class NetStateManager {

	public enum NetState {
		NOWAY, WIFI, MOBILE
	}

	/**
	 * NOWAY until updateNetwork first runs.
	 */
	public static NetState CUR_NETSTATE = NetState.NOWAY;

	private static final SimpleEvent netChangedEvent = new SimpleEvent();

	/**
	 * The source is the NetState, which WedoManagerCore's listener compares with NOWAY.
	 */
	public static class NetChangedEventObject extends EventObject {
		public NetChangedEventObject(NetState state) {
			super(state);
		}
	}

	/**
	 * Sets CUR_NETSTATE from the active network.
	 * @return whether the device is connected
	 */
	public static boolean updateNetwork(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn == null ? null : conn.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			CUR_NETSTATE = NetState.NOWAY;
			return false;
		}
		// Any connected type but Wi-Fi, Ethernet included, counts as MOBILE.
		CUR_NETSTATE = info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE;
		return true;
	}

	/**
	 * Also refreshes CUR_NETSTATE as a side effect.
	 */
	public static boolean isOnline(Context context) {
		return updateNetwork(context);
	}

	public static void addEventListener(SimpleEventListener listener) {
		netChangedEvent.addEventListener(listener);
	}

	/**
	 * Listeners run on the caller's thread.
	 */
	public static void fire(NetChangedEventObject event) {
		netChangedEvent.fireEvent(event);
	}
}
