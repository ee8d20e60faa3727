/*
 * A WebView meant to sit inside a scrolling layout: onMeasure lets its height grow with the page
 * content. init sets up the settings and a client that keeps links in this view and reports load
 * results. loadFailed is shared by the client callbacks: onPageStarted clears it, onReceivedError
 * sets it, and onPageFinished reports loadEnd only if no error came in between. init must run
 * before loading for the client to apply. The callback field is read when events fire, so
 * setUrlLoadStateListener can be called at any time.
 */
package com.telnevan.frame.widget.xwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 嵌在 ScrollView 等可滚动布局中的 WebView：高度随网页内容撑开，页面内不再单独滚动。<br/>
 * init() 打开 JavaScript 并让链接在本控件内打开；setUrlLoadStateListener 接收加载结束/失败。
 */
public class XEmbedWebView extends WebView {
	private LoadStateCallback loadStateCallback;
	/**
	 * onPageFinished also fires after a failed load, so this flag is what keeps loadEnd from
	 * following loadError.
	 */
	private boolean loadFailed;

	public XEmbedWebView(Context context) {
		super(context);
	}

	public XEmbedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the link here and returning true keeps every link inside this view.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadFailed = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadFailed = true;
				if (loadStateCallback != null) {
					loadStateCallback.loadError();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!loadFailed && loadStateCallback != null) {
					loadStateCallback.loadEnd();
				}
			}
		});
	}

	public void setUrlLoadStateListener(LoadStateCallback loadStateCallback) {
		this.loadStateCallback = loadStateCallback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，让网页全部内容参与测量
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public interface LoadStateCallback {
		void loadError();

		void loadEnd();
	}
}
