package com.velbetia.ad.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velbetia.ad.AdConfig;
import com.velbetia.ad.WedoManager;
import com.velbetia.ad.utils.Logger;
import com.velbetia.ad.utils.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads an advertised app into the app's storage, showing its progress as a notification
 * unless silent, then counts the download and opens the installer.
 */
public class DownFileThread extends Thread {

	private Context mContext;
	private String mUrl, mAppName, mTrackId, mFrom;
	private int mAdvertiseId;
	private volatile boolean mSilent;
	private volatile boolean mFinished = false;
	private volatile int mProgress = 0;
	private File mFile;

	public DownFileThread(Context context, String url, int advertiseId, String appName, String packageName,
			String trackId, String from, Boolean silent) {
		mContext = context.getApplicationContext();
		mUrl = url;
		mAdvertiseId = advertiseId;
		mAppName = appName;
		mTrackId = trackId;
		mFrom = from;
		mSilent = silent;
		// Named by ad id, so ad 101 is stored as "101.apk" in the AdConfig folder of external app
		// files.
		mFile = new File(new File(mContext.getExternalFilesDir(null), AdConfig.TEMP_STORGE_PATH_DIR_NO_SEPARATOR), advertiseId + ".apk");
	}

	@Override
	public void run() {
		// Order: download to ".tmp", rename, check the APK, then count and open the installer. On
		// any failure both files go, the downloadMap entry is removed so a later click can start
		// again, and the notification is cancelled.
		boolean ok = false;
		File tmp = new File(mFile.getPath() + ".tmp");
		try {
			mFile.getParentFile().mkdirs();
			showProgress();
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("answered " + conn.getResponseCode());
			long length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					// Percent of Content-Length: 4,096 of 16,384 bytes gives 25. With no length
					// (-1) it stays 0. The notification is reposted only when the whole percent
					// changes.
					int progress = length > 0 ? (int) (done * 100 / length) : 0;
					if (progress != mProgress) {
						mProgress = progress;
						showProgress();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			ok = tmp.renameTo(mFile) && SdkUtils.checkApkIntegrity(mContext, mFile.getPath());
		} catch (Exception e) {
			Logger.e("DownFileThread", mUrl + " failed: " + e);
		}
		if (!ok) {
			tmp.delete();
			mFile.delete();
			WedoManager.getLcwxConnectInstance().downloadMap.remove(String.valueOf(mAdvertiseId));
			getNotificationManager().cancel(mAdvertiseId);
			return;
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("advID", String.valueOf(mAdvertiseId));
			jo.put("from", mFrom);
			jo.put("trackId", mTrackId);
			// A failed count is ignored; the installer still opens.
			SdkUtils.adDownload(jo);
		} catch (Exception e) {
		}
		// Set before the installer opens, so a later show() opens the installer instead of
		// reposting progress.
		mFinished = true;
		getNotificationManager().cancel(mAdvertiseId);
		if (!mSilent) openInstaller();
	}

	/**
	 * Brings the download to the front unless silent: its notification while it runs, the
	 * installer once the file is there.
	 */
	public void show(Boolean silent) {
		// Stored first so the rest of run follows it: silent hides further progress and the
		// installer; non-silent shows both.
		mSilent = silent;
		if (silent) return;
		if (mFinished) openInstaller();
		else showProgress();
	}

	/**
	 * Posted under mAdvertiseId, so each update replaces the last and cancel(mAdvertiseId) removes
	 * it. Ongoing, so it cannot be swiped away.
	 */
	private void showProgress() {
		if (mSilent) return;
		Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(mAppName)
				.setContentText(mProgress + "%")
				.setProgress(100, mProgress, false)
				.setOngoing(true)
				.build();
		getNotificationManager().notify(mAdvertiseId, notification);
	}

	private void openInstaller() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
		// Needed because mContext is the application context, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
