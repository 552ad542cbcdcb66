/*
 * Stand-in for China Telecom's payment SDK: only the UI switch that the game sets.
 */
package cn.egame.terminal.paysdk;

public class EgamePay {

	private static boolean showUI = true;

	public static void setShowUI(boolean show) {
		showUI = show;
	}
}
