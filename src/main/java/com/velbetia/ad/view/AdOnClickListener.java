package com.velbetia.ad.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velbetia.ad.utils.Logger;
import com.velbetia.ad.utils.SdkUtils;

import org.json.JSONObject;

/**
 * A click on an ad: counted, then the advertised app is opened when installed, else downloaded.
 */
public class AdOnClickListener implements View.OnClickListener {

	private Context mContext;
	private JSONObject mAd;
	private String mFrom;
	private String mAdvType;

	public AdOnClickListener(Context context, JSONObject ad, String from, String advType) {
		mContext = context;
		mAd = ad;
		mFrom = from;
		mAdvType = advType;
	}

	@Override
	public void onClick(View v) {
		// Writes advID, from and advType into the ad object itself, so it keeps them afterwards. A
		// non-numeric advType throws before anything is counted or opened.
		try {
			mAd.put("advID", mAd.optString("id"));
			mAd.put("from", mFrom);
			mAd.put("advType", Integer.valueOf(mAdvType));
			SdkUtils.adCliecked(mAd);
			String packageName = mAd.optString("advPackageName");
			// Opens only when the package is installed and has a launch intent; otherwise, an
			// empty package name included, it downloads.
			Intent launch = TextUtils.isEmpty(packageName) || !SdkUtils.checkWhetherExists(mContext, packageName)
					? null : mContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null) {
				// Needed because mContext need not be an activity.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(launch);
			} else {
				SdkUtils.downFile(mContext, mAd.optString("advDownURL"), packageName, mAd.optString("id"),
						mAd.optString("advName"), mAd.optString("trackId"), mFrom);
			}
		} catch (Exception e) {
			Logger.e("AdOnClickListener", "click failed: " + e);
		}
	}
}
