package org.lanrotra.foodgame;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.velbetia.ad.view.ExitAd;
import java.security.Permission;
import org.junit.Test;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;

public class ExitTest extends GameTestBase {

	@DoNotInstrument // instrumented, its checks would recurse
	static class NoExit extends SecurityManager {
		boolean asked;

		/**
		 * Allows everything else, so installing the manager and the rest of the test still work.
		 */
		public void checkPermission(Permission p) {}

		/**
		 * System.exit lands here; throwing keeps the test JVM alive and records the call.
		 */
		public void checkExit(int status) {
			asked = true;
			throw new SecurityException();
		}
	}

	@Test
	public void backKeyShowsExitAdWhoseCloseExits() throws Exception {
		AppActivity a = startWithStoredAds();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitAd);
		NoExit guard = new NoExit();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(guard);
		try {
			((ViewGroup) ((ViewGroup) exit.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
			idle();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(guard.asked);
		// The close also finishes the activity.
		assertTrue(a.isFinishing());
	}
}
