/*
 * Stand-in for China Mobile's base billing SDK: no payment is made; doBilling answers unpaid
 * (result 2) on the main looper, or paid (result 1) only after a test sets paid.
 */
package cn.cmgame.billing.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	/** Set only by a test. */
	public static boolean paid = false;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void doBilling(Context context, boolean isShowUI, boolean isRepeated, final String billingIndex,
			String cpParam, final IPayCallback callback) {
		final int resultCode = paid ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(resultCode, billingIndex, null);
			}
		});
	}
}
