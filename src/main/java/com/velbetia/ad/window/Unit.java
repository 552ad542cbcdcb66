package com.velbetia.ad.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.InputStream;

public class Unit {

	/**
	 * The platform API level, fixed when the class loads.
	 */
	public static final int THIS_SDK = Build.VERSION.SDK_INT;

	/**
	 * @return the asset decoded, or null when it is missing
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			return image;
		} catch (Exception e) {
			return null;
		}
	}
}
