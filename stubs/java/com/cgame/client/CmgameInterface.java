/*
 * Stand-in for the China Mobile game SDK's start-up call; it starts nothing.
 */
package com.cgame.client;

import android.app.Activity;

public class CmgameInterface {

	public static void initCmgame(Activity activity, boolean showUI) {
	}
}
