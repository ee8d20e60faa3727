/*
 * Builds the "mine" tab, which shows the profile header, order-status badges, balance, points and
 * team figures, and routes each tap to another screen. The root view is inflated in onCreateBase,
 * and the click listeners are wired there. The header is then filled from the User row read from
 * the local ActiveAndroid table. Each onStart reads that row again and redraws the header. While a
 * row exists it also runs getMoney, whose response from endpoint 3063 fills the badges and
 * figures, updates and saves the User, and shows or hides the store application tile. The user
 * field and mBaseView are shared by all of these methods, so onCreateBase must run before
 * initUserInfo or getMoney touch the views.
 */
package com.welvozo.happy.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xtitleview.TitleView;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so almost every tappable item is passed "this" and
 * sorted by view id in onClick.
 */
public class MineIndexFM extends BaseFM implements View.OnClickListener {

    private SimpleDraweeView iv_headiamge;//头像.
    /**
     * The first User row from the local table, or null when the table has none. It is read again
     * on each onStart and written back in getMoney.
     */
    private User user;
    /**
     * One badge per order entry. getMoney shows a badge with the server count when that count is
     * above zero and hides it otherwise.
     */
    private TextView notpayBadge, payBadge, receivedBadge, myorderBadge, refundBadge;

    /**
     * Reads the user before any view exists, so initUserInfo in onCreateBase has data to show.
     */
    public MineIndexFM() {
        user = new Select().from(User.class).executeSingle();
    }

    /**
     * Returns a new instance on each call, so each of the five badges gets its own background
     * drawable instead of sharing one.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable
                .setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, R.color.application_color));
        // Draws a 2-pixel white ring around the fill in the application colour.
        drawable.setStroke(2, ContextCompat.getColor(context, R.color.white));
        return drawable;
    }

    /**
     * Stays null until onCreateBase runs. initUserInfo and the getMoney callback use it without a
     * check, while onStart checks it before loading the head image.
     */
    private View mBaseView;

