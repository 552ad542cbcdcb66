package com.velbetia.ad.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velbetia.ad.AdConfig;
import com.velbetia.ad.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ad images, fetched over HTTP and kept in the app's files, in the folder that AdConfig names.
 */
public class ApiClient {

	/**
	 * True when the image is on disk afterwards. It is written to ".tmp" and renamed, so an
	 * existing file is always complete and checkBitmap never sees a partial one. Any answer but
	 * 200, redirects included, returns false.
	 */
	public static boolean downloadBitmap(Context context, String url) {
		File file = getBitmapFile(context, url);
		if (file.exists()) return true;
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e("ApiClient", "image " + url + " answered " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			tmp.delete();
			Logger.e("ApiClient", "image " + url + " failed: " + e);
			return false;
		}
	}

	public static boolean checkBitmap(Context context, String url) {
		return getBitmapFile(context, url).exists();
	}

	public static Bitmap getBitmapFormLocal(Context context, String url) {
		File file = getBitmapFile(context, url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * The name is the hex of url.hashCode(): 255 gives "ff" and -1 gives "ffffffff". URLs with
	 * equal hash codes share one file.
	 */
	private static File getBitmapFile(Context context, String url) {
		File dir = new File(context.getFilesDir(), AdConfig.TEMP_STORGE_PATH_DIR_NO_SEPARATOR);
		return new File(dir, Integer.toHexString(url.hashCode()));
	}
}
