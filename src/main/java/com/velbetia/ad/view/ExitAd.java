package com.velbetia.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbetia.ad.WedoManager;
import com.velbetia.ad.net.ApiClient;
import com.velbetia.ad.utils.SdkUtils;
import com.velbetia.ad.window.ScrollLayout;
import com.velbetia.ad.window.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad shown when the game ends: one page for each ad given, and a close button; closing it
 * calls LcWxExitListener.onDismiss once.
 */
public class ExitAd extends Dialog {

	public interface LcWxExitListener {
		void onDismiss();
	}

	public ExitAd(Context context) {
		// Translucent without a title, so the ad covers the game.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public void showAd(Context context, final JSONArray ads, final LcWxExitListener exitListener) {
		final ScrollLayout pages = new ScrollLayout(getContext());
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.optJSONObject(i);
			// Only images already on disk become pages; nothing is downloaded here.
			Bitmap image = ApiClient.getBitmapFormLocal(context, ad.optString("advImageURL"));
			if (image != null) {
				ImageView contentImg = new ImageView(getContext());
				contentImg.setImageBitmap(image);
				contentImg.setOnClickListener(new AdOnClickListener(context, ad, "interstitial", "2"));
				pages.addView(contentImg);
			}
		}
		pages.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int currView) {
				displayed(ads.optJSONObject(currView));
			}
		});

		ImageView closeImg = new ImageView(getContext());
		closeImg.setBackground(new BitmapDrawable(getContext().getResources(), Unit.getImageFromAssetsFile(getContext(), "close_button.png")));
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Sizes are raw pixels, not dp.
		RelativeLayout.LayoutParams closeImgLayout = new RelativeLayout.LayoutParams(60, 60);
		closeImgLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeImgLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout container = new RelativeLayout(getContext());
		container.addView(pages, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		container.addView(closeImg, closeImgLayout);
		setContentView(container);
		// Any dismissal, by the close button or the back key, calls onDismiss once.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				exitListener.onDismiss();
			}
		});
		show();
		// ScrollLayout starts on page 0 and reports only changes, so the first page is counted
		// here.
		displayed(ads.optJSONObject(0));
	}

	/**
	 * Writes into the ad object. Failures are ignored so counting never stops the dialog; a null
	 * ad is dropped by the catch.
	 */
	private void displayed(JSONObject ad) {
		try {
			ad.put("advID", ad.optString("id"));
			ad.put("from", "interstitial");
			ad.put("advType", WedoManager.INTERSTITIAL);
			SdkUtils.adDisplayed(ad);
		} catch (Exception e) {
		}
	}
}
