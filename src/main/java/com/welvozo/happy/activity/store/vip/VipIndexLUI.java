/*
 * Shows the diamond-membership page: a header describing the user's membership state above a
 * two-column grid of other users' earnings. The locally stored user and the saved lat and lng form
 * the request body. handleHttpData rewrites the header views that bindView created, so bindView
 * has to run before a response is handled. It then returns the grid items that bindItemData
 * renders. The header button opens VipInfoUI.
 */
package com.welvozo.happy.activity.store.vip;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.comn.model.User;
import com.welvozo.comn.model.VipIndex;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.ItemDecoration.MainIndexItemDecoration;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/VipIndexLUI")
public class VipIndexLUI extends AbsRecyclerViewUI<VipIndex> {
    /**
     * The first User row stored locally, read once when the activity object is constructed, so
     * later changes to that row are not seen here.
     */
    private User user = new Select().from(User.class).executeSingle();

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Two columns, with horizontal scrolling turned off so the grid scrolls only vertically.
        return new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // The decoration is given the same column count of 2 as the layout manager.
        return new MainIndexItemDecoration(this, 2);
    }


    @Override
    protected int setItemLayoutId(int i) {
        return R.layout.item_rv_vip;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.ui_vip_index;
    }

    @Override
    protected int setHttpPort() {
        return 3046;
    }


    private View headView;
    ImageView topBg;
    TextView topText1, topText2,topText3;
    TextView btn;

    @Override
    protected void bindView() {
        // The loading view shown here is dismissed in handleHttpData, or switched to its failure
        // state in handleHttpDataFailure.
        showLoding();
        getTitleView().setContent("钻石会员");
        // The header views are kept in fields because handleHttpData later changes their images,
        // text and visibility for each membership state.
        headView = inflater.inflate(R.layout.head_rv_vip, null);
        topBg=(ImageView)headView.findViewById(R.id.topBg);
        topText1=(TextView)headView.findViewById(R.id.topText1);
        topText2=(TextView)headView.findViewById(R.id.topText2);
        topText3=(TextView)headView.findViewById(R.id.topText3);
        btn=(TextView)headView.findViewById(R.id.btn);
        getAdapter().setHeaderView(headView);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VipIndexLUI.this,VipInfoUI.class));
            }
        });
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject p = new JSONObject();
        try {
            // The user id is sent only when a user row exists; lat and lng are sent as the strings
            // stored in preferences.
            if (!Util.isEmpty(user)) {
                p.put("userid", user.getUserid());
            }
            p.put("lat", BaseSP.getInstance().getString("lat"));
            p.put("lng", BaseSP.getInstance().getString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected List<VipIndex> handleHttpData(JSONObject jsonObject) {
        // Dismissed first, so the loading view goes away even when result or code is not 1 and
        // only an empty list comes back.
        dismissLoding();
        List<VipIndex> list = new ArrayList<VipIndex>();
        if ("1".equals(jsonObject.optString("result"))) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (1 == data.optInt("code")) {
                // isVip picks the header layout. 0 shows savings formatted by Util.doubleFormat,
                // the expiry time and a renew button. 1 hides the first and third lines and
                // invites the user to join. 2 uses the second background and shows unformatted
                // savings with no expiry line. Any other value leaves the header as it was.
                switch (data.optInt("isVip")) {
                    case 0:
                        topBg.setImageResource(R.mipmap.ui_store_vip_index_top1);
                        topText1.setVisibility(View.VISIBLE);
                        topText2.setVisibility(View.VISIBLE);
                        topText3.setVisibility(View.VISIBLE);
                        topText2.setText("节省¥" + Util.doubleFormat(data.optString("money")));
                        topText3.setText("会员到期时间:"+data.optString("endTime"));
                        btn.setText("立即续费会员");
                        break;
                    case 1:
                        topBg.setImageResource(R.mipmap.ui_store_vip_index_top1);
                        topText1.setVisibility(View.INVISIBLE);
                        topText2.setVisibility(View.VISIBLE);
                        topText3.setVisibility(View.INVISIBLE);
                        topText2.setText("还未成为会员");
                        btn.setText("立即成为会员");
                        break;
                    case 2:
                        topBg.setImageResource(R.mipmap.ui_store_vip_index_top2);
                        topText1.setVisibility(View.VISIBLE);
                        topText2.setVisibility(View.VISIBLE);
                        topText3.setVisibility(View.INVISIBLE);
                        topText2.setText("节省¥" + data.optString("money"));
                        btn.setText("立即续费会员");
                        break;
                }


                // Each rankingList entry becomes one grid item; values are kept as strings, and
                // missing keys become empty strings through optString.
                JSONArray datas = data.optJSONArray("rankingList");
                if (datas != null) {
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject obj = datas.optJSONObject(i);
                        VipIndex item = new VipIndex();
                        item.setDistance(obj.optString("distance"));
                        item.setEmapName(obj.optString("emapName"));
                        item.setHead(obj.optString("head"));
                        item.setItemval(obj.optString("itemval"));
                        item.setNickName(obj.optString("nickName"));
                        list.add(item);
                    }
                }
            } else {
                alert(data.optString("msg"));
            }
        }
        return list;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, final int position, final VipIndex model) {
        // The stored position is checked before the item's own distance. A lat or lng of "0" or
        // "4.9E-324" shows the failure text whatever distance the server sent, and an empty
        // distance falls back to the same text.
        String lat = BaseSP.getInstance().getString("lat");
        String lng = BaseSP.getInstance().getString("lng");
        //先通过ui，在通过请求数据
        if ("0".equals(lat) || "0".equals(lng) || "4.9E-324".equals(lat) || "4.9E-324".equals(lng)) {
            holder.setText(R.id.distance, "<定位失败");
        } else {
            if (Util.isEmpty(model.getDistance())) {
                holder.setText(R.id.distance, "<定位失败");
            } else {
                holder.setText(R.id.distance, model.getDistance());
            }

        }
        // The earnings go through Util.doubleFormat, and the source line joins the area and
        // nickname, so "X" and "Y" show as "来自X的,Y".
        holder.setText(R.id.name,"已赚¥"+Util.doubleFormat(model.getItemval()));
        holder.setText(R.id.from,"来自"+model.getEmapName()+"的,"+model.getNickName());
        BaseImage.getInstance().load(model.getHead(),(SimpleDraweeView)holder.getView(R.id.head));
    }
}
