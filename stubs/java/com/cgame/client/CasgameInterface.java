/*
 * Stand-in for the carriers' order SDK: no order is placed; each call sends the Handler it is
 * given an empty message, handled on that Handler's looper, whose what field is 1 (unpaid), or 0
 * (paid) only after a test sets paid.
 */
package com.cgame.client;

import android.app.Activity;
import android.os.Handler;

public class CasgameInterface {

	/** Set only by a test. */
	public static boolean paid = false;

	public static void order(Activity activity, int price, Handler handler, String extra) {
		handler.sendEmptyMessage(paid ? 0 : 1);
	}

	public static void orderView(Activity activity, String goodName, int price, String gameName, String companyName,
			String phone, Handler handler, int a, int b, int c, int d, int e, int f) {
		handler.sendEmptyMessage(paid ? 0 : 1);
	}
}
