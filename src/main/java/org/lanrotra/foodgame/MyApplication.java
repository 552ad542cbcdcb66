/*
 * Application subclass that sets up native libraries and billing SDKs at process start and tracks
 * activities for a full exit. onCreate stores the singleton, loads the megjb and cgame161
 * libraries, and initializes WoshopManager and Utils before any activity can call into them.
 * Activities register and unregister themselves, and exit finishes every registered activity
 * before ending the process.
 */
package org.lanrotra.foodgame;

import android.app.Activity;
import android.app.Application;

import com.unicom.dcLoader.Utils;

import java.util.LinkedList;
import java.util.List;

import woshop.app.WoshopManager;

public class MyApplication extends Application {

	/**
	 * Activities registered through addActivity, in the order added. exit walks this list.
	 */
	private List<Activity> list = new LinkedList<Activity>();
	
	private static MyApplication instance;
	
	public static final int ShuaNet = 1;
	public static final int FourNet = 1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so getInstance returns this object once onCreate has started.
		// Before that it returns null.
		instance =this;
		
		System.loadLibrary("megjb");
		System.loadLibrary("cgame161");
		
		// FourNet is the constant 1, so this initialization always runs.
		if (FourNet == 1) {
			WoshopManager.getInstance().init(this);
			// The listener passed at init does nothing. Purchase results are handled by the
			// listener given to each Utils.pay call.
			Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener(){
				@Override
				public void PayResult(String paycode, int flag, int flag2,
						String error) {}
			});
		}
	}
	
	public static MyApplication getInstance(){
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		list.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes only the first matching entry, so an activity added twice stays in the list
		// once.
		list.remove(activity);
	}

	/**
	 * Finishes every tracked activity, then ends the process with exit code 0.
	 */
	public void exit() {
		for (Activity activity : list) {
			activity.finish();
		}
		System.exit(0);
	}
}
