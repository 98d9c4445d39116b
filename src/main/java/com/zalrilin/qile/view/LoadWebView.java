package com.zalrilin.qile.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalrilin.qile.R;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.util.LogUtil;

/**
 * A web page shown over the game at a place and size the game gives (pixels).
 */
public class LoadWebView {
    private static final String TAG = "LoadWebView";
    private Activity mActivity;
    private View layout;
    private WebView webView;

    public LoadWebView(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows url at (x, y) with that width and height, replacing a page already shown.
     */
    public void loadWebView(String url, int x, int y, int width, int height) {
        LogUtil.i(TAG, "loadWebView : " + url);
        // Any page already shown is removed first, so at most one web view is attached.
        cleanWebView();
        layout = View.inflate(mActivity, R.layout.twzw_webview, null);
        webView = layout.findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, so back can page back through them.
        webView.setWebViewClient(new WebViewClient());
        // The decor view is a FrameLayout, so these params place the page at x, y in pixels from
        // its top-left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(layout, params);
        webView.loadUrl(url);
    }

    public void cleanWebView() {
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
            // The view is destroyed only after it has been detached from its parent, and both
            // fields are then cleared so a second call does nothing.
            webView.destroy();
            layout = null;
            webView = null;
        }
    }

    /**
     * Back goes one page back, or closes the web view when there is none; other keys are not
     * handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            cleanWebView();
            // The game activity's reference is also dropped, because back closed the page here.
            GameActivity.gameActivity.loadWebView = null;
        }
        return true;
    }
}
