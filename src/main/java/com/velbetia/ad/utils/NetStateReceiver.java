package com.velbetia.ad.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

public class NetStateReceiver extends BroadcastReceiver {

	public NetStateReceiver() {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Boolean flag = NetStateManager.updateNetwork(context);
			if(!flag) {
				NetStateManager.CUR_NETSTATE = NetStateManager.NetState.NOWAY;
			}
			else {
				NetStateManager.fire(new NetStateManager.NetChangedEventObject(NetStateManager.CUR_NETSTATE));
			}
		}catch(Exception ex) {}
	}

}
