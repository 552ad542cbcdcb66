/*
 * Stand-in for China Unicom's shop SDK: only the start-up and UI switch that the game calls.
 */
package woshop.app;

import android.content.Context;

public class WoshopManager {

	private static final WoshopManager instance = new WoshopManager();
	private boolean showUI = true;

	public static WoshopManager getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	public void isShowUI(boolean show) {
		showUI = show;
	}
}
