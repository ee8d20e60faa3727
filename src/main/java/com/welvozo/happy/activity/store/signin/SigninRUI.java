/*
 * Lists the goods the current user can sign in for and lets them sign in per item. The
 * AbsRecyclerViewUI base drives loading: setHttpPort and setHttpParams define the request,
 * handleHttpData turns the reply into SingninGoods and bindItemData draws each row. Tapping a
 * row's button sends a write to 4100 with the user and item id. On success it patches that item in
 * the adapter, refreshes the share button, and either opens SigninAdUI with the ad payload or
 * shows an alert. The injected user is read by both requests. The share view's visibility and
 * clickability are changed by data handling, failure handling and updShare.
 */
package com.welvozo.happy.activity.store.signin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.comn.model.SingninGoods;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XSigninDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/store/SinginRUI")
public class SigninRUI extends AbsRecyclerViewUI<SingninGoods> {

    /**
     * Injected from the User table; both the list request and the sign-in request read its id.
     */
    @SelectTable(table = User.class)
    User user;
    XSigninDialog signinDialog;


    /**
     * Builds a new rounded rectangle each call, filled with the colour resource colorId and edged
     * with a 2-pixel white stroke, so every button gets its own drawable.
     */
    public GradientDrawable getBadgeDrawable(Context context, int colorId) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        background.setColor(ContextCompat.getColor(context, colorId));
        background.setStroke(2, ContextCompat.getColor(context, R.color.white));
        return background;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The loading state shown here is cleared in handleHttpData, or replaced by the failure
        // state in handleHttpDataFailure.
        showLoding();
        signinDialog = new XSigninDialog();
        getTitleView().setContent("签到商品");
        setLoadPattern(2);

