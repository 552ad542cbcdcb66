package org.lanrotra.foodgame;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import cn.cmgame.billing.api.GameInterface;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelperTest extends GameTestBase {

	// Lua calls Helper on the GL thread, which has no looper.
	private static void gl(Runnable call) throws Exception {
		// runAsync runs on a pool thread without a looper; get rethrows failures, so assertions
		// inside still fail the test.
		CompletableFuture.runAsync(call).get();
	}

	private static void sim(AppActivity a, String operator) {
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	private static void pay(AppActivity a, String operator, int f) throws Exception {
		sim(a, operator);
		// Reset so that waiting on the flag waits for this payment.
		AppActivity.isGouMai = AppActivity.isJiDiHeiBai = 0;
		ShadowToast.reset();
		gl(() -> Helper.pay(a, "13", f));
		waitFor(() -> AppActivity.isGouMai == 1);
	}

	@Test
	public void systemRuntimeReachesLua() throws Exception {
		startApp();
		gl(() -> Helper.getSystemRuntime(5));
		// Lua receives the runtime first, then the release.
		assertTrue(lua().get(0).matches("function 5: \\d+"));
		assertEquals("release 5", lua().get(1));
	}

	@Test
	public void payCodesAndPrices() throws Exception {
		startApp();
		gl(() -> {
			assertEquals("001", Helper.jicode("12"));
			assertEquals("012", Helper.jicode("24"));
			assertEquals(1000, Helper.jifunmoney(19));
		});
	}

	@Test
	public void firstPackNeedsNoBilling() throws Exception {
		AppActivity a = startApp();
		gl(() -> Helper.pay(a, "12", 7));
		// pay posts its Lua calls to the main looper, so nothing arrives before idle.
		assertTrue(lua().isEmpty());
		idle();
		assertEquals(asList("function 7: 12", "release 7"), lua());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void unpaidOnEachCarrier() throws Exception {
		AppActivity a = startApp();
		// The first three operators set isJiDiHeiBai to 1; the last leaves it at 0.
		String[] operators = {"46000", "46001", "46003", "31026"};
		for (int f = 0; f < 4; f++) {
			pay(a, operators[f], f);
			assertTrue(lua().containsAll(asList("function " + f + ": 0", "release " + f)));
			// Each unpaid carrier shows the same failure toast.
			assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
			assertEquals(f < 3 ? 1 : 0, AppActivity.isJiDiHeiBai);
		}
		// The loading dialog was shown during payment and is closed afterwards.
		assertTrue(ShadowDialog.getShownDialogs().contains(Helper.loadingDialog));
		assertFalse(Helper.loadingDialog.isShowing());
	}

	@Test
	public void unknownItemWithoutCarrierFails() throws Exception {
		AppActivity a = startApp();
		sim(a, "");
		ShadowToast.reset();
		gl(() -> Helper.pay(a, "99", 4));
		idle();
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
		assertTrue(lua().isEmpty());
	}

	@Test
	public void paidBillingGivesItem() throws Exception {
		AppActivity a = startApp();
		GameInterface.paid = true;
		pay(a, "46000", 9);
		assertTrue(lua().containsAll(asList("function 9: 13", "release 9")));
		assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void providersTypeByMnc() throws Exception {
		AppActivity a = startApp();
		// Each entry is "operator:expected type", so "46002:1" expects 1 and the empty operator
		// expects 0.
		for (String c : "46002:1 46004:1 46007:1 46008:1 46006:2 46009:2 46005:3 46011:3 46010:0 :0".split(" ")) {
			sim(a, c.substring(0, c.indexOf(':')));
			// The entry itself is the message, so a failure names it.
			assertEquals(c, c.charAt(c.length() - 1) - '0', TelephoneUtils.getProvidersType(a));
		}
	}

	@Test
	public void luaPushes() throws Exception {
		startApp();
		gl(() -> {
			Helper.getItems("a");
			Helper.setShowActivity("1");
			Helper.setShowMoney(1, 2);
			Helper.setShowMoney(3);
			Helper.setDrop(4, 5);
			Helper.setDrop(6);
			Helper.setShowBuyImg(7, 8);
			Helper.setShowBuyImg(9);
		});
		assertTrue(lua().isEmpty());
		idle();
		// Two-argument calls give a function and release pair, and one-argument calls give a
		// global.
		assertEquals(asList("global getItems: a", "global setShowActivity: 1", "function 1: 2", "release 1", "global setShowMoney: 3",
				"function 4: 5", "release 4", "global setDrop: 6", "function 7: 8", "release 7", "global setShowBuyImg: 9"), lua());
	}
}
