/*
 * Second detail page that shows only the goods' detail web page. It sends request 3004 with the
 * goods id and, when present, the stored user's id. On success it sets the hosting activity's
 * share URL and loads detailURL into its web view, clearing the loading state only then.
 */
package com.welvozo.happy.activity.store;

import android.view.View;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:商品详情2
 *
 */

public class StoreGoodsInfo2FM extends BaseFM {

    private View mBaseView;
    private XEmbedWebView content;

    @Override
    protected void onCreateBase() {
        mBaseView = setContentView(R.layout.item_vp_store_goods_info_2);
        showLoding();
        content = (XEmbedWebView) mBaseView.findViewById(R.id.content2);
        loadDate();
    }

    /**
     * A JSONException while building the body is only logged, and the request is still sent;
     * user_id is added only for a stored user with a non-empty id.
     */
    private void loadDate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goods_id", getActivity().getIntent().getStringExtra("id"));
            User user = new Select().from(User.class).executeSingle();
            if (null != user && !Util.isEmpty(user.getUserid())) {
                jsonObject.put("user_id", user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3004, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Needs result and code both equal to 1; otherwise, or on a transport failure, the
                // failure state replaces the loading state.
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        JSONObject goodsObject = data.optJSONObject("goods");
                        ((StoreGoodsInfoUI) getActivity()).setShareUrl(goodsObject.optString("screen_url"));
                        content.loadUrl(goodsObject.optString("detailURL"));

                        dismissLoding();
                    } else {
                        showLodingFail();
                    }
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

}
