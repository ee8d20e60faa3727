/*
 * Shows a web page on a screen reached through the router, with the base screen's loading, failure
 * and retry states around it. onCreateBase reads the extras, sets up the WebView and its clients,
 * then calls load. load shows the loading state and starts the request, or shows failure at once
 * when no url was passed. A clean finish hides the loading state; an error switches to failure
 * with retry, and retrying calls load again. Back steps through the WebView's history before
 * leaving the screen.
 */
package com.telnevan.frame.widget.xwebview;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnevan.frame.R;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * 网页页面<br/>
 * Intent 参数：url 要打开的地址；title 标题（可选，不传时用网页自己的标题）。<br/>
 * http/https 链接在本页打开，其他协议（tel:、第三方应用）交给系统。
 */
@Route(path = "/comn/XWebViewActivity")
public class XWebViewActivity extends BaseUI {
	private WebView webView;
	private String url;
	private boolean fixedTitle;
	private boolean loadFailed;

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.base_ui_xwebview);
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// An empty title counts as none, so the page's own title fills the bar through
		// onReceivedTitle.
		fixedTitle = title != null && title.length() > 0;
		getTitleView().setContent(fixedTitle ? title : "");

		webView = (WebView) findViewById(R.id.base_xwebview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Other schemes go to an installed app through ACTION_VIEW and are dropped when no
				// activity can handle them; returning true stops the WebView from loading them
				// itself.
				if (link.startsWith("http://") || link.startsWith("https://")) {
					view.loadUrl(link);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				loadFailed = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadFailed = true;
				showLodingFailCall();
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				// onPageFinished also fires after an error, so the failure view is left up unless
				// the load succeeded.
				if (!loadFailed) {
					dismissLoding();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (!fixedTitle && pageTitle != null) {
					getTitleView().setContent(pageTitle);
				}
			}
		});
		load();
	}

	private void load() {
		if (url == null || url.length() == 0) {
			showLodingFail();
			return;
		}
		showLoding();
		webView.loadUrl(url);
	}

	/**
	 * 加载失败后点击重试
	 */
	@Override
	protected void showLodingFailCallMethod() {
		load();
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
