package com.velbetia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.content.Context;
import com.velbetia.ad.utils.AdvDataStorage;
import com.velbetia.ad.utils.SdkUtils;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lanrotra.foodgame.GameTestBase;

public class StorageTest extends GameTestBase {

	static String details(JSONObject report) throws Exception {
		return report.getJSONArray("banners").getJSONObject(0).getJSONArray("details").toString();
	}

	@Test
	public void remoteConfigReadsValuesAndKeepsThem() throws Exception {
		// Name n appears twice; the first value, 7, is the one read.
		WedoManager.LoadRemoteConfig(new JSONArray("[{name:n,value:'7'},{name:s,value:x},{name:n,value:'8'}]"));
		// A new RemoteConfig reads the same values, so they are stored, not only held in memory.
		for (WedoManager.RemoteConfig c : new WedoManager.RemoteConfig[] {WedoManager.getRemoteConfig(), new WedoManager.RemoteConfig()}) {
			assertEquals("7 7 7 x", c.get("n", null) + " " + c.getInt("n") + " " + c.getLong("n") + " " + c.getString("s"));
			// A missing key gives the default for get, 0 for numbers and an empty string for
			// getString.
			assertEquals("d 0 0 ", c.get("m", "d") + " " + c.getInt("m") + " " + c.getLong("m") + " " + c.getString("m"));
		}
	}

	@Test
	public void statisticsAreStoredRebuiltReportedAndCleared() throws Exception {
		Context app = getApplication();
		AdvDataStorage.init(app);
		JSONObject ad = new JSONObject("{advID:'101',from:interstitial}");
		SdkUtils.adDisplayed(ad);
		SdkUtils.adDisplayed(ad);
		SdkUtils.adCliecked(ad);
		SdkUtils.adDownload(ad);
		SdkUtils.adInstalled(ad);
		// Two displays give showedCount 2; an interstitial is counted under advType 2.
		String counts = "[{\"advType\":2,\"showedCount\":2,\"clickedCount\":1,\"downloadCount\":1,\"hasInstalled\":2}]";
		((Map<?, ?>) get(AdvDataStorage.class, "instances")).clear();
		// With the cache cleared, init rebuilds the statistics from the preferences.
		AdvDataStorage.init(app);
		assertEquals(counts, details(AdvDataStorage.getAdvJsonObject(new JSONObject())));
		WedoManager.ConnectLcWx(app, "a", "k");
		// The connect sends the report and then empties the stored statistics.
		waitFor(() -> AdvDataStorage.getAdvJsonObject(new JSONObject()).optJSONArray("banners").length() == 0);
		assertEquals(counts, details(new JSONObject(adService.reports.get(0))));
		assertTrue(app.getSharedPreferences("advshowinfo", 0).getAll().isEmpty());
	}

	@Test
	public void statisticsUnderASuffixAreStoredAndClearedThere() throws Exception {
		Context app = getApplication();
		AdvDataStorage.init(app, "2");
		SdkUtils.adDisplayed(new JSONObject("{advID:'101',from:interstitial}"));
		// The suffix is added to the preferences file name.
		assertEquals(1, app.getSharedPreferences("advshowinfo2", 0).getAll().size());
		AdvDataStorage.clear();
		assertTrue(app.getSharedPreferences("advshowinfo2", 0).getAll().isEmpty());
	}
}
