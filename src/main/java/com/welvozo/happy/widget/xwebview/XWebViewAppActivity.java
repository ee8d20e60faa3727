/*
 * Sets up one WebView in onCreateBase and keeps it in a field so that onKeyDown can walk back
 * through its history. JavaScript and DOM storage are turned on, and every link is loaded into the
 * same view. A missing url extra leaves the view empty.
 */
package com.welvozo.happy.widget.xwebview;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

/**
 * 应用内网页：打开 extra "url" 指定的页面（页内链接仍在本页打开），标题取 extra "title"；
 * 返回键先在网页历史中后退
 */
public class XWebViewAppActivity extends BaseUI {

    private WebView webView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_xwebview_app);
        String title = getIntent().getStringExtra("title");
        getTitleView().setContent(title == null ? "" : title);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps the navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers a key press before the view is set. With no history left, the
        // press falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
