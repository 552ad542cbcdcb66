package com.velbetia.ad.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one for each page; the current page's dot has its own image.
 */
public class CustomIndicator extends LinearLayout {

	private Drawable mCurrentSrc, mOtherSrc;

	public CustomIndicator(Context context) {
		super(context);
	}

	/**
	 * Every dot but position takes mOtherSrc; a position outside the children leaves them all
	 * "other". Children must be ImageViews, as create adds.
	 */
	public void setCurrentPosition(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(i == position ? mCurrentSrc : mOtherSrc);
		}
	}

	/**
	 * Values not set stay 0 or null; count 0 gives an empty row.
	 */
	public static class Builder {
		private final Context mContext;
		private int mCount, mMargin, mImageWidth, mImageHeight;
		private Drawable mCurrentSrc, mOtherSrc;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setCount(int count) {
			mCount = count;
			return this;
		}

		public Builder setMargin(int margin) {
			mMargin = margin;
			return this;
		}

		public Builder setImageSrc(Drawable current, Drawable other) {
			mCurrentSrc = current;
			mOtherSrc = other;
			return this;
		}

		public Builder setImageWidth(int width, int height) {
			mImageWidth = width;
			mImageHeight = height;
			return this;
		}

		public CustomIndicator create() {
			CustomIndicator indicator = new CustomIndicator(mContext);
			indicator.mCurrentSrc = mCurrentSrc;
			indicator.mOtherSrc = mOtherSrc;
			for (int i = 0; i < mCount; i++) {
				LayoutParams params = new LayoutParams(mImageWidth, mImageHeight);
				// Margin on both sides, so margin 4 puts 8 px between neighbouring dots.
				params.setMargins(mMargin, 0, mMargin, 0);
				indicator.addView(new ImageView(mContext), params);
			}
			// The first dot starts as current.
			indicator.setCurrentPosition(0);
			return indicator;
		}
	}
}
