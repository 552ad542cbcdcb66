/*
 * Stand-in for China Unicom's payment SDK: no payment is made; pay answers unpaid (flag 2) on
 * the main looper, or paid (flag 1) only after a test sets paid.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	/** Set only by a test. */
	public static boolean paid = false;

	private static final Utils instance = new Utils();

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void pay(Context context, final String paycode, final UnipayPayResultListener listener) {
		final int flag = paid ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.PayResult(paycode, flag, 0, flag == 1 ? "" : "not paid");
			}
		});
	}
}
