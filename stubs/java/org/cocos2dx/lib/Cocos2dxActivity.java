/*
 * Stand-in for the Cocos2d-x engine's activity: it only creates and shows the game's
 * Cocos2dxGLSurfaceView; no engine, renderer or Lua runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
