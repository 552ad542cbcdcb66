/*
 * Hosts a hidden, JavaScript-enabled WebView that loads a push-server page and turns the page's
 * calls to pushNotify on the object exposed as lcwx into events for listeners added with
 * AddPushListener. Each JSON string is passed to the thread whose Handler init created and fired
 * as the source of an EventObject. A load error schedules one reload five minutes later, skipped
 * if a page has since finished loading without error.
 */
package com.velbetia.ad.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velbetia.ad.event.SimpleEvent;
import com.velbetia.ad.event.SimpleEventListener;
import com.velbetia.ad.utils.AdTimer;

import java.util.EventObject;
import java.util.TimerTask;

/**
 * 消息推送 View, 通过接收消息事件进行推送通知.
 *
 */
public class PushView extends RelativeLayout {

    /**
     * True once a page finishes without a preceding error; it gates the delayed reload.
     */
    private boolean isReady = false;
    /** Set by a load error, so that the error page that finishes next does not count as ready. */
    private boolean loadFailed = false;
    private WebView mWebView;
    private Handler mHandler;
    private Context mContext;
    private SimpleEvent pushEvent;
    private String pushServerUrl;

    public PushView(Context context) {
        super(context);
        init(context);
    }

    public PushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Every constructor calls this; the null check keeps the WebView, handler and event from being
     * built twice.
     */
    private void init(Context context) {
        this.mContext = context;
        if (mWebView == null) {

            // Created without a looper argument, so it binds to the looper of the thread building
            // the view, and pushed results are delivered there.
            this.mHandler = new Handler();

            mWebView = new WebView(context);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Consumes the error flag: the error page's finish leaves ready false, and the
                    // next clean load sets it true.
                    isReady = !loadFailed;
                    loadFailed = false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // After a load error, a reload is tried once after 5 minutes unless some page
                    // has loaded without error in the meantime.
                    loadFailed = true;
                    // Five minutes is 300000 ms; each error schedules its own reload task.
                    AdTimer.schedule(new ReloadTask(), 5 * 60 * 1000);
                }

                class ReloadTask extends TimerTask {
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the handler's thread; the reload is skipped if a clean
                                // load has completed since the error.
                                if (!isReady) reload();
                            }
                        });
                    }
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = mWebView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            // Cache is bypassed so each load fetches fresh content from the push server.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void pushNotify(final String jsonResult) {
                    // JavaScript interface methods are called off the UI thread, so the result is
                    // handed to the handler before listeners run; listener exceptions are
                    // swallowed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pushEvent.fireEvent(new EventObject(jsonResult));
                            } catch (Exception e) {
                                // on pushNotify error
                            }
                        }
                    });
                }
            }, "lcwx");

            // The view stays invisible; it serves only as a channel for push messages.
            setVisibility(INVISIBLE);
            pushEvent = new SimpleEvent();
        }
    }

    /**
     * 载入网址
     *
     * @param url String 网址
     */
    public void loadUrl(String url) {
        this.pushServerUrl = url;
        // Clears the WebView cache before loading so the URL is fetched anew.
        mWebView.clearCache(true);
        mWebView.loadUrl(pushServerUrl);
    }

    public void reload() {
        mWebView.reload();
    }

    public void stop() {
        // Destroys the WebView; later loadUrl or reload calls would use a destroyed instance.
        if (mWebView != null) mWebView.destroy();
    }


    /**
     * 消息推送事件
     *
     * @param listener 消息事件对象
     * @return PushView Instance.
     */
    public PushView AddPushListener(SimpleEventListener listener) {
        // Returns this so several listeners can be chained in one expression.
        pushEvent.addEventListener(listener);
        return this;
    }
}
