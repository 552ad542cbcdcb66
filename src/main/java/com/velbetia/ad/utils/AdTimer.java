package com.velbetia.ad.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one task once after a delay on a daemon timer of its own.
 */
public class AdTimer {

	private Timer timer = new Timer(true);

	/**
	 * Each call gets its own timer thread. cancel drops the task if it has not run yet. Daemon, so
	 * the process can still exit.
	 */
	public static AdTimer schedule(TimerTask task, long delay) {
		AdTimer adTimer = new AdTimer();
		adTimer.timer.schedule(task, delay);
		return adTimer;
	}

	public void cancel() {
		timer.cancel();
	}
}
