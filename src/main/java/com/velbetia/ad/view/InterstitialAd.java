/*
 * Builds and shows ad dialogs in two modes. The theme constructor keeps the interstitial ads whose
 * image is already stored locally and starts background downloads for the rest. It lays the kept
 * ads out as swipeable pages in a sized window, with a dot indicator, a close button on each page
 * and a timer that advances pages. The width/height constructor shows one full-screen ad, picked
 * in turn through a static index, and reveals its close button after two seconds. Both post show()
 * to the main-thread handler once content is set, and report impressions through
 * SdkUtils.adDisplayed after adding advID, from and advType to the ad's JSON.
 */
package com.velbetia.ad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbetia.ad.WedoManager;
import com.velbetia.ad.net.ApiClient;
import com.velbetia.ad.utils.AdTimer;
import com.velbetia.ad.utils.Logger;
import com.velbetia.ad.utils.SdkUtils;
import com.velbetia.ad.window.CustomIndicator;
import com.velbetia.ad.window.ScrollLayout;
import com.velbetia.ad.window.Unit;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class InterstitialAd extends Dialog {

    private Context mContext;
    /**
     * Page container of the interstitial mode; stays null in full-screen mode, which the timer
     * task checks before advancing.
     */
    private ScrollLayout curPage;
    /**
     * Sizes derived from the shorter screen side in initScrollLayoutDialog; they are zero until
     * that runs, so buildDot and the page margin depend on it running first.
     */
    private double mPaddingGap, mItemWidth;
    private int mDisplayWidth, mDisplayHeight;
    /**
     * Seconds between automatic page changes, read from remote config; a missing or non-positive
     * value falls back to 20.
     */
    private long fullSlideInterval, slideInterval;

    /**
     * Interstitial mode: shows the dialog only when at least one ad's image is already cached;
     * otherwise it only starts downloads so that a later construction can find them.
     */
    public InterstitialAd(Context context, int theme) {
        super(context, theme);
        mContext = context;
        slideInterval = WedoManager.getRemoteConfig().getLong("intersitialSlideInterval");
        if (slideInterval <= 0) slideInterval = 20;//默认20s
        try {
            final JSONArray interstitalArray = new JSONArray();
            final JSONArray array = SdkUtils.getAdvData(WedoManager.INTERSTITIAL);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    final String advImageURL = jsonObject.optString("advImageURL");
                    // Ads with an empty image URL are neither shown nor downloaded.
                    if (!TextUtils.isEmpty(advImageURL) && ApiClient.checkBitmap(context, advImageURL)) interstitalArray.put(jsonObject);
                    else if (!TextUtils.isEmpty(advImageURL)) {
                        // Daemon threads fetch missing images in the background; they do not keep
                        // the process alive and their result is not used by this instance.
                        Thread t = new Thread() {
                            public void run() {
                                ApiClient.downloadBitmap(mContext, advImageURL);
                            }
                        };
                        t.setDaemon(true);
                        t.start();
                    }
                }
            }
            // With nothing cached, no content is set and show() is never posted, so the dialog
            // stays hidden.
            if (interstitalArray.length() > 0) {
                showScrollLayout(interstitalArray);
                mHandler.post(mUpdateResults);
            }
        } catch (Exception e) {
            Logger.e("插屏构建异常" + e.getMessage());
        }
    }

    /**
     * Static handler on the main looper, so show() always runs on the UI thread whatever thread
     * builds the dialog.
     */
    final static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted rather than called directly, so show() runs after the constructor has returned;
     * failures while showing are logged instead of thrown.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            try {
                InterstitialAd.this.show();
            } catch (Exception ex) {
                Logger.e("插屏显示异常" + ex.getMessage());
            }
        }
    };

    /**
     * Shared across instances so that successive full-screen dialogs rotate through the ads: with
     * 3 ads, instances show index 0, 1, 2, then wrap to 0.
     */
    static int curFullPage = 0;
    /**
     * Full-screen mode: the context must be an Activity because it is cast to become the owner;
     * width and height size the ad image in pixels.
     */
    public InterstitialAd(final Context context, final int width, final int height) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setOwnerActivity((Activity) context);
        mContext = context;
        fullSlideInterval = WedoManager.getRemoteConfig().getLong("fullscreenSlideInterval");
        if (fullSlideInterval <= 0) fullSlideInterval = 20;//默认20s

        try {
            JSONArray array = SdkUtils.getAdvData(WedoManager.FULLSCREEN);
            if (array == null || array.length() == 0) this.dismiss();
            // Wraps the shared index when the ad list shrank or the last ad was shown.
            if(curFullPage >= array.length()) curFullPage = 0;
            // Post-increment: the ad at the current index is used and the next instance moves on
            // to the following one.
            final JSONObject jsonObject = array.optJSONObject(curFullPage++);
            if (jsonObject != null) {
                final String advImageURL = jsonObject.optString("advImageURL");
                // An uncached or empty image starts a download and returns with no content, so
                // this instance is never shown and the ad's turn is used up.
                if (TextUtils.isEmpty(advImageURL) || !ApiClient.checkBitmap(context, advImageURL)) {
                    Thread t = new Thread() {
                        public void run() {
                            ApiClient.downloadBitmap(mContext, advImageURL);
                        }
                    };
                    t.setDaemon(true);
                    t.start();
                    return;
                }
            }
            // A null bitmap here skips the whole layout, show and impression; failures anywhere
            // are caught and logged as missing full-screen data.
            Bitmap bitmapImage = ApiClient.getBitmapFormLocal(mContext, jsonObject.optString("advImageURL"));
            if (bitmapImage != null) {
                ImageView contentImg = new ImageView(getContext());
                contentImg.setImageBitmap(bitmapImage);// 主图片设置
                contentImg.setId(1789535533);
                contentImg.setScaleType(ImageView.ScaleType.FIT_XY);
                contentImg.setOnClickListener(new AdOnClickListener(mContext, jsonObject, "fullscreen", "4"));
                RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(width,
                        height);
                RelativeLayout.LayoutParams closeImgLayout = null;
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // Uses the shorter screen side, so the close button size does not change with
                // orientation.
                screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

                // 确定关闭按钮大小
                if (screenWidth < 350)
                    closeImgLayout = new RelativeLayout.LayoutParams(30, 30);
                else
                if (screenWidth < 500)
                    closeImgLayout = new RelativeLayout.LayoutParams(45, 45);
                else {
                    // Close button is 30 px below 350, 45 px below 500, else one twelfth of the
                    // side: 1080 gives 90 px.
                    int closeSize = screenWidth / 12;
                    closeImgLayout = new RelativeLayout.LayoutParams(closeSize, closeSize);
                }
                // Pins the close button to the top-right corner of the image through the id given
                // to it above.
                closeImgLayout.addRule(RelativeLayout.ALIGN_TOP, contentImg.getId());
                closeImgLayout.addRule(RelativeLayout.ALIGN_RIGHT, contentImg.getId());
                final ImageView closeImg = new ImageView(getContext());
                Drawable drawable2 = new BitmapDrawable(getContext().getResources(), Unit.getImageFromAssetsFile(getContext(), "close_button.png"));
                if (Unit.THIS_SDK < 16) {
                    closeImg.setBackgroundDrawable(drawable2);
                } else {
                    closeImg.setBackground(drawable2);
                }
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         InterstitialAd.this.dismiss();
                    }
                });

                RelativeLayout container = new RelativeLayout(getContext());
                container.addView(contentImg, contentLayout);// 主显示
                container.addView(closeImg, closeImgLayout);// 关闭按钮
                setContentView(container);
                // Hidden at first; the timer below reveals it after 2000 ms so the ad cannot be
                // closed at once.
                closeImg.setVisibility(View.GONE);
                Timer closeTimer = new Timer();// 创建计时器
                // The timer thread cannot touch views, so the visibility change is posted to the
                // main looper and the timer is then cancelled to end its thread after one run.
                closeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        android.os.Handler mHandle = new android.os.Handler(Looper.getMainLooper());
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                closeImg.setVisibility(View.VISIBLE);// 2s后关闭显示出来
                            }
                        });
                        closeTimer.cancel(); // ends the timer's thread
                    }
                }, 1000 * 2);

                mHandler.post(mUpdateResults);

                // Marks the JSON object itself as the displayed full-screen ad before reporting
                // it; the same object is also held by the click listener.
                jsonObject.put("advID", jsonObject.optString("id"));
                jsonObject.put("from", "fullscreen");
                jsonObject.put("advType", WedoManager.FULLSCREEN);
                SdkUtils.adDisplayed(jsonObject);
            }
        } catch (Exception e) {
            Logger.e("无全屏数据，暂时无法显示全屏广告");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Besides closing, cancels and clears the page timer so no more page changes are posted for a
     * closed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mDotView != null) mDotView.destroyDrawingCache();
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * Restarts the countdown: any pending timer is cancelled first, so each page change starts a
     * fresh full interval.
     */
    private void setScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        // Interval is converted to milliseconds: the default 20 s becomes 20000.
        scrollTimer = AdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                android.os.Handler mHandle = new android.os.Handler(Looper.getMainLooper());
                mHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (curPage != null && curPage.getChildCount() > 0) {
                            int page = curPage.getCurScreen();
                            page++;
                            // Advances one page and wraps: with 3 pages, page 2 goes to page 0.
                            curPage.setToScreen(page % curPage.getChildCount());
                        }
                    }
                });
            }
        }, slideInterval * 1000);
    }
    /**
     * Sets up the paged interstitial window for the given ads; an empty or null array only logs
     * and returns.
     */
    public void showScrollLayout(final JSONArray array) {
        if (array == null || array.length() == 0) {
            Logger.e("暂无插屏数据，无法显示");
            return;
        }

        // Must come first: it computes mPaddingGap and mItemWidth, which the margin and buildDot
        // use.
        initScrollLayoutDialog();// 初始化对话框
        curPage = new ScrollLayout(getContext());// 创建布局
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The cast applies before the division: a gap of 54.0 gives a top margin of 13 px.
        scrollLayoutParams.setMargins(0, (int) mPaddingGap / 4, 0, 0);

        // 换页监听事件
        curPage.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
            public void OnViewChange(int currView) {
                if (mDotView != null)
                    mDotView.setCurrentPosition(currView);
                // Records an impression for the ad that the page shown holds; a missing page or JSON
                // errors are ignored.
                try {
                    final JSONObject jsonObj = (JSONObject) curPage.getChildAt(currView).getTag();
                    jsonObj.put("advID", jsonObj.optString("id"));
                    jsonObj.put("from", "interstitial");
                    jsonObj.put("advType", WedoManager.INTERSTITIAL);
                    SdkUtils.adDisplayed(jsonObj);
                } catch (Exception e1) {
                }
                // Each page change, manual or automatic, restarts the timer so the new page stays
                // for the full interval.
                setScrollTimer();
            }
        });

        // Creates mDotViewGroupLayout, which is added to the container just below, so this call
        // has to come before that.
        buildDot(array.length());
        // 设置主显示界面，关闭按钮，显示滚点
        final RelativeLayout container = new RelativeLayout(getContext());
        container.addView(curPage, scrollLayoutParams);
        setContentView(container);

        RelativeLayout.LayoutParams closeImgLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 50);
        closeImgLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Indicator row is 50 px high, spans the width and sits at the bottom over the pages.
        container.addView(mDotViewGroupLayout, closeImgLayout);

        for (int i = 0; i < array.length(); i++) {
            final View view = getInterstitialAdView(array.optJSONObject(i), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Ads whose bitmap cannot be loaded add no page, so each page keeps its ad as its tag;
            // the dot count still follows the array.
            if (view != null) {
                view.setTag(array.optJSONObject(i));
                curPage.addView(view);
            }
        }

        //统计第一条广告
        try {
            // Reports the first page's ad at setup; later pages report through the change
            // listener. With no pages, getChildAt returns null and the exception is swallowed.
            final JSONObject jsonObj = (JSONObject) curPage.getChildAt(0).getTag();
            jsonObj.put("advID", jsonObj.optString("id"));
            jsonObj.put("from", "interstitial");
            jsonObj.put("advType", WedoManager.INTERSTITIAL);
            SdkUtils.adDisplayed(jsonObj);
        } catch (Exception e1) {
        }
        setScrollTimer();
    }



    /**
     * 修改插屏大小
     * @param width
     * @param height
     */
    private void setLayout(final double width, final double height) {
        // Doubles are truncated toward zero when cast to window pixels.
        getWindow().setLayout((int) (width), (int) (height));
    }
    /**
     * 初始化插屏，默认大小
     */
    private void setupWindowParams() {
        WindowManager wManager = getWindow().getWindowManager();

        int W = wManager.getDefaultDisplay().getWidth();
        int H = wManager.getDefaultDisplay().getHeight();
        // Width comes from the shorter side so the window keeps its shape in either orientation.
        double width = W <= H ? W : H;
        double height = W >= H ? W : H;
        width = width * 0.8;
        // Height depends only on width: the terms sum to about 1.1469 times it, so a 1080x1920
        // display gives width 864 and height 990.
        height = width + width / 4 - width / 4 / 4 + width / 4 / 2 - width / 4 / 10 - width / 4 / 4 -width / 4 / 4 + width / 4 / 16 - width / 4 / 4 / 2;
        setLayout(width, height);
    }

    /**
     * 滚点
     * @param count
     */
    private void buildDot(int count) {
        // Row height is mPaddingGap, a twentieth of the shorter side: 54 px at 1080.
        mDotViewGroupLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams mRelativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mPaddingGap);// mPaddingGap=mItemWidth/4
        mDotViewGroupLayout.setLayoutParams(mRelativeParams);

        // One dot per ad in the array, each half the padding gap square: 27 px at 1080, 4 px
        // apart.
        mDotView = new CustomIndicator.Builder(getContext()).setCount(count).setMargin(4)// 滚动设置
                .setImageSrc(
                        new BitmapDrawable(getContext().getResources(), Unit.getImageFromAssetsFile(getContext(), "dgp1.png")),
                        new BitmapDrawable(getContext().getResources(), Unit.getImageFromAssetsFile(getContext(), "dgp2.png")))
                .setImageWidth((int) mPaddingGap / 2, (int) mPaddingGap / 2).create();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) mPaddingGap / 2);
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mDotView.setLayoutParams(params);
        mDotView.setOrientation(LinearLayout.HORIZONTAL);
        mDotViewGroupLayout.addView(mDotView);
    }

    /**
     * 构建界面
     * @param jsonObject
     * @param width
     * @param height
     * @return
     */
    private View getInterstitialAdView(final JSONObject jsonObject, int width, int height) {
        // Returns null when the ad's image cannot be read from local storage; the caller then adds
        // no page for it.
        RelativeLayout layout = null;
        //写入布局内容
        Bitmap bitmapImage = ApiClient.getBitmapFormLocal(mContext, jsonObject.optString("advImageURL"));

        RelativeLayout.LayoutParams contentLayout, closeImgLayout;
        if (bitmapImage != null) {
            ImageView contentImg = new ImageView(getContext());
            contentImg.setDrawingCacheEnabled(true);
            BitmapDrawable bmd = new BitmapDrawable(bitmapImage);
            contentImg.setImageDrawable(bmd);
            contentImg.setId(1789535533);
            contentImg.setOnClickListener(new AdOnClickListener(mContext, jsonObject, "interstitial", "2"));

            contentLayout = new RelativeLayout.LayoutParams(width, height);
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
            // Both branches compute the same size: 80% of the shorter side, or 70% above 690 px,
            // with height scaled to keep the image's aspect ratio.
            if (bitmapImage.getHeight() >= bitmapImage.getWidth()) {
                // Integer arithmetic in this order: a 600x900 image on a 1080 side gives 1080*7/10
                // = 756 by 900*1080/600*7/10 = 1134.
                contentLayout = new RelativeLayout.LayoutParams(screenWidth * 4 / 5, bitmapImage.getHeight() * screenWidth / bitmapImage.getWidth() * 4 / 5);
                if(screenWidth > 690)
                    contentLayout = new RelativeLayout.LayoutParams(screenWidth * 7 / 10, bitmapImage.getHeight() * screenWidth / bitmapImage.getWidth() * 7 / 10);
            } else {
                contentLayout = new RelativeLayout.LayoutParams(screenWidth * 4 / 5, bitmapImage.getHeight() * screenWidth / bitmapImage.getWidth() * 4 / 5);
                if(screenWidth > 690)
                    contentLayout = new RelativeLayout.LayoutParams(screenWidth * 7 / 10, bitmapImage.getHeight() * screenWidth / bitmapImage.getWidth() * 7 / 10);
            }
            contentLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

            // 确定关闭按钮大小
            if (screenWidth < 350) {
                closeImgLayout = new RelativeLayout.LayoutParams(30, 30);
            } else if (screenWidth < 500) {
                closeImgLayout = new RelativeLayout.LayoutParams(45, 45);
            } else {
                int closeSize = screenWidth / 12;
                closeImgLayout = new RelativeLayout.LayoutParams(closeSize, closeSize);
            }
            closeImgLayout.addRule(RelativeLayout.ALIGN_TOP, contentImg.getId());
            closeImgLayout.addRule(RelativeLayout.ALIGN_RIGHT, contentImg.getId());
            ImageView closeImg = new ImageView(getContext());
            closeImg.setDrawingCacheEnabled(true);
            Drawable drawable = new BitmapDrawable(getContext().getResources(), Unit.getImageFromAssetsFile(getContext(), "close_button.png"));
            if (Unit.THIS_SDK < 16) {
                closeImg.setBackgroundDrawable(drawable);
            } else {
                closeImg.setBackground(drawable);
            }
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAd.this.dismiss();
                }
            });

            layout = new RelativeLayout(getContext());
            // A 10 px right margin keeps the image off the page edge.
            contentLayout.setMargins(0, 0, 10, 0);
            layout.addView(contentImg, contentLayout);
            layout.addView(closeImg, closeImgLayout);
        }

        return layout;
    }
    // 设置dialog
    private void initScrollLayoutDialog() {
        // Reads the display through the application context, independent of the dialog window.
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        mDisplayWidth = width <= height ? width : height;
        mDisplayHeight = width >= height ? width : height;

        // Item width is a fifth of 80% of the shorter side, and the gap a quarter of that: 1080
        // gives 216 and 54.
        mItemWidth = mDisplayWidth * 0.8 / 4;
        mPaddingGap = mItemWidth / 4;

        setupWindowParams();
    }

    // 界面滚点
    private AdTimer scrollTimer;

    /**
     * Indicator kept so page changes can move the highlighted dot and dismiss can release its
     * drawing cache.
     */
    private CustomIndicator mDotView;
    private RelativeLayout mDotViewGroupLayout;

}