    @Override
    protected void onCreateBase() {
        mBaseView = setContentView(R.layout.fm_mine_index);
        TitleView titleView = (TitleView) mBaseView.findViewById(R.id.title);
        // The status-bar view goes in at index 0, so it sits before the title's existing children.
        titleView.addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);
        mBaseView.findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/MineSetUI").navigation();
            }
        });

        notpayBadge = (TextView) mBaseView.findViewById(R.id.notpayBadge);
        payBadge = (TextView) mBaseView.findViewById(R.id.payBadge);
        receivedBadge = (TextView) mBaseView.findViewById(R.id.receivedBadge);
        myorderBadge = (TextView) mBaseView.findViewById(R.id.myorderBadge);
        refundBadge = (TextView) mBaseView.findViewById(R.id.refundBadge);

        // Each badge gets a separate drawable built by getBadgeDrawable.
        notpayBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        payBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        receivedBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        myorderBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));
        refundBadge.setBackgroundDrawable(getBadgeDrawable(getContext()));

        // The head image and the "head" area both open MineCoreUI in onClick.
        iv_headiamge = (SimpleDraweeView) mBaseView.findViewById(R.id.iv_headimage);
        iv_headiamge.setOnClickListener(this);
        mBaseView.findViewById(R.id.item_wdjf_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.head).setOnClickListener(this);
        mBaseView.findViewById(R.id.notpay).setOnClickListener(this);
        mBaseView.findViewById(R.id.pay).setOnClickListener(this);
        mBaseView.findViewById(R.id.received).setOnClickListener(this);
        mBaseView.findViewById(R.id.waitAssess).setOnClickListener(this);
        mBaseView.findViewById(R.id.refund).setOnClickListener(this);
        mBaseView.findViewById(R.id.myorder).setOnClickListener(this);

        mBaseView.findViewById(R.id.item_ljsy_btn).setOnClickListener(this);

        mBaseView.findViewById(R.id.item_yqhy).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_sqrzsc).setOnClickListener(this);

        mBaseView.findViewById(R.id.item_address).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_wdtd_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_upd_password).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_about_mine).setOnClickListener(this);
        mBaseView.findViewById(R.id.item_jfdhjl_btn).setOnClickListener(this);
        mBaseView.findViewById(R.id.itemIntegraTransfer).setOnClickListener(this);

        // First fill of the header, using the user read in the constructor.
        initUserInfo();

    }

    /**
     * Switches between the logged-in and logged-out header blocks, based on
     * Util.IfUserLoginState(user). When logged in it shows the name, "我的ID:" plus the user id, and
     * the head image, with a face image as fallback. The inviter row is made visible here, but
     * getMoney later hides it again if inviter_id is empty.
     */
    public void initUserInfo() {
        if (Util.IfUserLoginState(user)) {
            ((TextView) mBaseView.findViewById(R.id.nice)).setText(user.getUsername());
            mBaseView.findViewById(R.id.noLogin).setVisibility(View.GONE);
            mBaseView.findViewById(R.id.yesLogin).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.myId).setVisibility(View.VISIBLE);
            ((TextView) mBaseView.findViewById(R.id.myId)).setText("我的ID:" + user.getUserid());
            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.VISIBLE);
            BaseImage.getInstance().loadSetErrorImage(user.getHead(), iv_headiamge, R.mipmap.base_image_face);

        } else {
            // When logged out, the ID texts are cleared so a previous account's values are not
            // left in the hidden views.
            mBaseView.findViewById(R.id.noLogin).setVisibility(View.VISIBLE);
            mBaseView.findViewById(R.id.yesLogin).setVisibility(View.GONE);
            mBaseView.findViewById(R.id.myId).setVisibility(View.GONE);
            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.GONE);

            ((TextView) mBaseView.findViewById(R.id.myId)).setText("");
            ((TextView) mBaseView.findViewById(R.id.myInviterId)).setText("");
        }
    }

    @Override
    public boolean setTitleIsShow() {
        // Returns false to BaseFM's title switch, because this layout supplies its own TitleView
        // (R.id.title).
        return false;
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made for every click. Only the cases that pass extras put anything
        // into it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.head:
                ARouter.getInstance().build("/mine/MineCoreUI").navigation();
                break;
            // Each order entry opens MineOrderUI with its own "order_status". The codes are 0 for
            // all orders, 10 unpaid, 20 paid, 30 received, 40 waiting for review and 100 refund.
            case R.id.waitAssess:
                bundle.putInt("order_status", 40);
                ARouter.getInstance().build("/mine/MineOrderUI").with(bundle).navigation();
                break;
            case R.id.myorder:
                bundle.putInt("order_status", 0);
                ARouter.getInstance().build("/mine/MineOrderUI").with(bundle).navigation();
                break;
            case R.id.notpay:
                bundle.putInt("order_status", 10);
                ARouter.getInstance().build("/mine/MineOrderUI").with(bundle).navigation();
                break;
            case R.id.pay:
                bundle.putInt("order_status", 20);
                ARouter.getInstance().build("/mine/MineOrderUI").with(bundle).navigation();
                break;
            case R.id.received:
                bundle.putInt("order_status", 30);
                ARouter.getInstance().build("/mine/MineOrderUI").with(bundle).navigation();
                break;
            case R.id.refund:
                bundle.putInt("order_status", 100);
                ARouter.getInstance().build("/mine/MineOrderUI").with(bundle).navigation();
                break;

            // MineBalanceRUI serves both points and balance, and "type" ("integral" or "balance")
            // tells them apart. "money" is the text currently shown in the item, that is, the
            // value last written by getMoney.
            case R.id.item_wdjf_btn:
                bundle.putString("title", "我的积分");
                bundle.putInt("port", 3066);
                bundle.putString("type", "integral");
                bundle.putString("money", ((TextView) mBaseView.findViewById(R.id.item_wdjf_value)).getText().toString().trim());
                bundle.putInt("icon", R.mipmap.ui_mine_wdjf);
                ARouter.getInstance().build("/mine/MineBalanceRUI").with(bundle).navigation();
                break;
            case R.id.item_ljsy_btn:
                bundle.putString("title", "我的余额");
                bundle.putInt("port", 3066);
                bundle.putString("type", "balance");
                bundle.putInt("icon", R.mipmap.ui_mine_wdjf);
                bundle.putString("money", ((TextView) mBaseView.findViewById(R.id.item_lisy_value)).getText().toString().trim());
                ARouter.getInstance().build("/mine/MineBalanceRUI").with(bundle).navigation();
                break;
            case R.id.item_yqhy:
                ARouter.getInstance().build("/user/UserDownloadUrlUI").navigation();
                break;
            // Opening a store needs a logged-in user. With no store id the user goes to
            // StoreSaleUI. Otherwise the store state picks a result screen: 0, 2 and 3 show the
            // success texts, 1 shows the pending message and -1 opens the failure screen. Any
            // other value matches no case and navigates nowhere.
            case R.id.item_sqrzsc:
                if (Util.IfUserLoginState(user)) {
                    if (Util.isEmpty(user.getStoreId())) {//没有店铺
                        ARouter.getInstance().build("/store/StoreSaleUI").navigation();
                    } else {//已经有店铺,
                        // The store state comes from store_status, which getMoney saved and which
                        // defaults to 0 when absent.
                        switch (user.getStoreState()) {
                            case 0://关闭了.
                                ARouter.getInstance().build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "审核成功")
                                        .withString("titleContext", "店铺已开通").navigation();
                                break;
                            case 1://等待验证.
                                ARouter.getInstance().build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "等待审核")
                                        .withString("titleContext", "上传成功等待审核")
                                        .withString("msg", "请耐心等待,我们客服MM会在1-3个工作日审核!")
                                        .navigation();
                                break;
                            case 2://已经成功了开启了,
                                ARouter.getInstance().build("/store/StoreSaleSuccessUI").withString("titleText",
                                        "审核成功").withString("titleContext", "店铺已开通").navigation();
                                break;
                            case 3://这个是有店铺权限.
                                ARouter.getInstance().build("/store/StoreSaleSuccessUI")
                                        .withString("titleText", "审核成功")
                                        .withString("titleContext", "店铺已开通").navigation();
                                break;
                            case -1://失败
                                ARouter.getInstance().build("/store/StoreSaleFailUI")
                                        .withString("titleText", "审核失败")
                                        .withString("titleContext", "审核失败")
                                        .withString("msg", "").navigation();
                                break;
                        }
                    }
                } else {
                    // A logged-out user is sent to the login route instead.
                    ARouter.getInstance().build("/login/login").navigation();
                }
                break;

            case R.id.item_address:
                ARouter.getInstance().build("/store/StoreAddressManageLUI").navigation();
                break;
            case R.id.item_wdtd_btn:
                bundle.putString("title", "我的团队");
                // The team screen uses port 3067 and receives the team size shown on screen as
                // "person".
                bundle.putInt("port", 3067);
                bundle.putString("person", ((TextView) mBaseView.findViewById(R.id.item_wdtd_value)).getText().toString().trim());
                bundle.putInt("icon", R.mipmap.ui_mine_wdtd);
                ARouter.getInstance().build("/mine/MineTeamLUI").with(bundle).navigation();
                break;
            case R.id.item_upd_password:
                // The password reset screen is reused for changing the password, with its title
                // replaced through "common_title".
                ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "修改密码").navigation();
                break;
            case R.id.item_about_mine:
                // The about screen is started with an explicit Intent rather than through an
                // ARouter path.
                startActivity(new Intent(getActivity(), MineAboutUsUI.class));
                break;
            case R.id.item_jfdhjl_btn:
                ARouter.getInstance().build("/mine/MineExchangeUI").navigation();
                break;
            case R.id.itemIntegraTransfer:
                // This entry decides login from the "login" flag in BaseSP, not from
                // Util.IfUserLoginState(user) as item_sqrzsc does, so the two entries read
                // different sources.
                if (BaseSP.getInstance().getBoolean("login", false)) {
                    startActivity(new Intent(getActivity(), IntegralTransferUI.class));
                } else {
                    ARouter.getInstance().build("/login/login").navigation();
                }
                break;
            case R.id.iv_headimage:
                ARouter.getInstance().build("/mine/MineCoreUI").navigation();
                break;
        }
    }

    /**
     * Posts user_id to endpoint 3063. Views change only when "result" is "1" and the inner data's
     * "code" is 1; any other response leaves the screen as it was. It needs a non-null user, and
     * onStart calls it only after checking that.
     */
    private void getMoney() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3063, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("1".equals(object.optString("result"))) {
                    JSONObject object1 = object.optJSONObject("data");
                    // The inner "data" object carries its own "code", separate from the outer
                    // "result".
                    if (1 == object1.optInt("code")) {
                        JSONObject object2 = object1.optJSONObject("data");

                        // optInt gives 0 for a missing or non-numeric value, so such a badge is
                        // hidden. For example, waitPay "3" shows a badge reading "3", while a
                        // missing waitPay hides it and clears its text.
                        if (object2.optInt("waitPay") > 0) {
                            notpayBadge.setVisibility(View.VISIBLE);
                            notpayBadge.setText(object2.optString("waitPay"));//10
                        } else {
                            notpayBadge.setVisibility(View.GONE);
                            notpayBadge.setText("");
                        }
                        if (object2.optInt("waitShip") > 0) {
                            payBadge.setVisibility(View.VISIBLE);
                            payBadge.setText(object2.optString("waitShip"));//20
                        } else {
                            payBadge.setVisibility(View.GONE);
                            payBadge.setText("");
                        }
                        if (object2.optInt("waitConfirm") > 0) {
                            receivedBadge.setVisibility(View.VISIBLE);
                            receivedBadge.setText(object2.optString("waitConfirm"));//30
                        } else {
                            receivedBadge.setVisibility(View.GONE);
                            receivedBadge.setText("");
                        }
                        // The badge on the "myorder" entry shows the waitEvaluate count.
                        if (object2.optInt("waitEvaluate") > 0) {
                            myorderBadge.setVisibility(View.VISIBLE);
                            myorderBadge.setText(object2.optString("waitEvaluate"));//40
                        } else {
                            myorderBadge.setVisibility(View.GONE);
                            myorderBadge.setText("");
                        }
                        if (object2.optInt("refundNo") > 0) {
                            refundBadge.setVisibility(View.VISIBLE);
                            refundBadge.setText(object2.optString("refundNo"));//100
                        } else {
                            refundBadge.setVisibility(View.GONE);
                            refundBadge.setText("");
                        }

                        object2.optJSONObject("money");
                        ((TextView) mBaseView.findViewById(R.id.item_lisy_value)).setText(object2.optString("availableBalance"));//余额
                        ((TextView) mBaseView.findViewById(R.id.item_wdjf_value)).setText(object2.optString("integral"));//积分,
                        ((TextView) mBaseView.findViewById(R.id.item_wdtd_value)).setText(object2.optString("inviterSize"));//团队
                        // Copies the server fields into the local User, so the item_sqrzsc click
                        // and the next onStart read them. store_status falls back to 0 when
                        // absent.
                        user.setBalnace(object2.optString("availableBalance"));
                        user.setLevel_name(object2.optString("level_name"));
                        user.setStoreId(object2.optString("store_id"));
                        user.setStoreState(object2.optInt("store_status", 0));
                        user.setInviterId(object2.optString("inviter_id"));
                        user.setUserLevel(object2.optInt("level"));
                        user.setCorporate(object2.optDouble("corporate"));
                        // The regional boolean is stored as an int: 1 when true, and 0 when false
                        // or missing.
                        if (object2.optBoolean("regional", false)) {
                            user.setRegional(1);//是
                        } else {
                            user.setRegional(0);
                        }

                        // Writes the row back to the table that the constructor and onStart read.
                        user.save();
                        ((TextView) mBaseView.findViewById(R.id.level)).setText(user.getLevel_name());

                        // The inviter row is shown only when inviter_id is non-empty. This
                        // overrides the unconditional show in initUserInfo.
                        if (Util.isEmpty(user.getInviterId())) {
                            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.GONE);
                            ((TextView) mBaseView.findViewById(R.id.myInviterId)).setText("");
                        } else {
                            mBaseView.findViewById(R.id.myInviterId).setVisibility(View.VISIBLE);
                        }
                        ((TextView) mBaseView.findViewById(R.id.nice)).setText(user.getUsername());

                        // The apply-for-store tile shows with no store yet and while an application is
                        // pending or failed; it is hidden once a shop exists.
                        if (Util.isEmpty(user.getStoreId())) {
                            mBaseView.findViewById(R.id.item_sqrzsc).setVisibility(View.VISIBLE);
                        } else {
                            //店铺验证,
                            switch (user.getStoreState()) {
                                // A store_status other than -1 to 3 matches no case and leaves the
                                // tile's visibility as it was.
                                case 0:
                                    //关闭了.
                                    mBaseView.findViewById(R.id.item_sqrzsc).setVisibility(View.GONE);
                                    break;
                                case 1:
                                    //等待验证.
                                    mBaseView.findViewById(R.id.item_sqrzsc).setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    //已经成功了开启了,
                                    mBaseView.findViewById(R.id.item_sqrzsc).setVisibility(View.GONE);
                                    break;
                                case 3:
                                    //这个是有店铺权限.
                                    mBaseView.findViewById(R.id.item_sqrzsc).setVisibility(View.GONE);
                                    break;
                                case -1:
                                    //失败
                                    mBaseView.findViewById(R.id.item_sqrzsc).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on every start, so a login or logout made elsewhere is picked up by re-reading the User
     * row. The final cast means the host activity must be MainUI.
     */
    @Override
    public void onStart() {
        super.onStart();
        user = new Select().from(User.class).executeSingle();
        initUserInfo();
        // A null user means the table has no row. In that case no image is loaded and getMoney is
        // skipped.
        if (user != null) {
            if (mBaseView != null)
                BaseImage.getInstance().load(user.getHead(), (SimpleDraweeView) mBaseView.findViewById(R.id.iv_headimage));
            // Only a non-null user is required here, not a logged-in state, and the badges and
            // figures are refreshed from the server on each start.
            getMoney();
            //拿去用户资料换数据，一会显示出来，
            BaseImage.getInstance().loadSetErrorImage(user.getHead(), iv_headiamge, R.mipmap.base_image_face);
        }
        ((MainUI) getActivity()).showGuide();
    }
}
