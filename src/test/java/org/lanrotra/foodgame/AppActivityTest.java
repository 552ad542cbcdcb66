package org.lanrotra.foodgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.velbetia.ad.WedoManagerCore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppActivityTest extends GameTestBase {

	@Test
	public void startRestoresPurchaseConnectsAndShowsInterstitial() throws Exception {
		// A purchase stored before start is read back into isGouMai.
		RuntimeEnvironment.getApplication().getSharedPreferences("bwjy_config", Context.MODE_PRIVATE).edit().putInt("isGouMai", 1).commit();
		AppActivity activity = startWithStoredAds();
		assertTrue(((java.util.List<?>) get(MyApplication.getInstance(), "list")).contains(activity));
		waitFor(() -> AppActivity.isGouMai == 1);
		waitFor(() -> WedoManagerCore.isUploadInfo);
		// One device post comes from the first start and one from the start as a new process.
		assertEquals(2, adService.devices.size());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void destroyedActivityLeavesTheList() throws Exception {
		ActivityController<AppActivity> started = Robolectric.buildActivity(AppActivity.class).setup();
		started.destroy();
		// Destroying the activity takes it out of the application's list.
		assertFalse(((java.util.List<?>) get(MyApplication.getInstance(), "list")).contains(started.get()));
	}

	@Test
	public void setBuyInfoStoresPurchase() throws Exception {
		startApp();
		AppActivity.setBuyInfo();
		assertEquals(1, AppActivity.isGouMai);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("bwjy_config", Context.MODE_PRIVATE).getInt("isGouMai", 0));
	}
}
