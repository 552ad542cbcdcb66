package com.velbetia.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import com.velbetia.ad.utils.PhoneUtil;
import com.velbetia.ad.utils.SdkUtils;
import org.junit.Test;
import org.lanrotra.foodgame.GameTestBase;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

public class PhoneFactsTest extends GameTestBase {

	@Test
	public void phoneAndPackageFacts() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("1000001", SdkUtils.getChannelId(app));
		assertTrue(SdkUtils.checkWhetherExists(app, app.getPackageName()) && PhoneUtil.checkWhetherExists(app, app.getPackageName()));
		assertFalse(SdkUtils.checkWhetherExists(app, "com.example.missing") || PhoneUtil.checkWhetherExists(app, "com.example.missing"));
		// The apk the build packs passes; a png does not.
		assertTrue(SdkUtils.checkApkIntegrity(app, "target/android/ad.apk"));
		assertFalse(SdkUtils.checkApkIntegrity(app, "stubs/adservice/ad.png"));
		GsmCellLocation cell = new GsmCellLocation();
		// Lac 7 and cid 42, checked below.
		cell.setLacAndCid(7, 42);
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		// A GSM network type, to match the GsmCellLocation given.
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		phone.setCellLocation(cell);
		assertEquals(42, PhoneUtil.getCellID(app));
		assertEquals(7, PhoneUtil.getLac(app));
	}
}
