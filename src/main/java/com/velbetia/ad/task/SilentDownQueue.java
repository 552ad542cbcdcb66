package com.velbetia.ad.task;

import com.velbetia.ad.WedoManager;
import com.velbetia.ad.net.ApiClient;
import com.velbetia.ad.utils.Logger;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the images of stored ads in the background, one at a time.
 */
public class SilentDownQueue {

	/**
	 * queue and running are guarded by the class lock; add, start and next are all static
	 * synchronized.
	 */
	private static final LinkedList<String> queue = new LinkedList<String>();
	private static boolean running = false;

	/**
	 * @param value a JSON array of ads, as stored under key
	 */
	public static synchronized void add(String value, String key) {
		try {
			JSONArray ads = new JSONArray(value);
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.optJSONObject(i);
				String url = ad == null ? "" : ad.optString("advImageURL");
				// Skips empty URLs, ones already queued and images already on disk. A non-object
				// entry gives "" and is skipped.
				if (url.length() > 0 && !queue.contains(url) && !ApiClient.checkBitmap(WedoManager.getContext(), url)) {
					queue.add(url);
				}
			}
		} catch (Exception e) {
			Logger.d("SilentDownQueue: " + key + " holds no ads");
		}
	}

	/**
	 * At most one worker. A start while one runs does nothing; that worker also takes URLs added
	 * meanwhile.
	 */
	public static synchronized void start() {
		if (running || queue.isEmpty()) return;
		running = true;
		Thread thread = new Thread() {
			public void run() {
				String url;
				while ((url = next()) != null) {
					// A failed image is dropped; it is retried only if added again.
					ApiClient.downloadBitmap(WedoManager.getContext(), url);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static synchronized String next() {
		String url = queue.poll();
		// Cleared in the same locked step that finds the queue empty, so a later add and start
		// always gets a worker.
		if (url == null) running = false;
		return url;
	}
}
