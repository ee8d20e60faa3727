/*
 * Shows the participation rules in a WebView panel that slides in and loads the "url" extra once
 * the slide finishes. The "agreeFlag" extra picks the mode: a user who already takes part sees a
 * stop button, and anyone else sees an agreement toggle and a join button. Submit returns result 2
 * with agreeFlag false to stop, or result 1 with the current toggle to join. Close, a tap on the
 * blank area and the back key all finish without setting a result, with transitions turned off.
 */
package com.welvozo.happy.activity.user.steal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.widget.xloading.ProgressWheel;

public class UserStealRedRuleUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.blank)
    TextView blank;

    @ViewInject(R.id.view)
    LinearLayout view;

    @ViewInject(R.id.layout)
    LinearLayout layout;

    @ViewInject(R.id.close)
    ImageView close;

    @ViewInject(R.id.agree)
    TextView agree;

    @ViewInject(R.id.content)
    WebView content;

    @ViewInject(R.id.submit)
    Button submit;

    @ViewInject(R.id.contentProgressBar)
    ProgressWheel contentProgressBar;

    /**
     * Agreement toggle, starting true; true goes with the base_radio_down icon and false with
     * base_radio_up. It is only returned when the screen was opened without a true "agreeFlag"
     * extra.
     */
    private boolean agreeFlag = true;

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.ui_user_stealred_rule);
        blank.setOnClickListener(this);
        close.setOnClickListener(this);
        agree.setOnClickListener(this);
        submit.setOnClickListener(this);

        WebSettings webSettings = content.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存不加载
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Keeps link navigation inside this WebView and handles the end of a page load and load
        // errors.
        content.setWebViewClient(new webViewClient());
        content.setHorizontalScrollBarEnabled(false);
        content.setVerticalScrollBarEnabled(false);

        // The launch extra defaults to false. True hides the toggle and turns submit into a red
        // stop button; false shows the toggle and a join button.
        if (getIntent().getBooleanExtra("agreeFlag", false)) {
            agree.setVisibility(View.GONE);
            submit.setBackgroundResource(R.drawable.comn_button_red_select);
            submit.setText("停止参与(限周一)");
        } else {
            agree.setVisibility(View.VISIBLE);
            submit.setBackgroundResource(R.drawable.base_button_select);
            submit.setText("立即去偷");
        }

        // The URL is requested only when the slide-in animation on layout ends, so loading starts
        // after the panel is in place.
        Animation animation = AnimationUtils.loadAnimation(UserStealRedRuleUI.this, R.anim.t_comn_bottom_to_origin_500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content.loadUrl(getIntent().getStringExtra("url"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and blank finish with transitions disabled and never call setResult, so the
            // caller receives no data.
            case R.id.close:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.blank:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.agree:
                if (agreeFlag) {
                    agreeFlag = false;
                    agree.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_up, 0, 0, 0);
                } else {
                    agreeFlag = true;
                    agree.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_down, 0, 0, 0);
                }
                break;
            case R.id.submit:
                Intent intent = new Intent();
                // Reads the launch extra again rather than the field. An existing participant gets
                // result 2 with agreeFlag false; otherwise result 1 carries the toggle as it is
                // now.
                if (getIntent().getBooleanExtra("agreeFlag", false)) {
                    intent.putExtra("agreeFlag", false);
                    setResult(2, intent);
                } else {
                    intent.putExtra("agreeFlag", agreeFlag);
                    setResult(1, intent);
                }
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress wheel is hidden when any page finishes, including the bundled error
            // page.
            contentProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the view switches to the error page bundled in assets.
            content.loadUrl("file:///android_asset/errorpage/error.html");
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
