package org.lanrotra.foodgame;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneUtils {

	/**
	 * @return 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 no SIM or another operator
	 */
	public static int getProvidersType(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager == null ? null : manager.getSimOperator();
		// The SIM operator is the mobile country code followed by the network code; 460 is
		// mainland China. Null or any other country gives 0.
		if (operator == null || !operator.startsWith("460")) return 0;
		// "46002" gives "02" and so 1. Any code not listed, three-digit ones included, gives 0.
		String mnc = operator.substring(3);
		if (mnc.equals("00") || mnc.equals("02") || mnc.equals("04") || mnc.equals("07") || mnc.equals("08")) return 1;
		if (mnc.equals("01") || mnc.equals("06") || mnc.equals("09")) return 2;
		if (mnc.equals("03") || mnc.equals("05") || mnc.equals("11")) return 3;
		return 0;
	}
}
