/*
 * Keeps one purchase flag in the private "bwjy_config" preferences and copies it into
 * AppActivity.isGouMai. init must run first, and setGouMai calls it itself when no editor exists
 * yet.
 */
package com.ed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.lanrotra.foodgame.AppActivity;

public class Ed_Shared {

	private static SharedPreferences sharedPreferences;
	
	private static SharedPreferences.Editor editor;
	
	private static boolean isInited = false;
	
	public static void init(Activity act,final int value){
		if (!isInited) {
			sharedPreferences = act.getSharedPreferences("bwjy_config", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			isInited = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// This read runs on a background thread, so AppActivity.isGouMai keeps its
						// old value until it finishes; value is used only when no flag is stored.
						AppActivity.isGouMai = sharedPreferences.getInt("isGouMai", value);
					} catch (Exception e) {
					}
				}
			}).start();

		}
	}
	
	public static void setGouMai(Activity act,int t){
		if (editor == null) {
			init(act, t);
		}
		editor.putInt("isGouMai", t);
		editor.commit();
	}
}