        // The confirm button returns to the main route with "first" set to false.
        findViewById(R.id.bg_button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到首页
                ARouter.getInstance().build("/main/MainUI").withBoolean("first", false).navigation();
            }
        });

    }

    /**
     * Bound through the annotation. Whether the tap has any effect depends on the clickability set
     * in updShare.
     */
    @OnClick(R.id.share)
    public void share(View view) {
        ARouter.getInstance().build("/singin/SigninShareUI").navigation();

    }

    @Override
    protected int setLayoutId() {
        return R.layout.ui_singin_list_rv;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.item_rv_store_singin;
    }

    @Override
    protected int setHttpPort() {
        // The list request goes to port 3200; the sign-in request in SingnInOnClick uses 4100.
        return 3200;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If the put throws, the exception is only printed and an empty object is sent.
            jsonObject.put("userId", user.getUserid());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected List<SingninGoods> handleHttpData(JSONObject json) {
        // Share is made visible on every reply and hidden again below only when the reply yields
        // no items and both page values are equal.
        findViewById(R.id.share).setVisibility(View.VISIBLE);
        List<SingninGoods> datalist = new ArrayList<SingninGoods>();
        // Items are parsed only when result is above 0 and data.code is 1; otherwise an empty list
        // is returned, but loading is still dismissed.
        if (json.optInt("result") > 0) {
            JSONObject jsonData = json.optJSONObject("data");
            if (1 == jsonData.optInt("code")) {
                SingninGoods singninGoods;
                JSONArray array = jsonData.optJSONArray("signGoods");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json1 = array.optJSONObject(i);
                        singninGoods = new SingninGoods();
                        singninGoods.setNid(json1.optString("id"));
                        singninGoods.setGoodsAmount(json1.optString("goods_amount"));
                        singninGoods.setGoodsName(json1.optString("goods_name"));
                        singninGoods.setPath(json1.optString("path"));
                        singninGoods.setSignDay(json1.optString("sign_day"));
                        singninGoods.setSignedDay(json1.optString("signed_day"));
                        // The amount is normalised here because SingnInOnClick later parses it
                        // with Double.parseDouble.
                        singninGoods.setSignedMoney(Util.doubleFormat(json1.optString("signed_money")));
                        singninGoods.setSignStatus(json1.optString("sign_status"));
                        datalist.add(singninGoods);
                    }
                }
                // The share state is updated only on a successful reply; otherwise the share view
                // keeps its previous clickability.
                updShare(jsonData.optInt("share"));
            }

        }
        dismissLoding();

        // getPageInfo() is compared index 0 against index 1; the share view is hidden only when
        // this page is empty and those two values match.
        if (datalist.size() == 0 && getPageInfo()[0] == getPageInfo()[1]) {
            findViewById(R.id.share).setVisibility(View.GONE);
        }
        return datalist;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail();
        // On failure the share view is hidden, along with the failure state being shown.
        findViewById(R.id.share).setVisibility(View.GONE);

    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, SingninGoods data) {
        holder.setText(R.id.name, data.getGoodsName());
        holder.setText(R.id.money, "¥" + Util.doubleFormat(data.getGoodsAmount()));
        // The signed and remaining day counts are each shown with a per-day suffix and a label on
        // a second line.
        holder.setText(R.id.complete, data.getSignedDay() + "/天\n已经签到");
        holder.setText(R.id.waitFor, data.getSignDay() + "/天\n还需签到");
        TextView profit = (TextView) holder.getView(R.id.profit);
        // HTML colours the earned amount blue and puts the label on the next line.
        profit.setText(Html.fromHtml("<font color='#3B89f5'>¥" + data.getSignedMoney() + "</font><br />签到已获得"));
        SimpleDraweeView pic = (SimpleDraweeView) holder.getView(R.id.pic);
        pic.setImageURI(data.getPath());

        // The adapter position is stored as the button's tag so the sign-in callback can find and
        // update this item when the reply arrives.
        holder.getView(R.id.singinBtn).setTag(position);
        holder.setClickListener(R.id.singinBtn, new SingnInOnClick(data.getNid()));
        // A status of "1" means already signed: the button gets a grey badge and is made
        // unclickable. Any other status gets the app colour and stays clickable, although the
        // listener is attached in both cases.
        if ("1".equals(data.getSignStatus())) //已签到
        {
            holder.setText(R.id.singinBtn, "已签到");
            holder.getView(R.id.singinBtn).setBackgroundDrawable(getBadgeDrawable(getRecyclerView().getContext(), R.color.text_c_8a8a8a));
            holder.getView(R.id.singinBtn).setClickable(false);
        } else {
            holder.setText(R.id.singinBtn, "签到");
            holder.getView(R.id.singinBtn).setBackgroundDrawable(getBadgeDrawable(getRecyclerView().getContext(), R.color.application_color));
            holder.getView(R.id.singinBtn).setClickable(true);
        }
    }

    /**
     * A share value of 1 makes the share view clickable with the selectable background; any other
     * value, including 0 when the key is absent, disables it.
     */
    public void updShare(int share) {
        if (1 == share)//可分享
        {
            findViewById(R.id.share).setClickable(true);
            findViewById(R.id.share).setBackgroundResource(R.drawable.base_button_noborder_select);
        } else {
            findViewById(R.id.share).setClickable(false);
            findViewById(R.id.share).setBackgroundResource(R.drawable.base_button_noborder_disabled);
        }
    }

    /**
     * Holds the item's nid, captured at bind time, and sends it as "id" with the user id.
     */
    class SingnInOnClick implements View.OnClickListener {
        String orderId = "";

        SingnInOnClick(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onClick(final View v) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", user.getUserid());
                jsonObject.put("id", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The callback only overrides onSuccess, so a failed request shows nothing from this
            // class.
            BaseHttp.getInstance().write(SigninRUI.this, 4100, jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    if (json.optInt("result") > 0) {
                        JSONObject jsonData = json.optJSONObject("data");
                        if (1 == jsonData.optInt("code")) {
                            JSONObject data = jsonData.optJSONObject("ad");
                            // The position comes from the tag bindItemData set on the tapped
                            // button, read when the reply arrives.
                            int position = Integer.parseInt(v.getTag().toString());
                            SingninGoods singninGoods = getAdapter().getDatalist().get(position);
                            singninGoods.setSignStatus("1");//已签到
                            // The new amount is the old amount plus the reply's money, e.g. "1.50"
                            // + "0.30" = 1.8, re-formatted with Util.doubleFormat.
                            singninGoods.setSignedMoney("" + Util.doubleFormat((Double.parseDouble(singninGoods.getSignedMoney()) + Double.parseDouble(jsonData.optString("money")))));
                            // Rebinding the row makes bindItemData show the grey, unclickable
                            // "signed" state for status "1".
                            getAdapter().notifyItemChanged(position);
                            // If the reply carries an ad object, its photo_url, clickValue and
                            // clickType become the extras that SigninAdUI reads; without one, only
                            // a success alert is shown.
                            if (data != null) {//弹出广告
                                ARouter.getInstance().build("/singin/SigninAdUI")
                                        .withString("url", data.optString("photo_url"))
                                        .withString("clickValue", data.optString("clickValue"))
                                        .withInt("clickType", data.optInt("clickType")).navigation();

                            } else {
                                alert("签到成功");
                            }
                            updShare(jsonData.optInt("share"));
                        } else {
                            // When data.code is not 1, the server's msg is shown. When result is 0
                            // or less, nothing is shown.
                            alert(jsonData.optString("msg"));
                        }
                    }
                }
            });
        }
    }

}
