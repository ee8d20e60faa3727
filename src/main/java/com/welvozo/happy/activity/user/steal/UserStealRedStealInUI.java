/*
 * Runs one steal attempt and shows its outcome. A looping animation plays while endpoint 4011 is
 * called with the target's ids from the launch extras. Server code 1 swaps to the success panel
 * with a far-to-near animation and the bonus amount; any other code shows the server's message in
 * a toast and closes. Every exit goes through close(), which returns result 3 with the server code
 * added to the launching intent.
 */
package com.welvozo.happy.activity.user.steal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.toast.BaseToast;
import com.welvozo.happy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStealRedStealInUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.stealIn)
    LinearLayout stealIn;
    @ViewInject(R.id.stealSuccess)
    LinearLayout stealSuccess;

    @ViewInject(R.id.close)
    ImageView close;
    @ViewInject(R.id.close1)
    ImageView close1;
    @ViewInject(R.id.headIcon)
    SimpleDraweeView headIcon;
    @ViewInject(R.id.headName)
    TextView headName;
    @ViewInject(R.id.money)
    TextView money;

    @ViewInject(R.id.view)
    LinearLayout view;

    /**
     * Server code from the steal reply, sent back by close(); stays 0 unless a reply with result 1
     * arrives.
     */
    int code = 0;

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.ui_user_stealred_steal_in);

        stealIn.setVisibility(View.VISIBLE);
        // The stealing panel repeats its animation while the request is in flight; stealSuccess
        // stays hidden until code 1.
        stealIn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a_user_stealred_stealin_repeat));
        stealSuccess.setVisibility(View.GONE);

        view.setOnClickListener(this);
        close.setOnClickListener(this);
        close1.setOnClickListener(this);
        BaseImage.getInstance().load(getIntent().getStringExtra("headIcon"), headIcon);
        headName.setText(getIntent().getStringExtra("headName"));
        steal();
    }

    public void steal() {
        JSONObject dataBody = new JSONObject();
        try {
            // A missing extra leaves that key out of the body, since JSONObject.put with a null
            // value removes the key.
            dataBody.put("stealUserId", getIntent().getStringExtra("userid"));
            dataBody.put("peopleId", getIntent().getStringExtra("peopleId"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        BaseHttp.getInstance().write(null, 4011, dataBody, new HttpCallBack() {
            @Override
            public void onSuccess(final JSONObject addressdata) {
                // When result is not 1 nothing changes: the animation keeps running and code keeps
                // its previous value.
                if (1 == addressdata.optInt("result")) {
                    JSONObject body = addressdata.optJSONObject("data");
                    // Stored before the branch, so a refused attempt's code also reaches the
                    // caller.
                    code = body.optInt("code");
                    if (1 == body.optInt("code")) {
                        stealIn.setVisibility(View.GONE);
                        stealSuccess.setVisibility(View.VISIBLE);
                        stealSuccess.startAnimation(AnimationUtils.loadAnimation(UserStealRedStealInUI.this, R.anim.a_user_stealred_stealin_far_to_near));
                        money.setText(body.optString("bonus"));
                    } else {
                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
                                .setMsg(R.id.content, body.optString("msg"))
                                .show();
                        // A refusal closes at once, returning result 3 with the refusal code.
                        close();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                close();
                break;
            case R.id.close1:
                close();
                break;
        }
    }

    public void close() {
        // Reuses the launching intent as the result data, so the caller gets its own extras back
        // plus "code".
        Intent intent = getIntent();
        intent.putExtra("code", code);
        setResult(3, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back also goes through close(), so a result is set even when the user dismisses the
            // screen early.
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
