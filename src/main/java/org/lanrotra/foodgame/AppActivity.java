package org.lanrotra.foodgame;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ed.Ed_Shared;
import com.velbetia.ad.WedoManager;
import com.velbetia.ad.event.SimpleEventListener;
import com.velbetia.ad.view.ExitAd;

import java.util.EventObject;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	public static AppActivity app;
	public static Context context;
	public static final Object obj = new Object();
	/** 1 once a purchase ran; restored by Ed_Shared.init */
	public static int isGouMai = 0;
	/** 1: the China Mobile base SDK is in use */
	public static int isJiDi = 1;
	public static int isJiDiHeiBai = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Held statically; setBuyInfo uses app, so onCreate must run before it.
		app = this;
		context = this;
		MyApplication.getInstance().addActivity(this);
		Ed_Shared.init(this, 0);
		// Added before ConnectLcWx so a quick connect still reaches it. Ready fires on the connect
		// thread, hence runOnUiThread for the dialog.
		WedoManager.addWedoReadyEventListener(new SimpleEventListener() {
			@Override
			public void onEvent(EventObject event) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WedoManager.showInterstitialAd(AppActivity.this, false);
					}
				});
			}
		});
		WedoManager.ConnectLcWx(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always shows the exit ad, and the app exits only from its onDismiss. Returning true
		// stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WedoManager.getLcwxConnectInstance().showExitAd(this, new ExitAd.LcWxExitListener() {
				@Override
				public void onDismiss() {
					MyApplication.getInstance().exit();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void setBuyInfo() {
		isGouMai = 1;
		Ed_Shared.setGouMai(app, 1);
	}
}
