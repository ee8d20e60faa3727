/*
 * Shows the details of one team group, whose id arrives in the "groupId" extra. onCreateBase sets
 * the layout, connects the RecyclerView to the adapter and then sends a single query for page 1
 * with the user id and group id. On success, the count and money go into two header TextViews, and
 * the "list" array is parsed by Gson into TeamSingleBean items that are appended to the adapter.
 * An empty list hides the RecyclerView and shows the empty-state layout instead. The adapter uses
 * the same item layout as MineTeamLUI and loads avatars with Glide.
 */
package com.welvozo.happy.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.AppApplication;
import com.welvozo.happy.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTeamSingleLUI extends BaseUI {

    private int groupId;
    private LinearLayout xlistViewBg;
    private RecyclerView rvTeamSingle;
    /**
     * Created when the field is initialized, before onCreateBase runs, so it already exists when
     * setAdapter is called; it shares the row layout with MineTeamLUI.
     */
    private MineTeamSingleAdapter mineTeamSingleAdapter = new MineTeamSingleAdapter(R.layout.item_lv_mine_team);
    private TextView tvZxPeople;
    private TextView tvZxMoney;

    @SelectTable(table = User.class)
    private User user;

    @Override
    protected void onCreateBase() {
        // Defaults to 0 when the extra is missing, and getTeamSingleData then sends no request.
        groupId = getIntent().getIntExtra("groupId",0);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_mine_team_single_lui);

        getTitleView().setContent("团队详情");

        xlistViewBg = (LinearLayout) findViewById(R.id.xlistViewBg);
        rvTeamSingle = (RecyclerView) findViewById(R.id.rvTeamSingle);
        tvZxPeople = (TextView) findViewById(R.id.tvZxPeople);
        tvZxMoney = (TextView) findViewById(R.id.tvZxMoney);

        rvTeamSingle.setLayoutManager(new LinearLayoutManager(this));
        rvTeamSingle.setAdapter(mineTeamSingleAdapter);
        // Data loads once per activity creation; only page 1 is ever requested.
        getTeamSingleData();
    }
    private void getTeamSingleData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Needs the injected user; a null user here throws before any request is built.
            jsonObject.put("user_id",user.getUserid());
            jsonObject.put("group_id",groupId);
            jsonObject.put("page",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With groupId 0 no request is sent, so the header views and list keep their layout
        // defaults.
        if (groupId != 0){
            BaseHttp.getInstance().query(3067, jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Both result and code must equal exactly 1 here, while MineTeamLUI accepts
                    // any positive value.
                    if (1 == response.optInt("result")){
                        JSONObject data = response.optJSONObject("data");
                        if (data.optInt("code") == 1){
                            JSONObject dataNext = data.optJSONObject("data");
                            tvZxPeople.setText(dataNext.optString("count"));
                            tvZxMoney.setText(dataNext.optString("money"));
                            JSONArray list = dataNext.optJSONArray("list");
                            // A null or empty array switches to the empty-state layout.
                            if (null == list || list.length() == 0){
                                rvTeamSingle.setVisibility(View.GONE);
                                xlistViewBg.setVisibility(View.VISIBLE);
                            }else{
                                rvTeamSingle.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                // Gson maps each array element onto TeamSingleBean by field name,
                                // so the bean's field names must match the JSON keys.
                                List<TeamSingleBean> teamSingleBeans = gson.fromJson(list.toString(),new TypeToken<List<TeamSingleBean>>(){}.getType());
                                // addData appends; since one load runs per creation, the adapter
                                // holds only this response.
                                mineTeamSingleAdapter.addData(teamSingleBeans);
                            }
                        }else{
                            // A code other than 1 shows the server's "msg", while a result other
                            // than 1 shows nothing.
                            alert(data.optString("msg"));
                        }
                    }
                }

                @Override
                public void onFail() {
                    // Failure only goes to the base callback; no message is shown to the user
                    // here.
                    super.onFail();
                }
            });
        }
    }

    public class MineTeamSingleAdapter extends BaseQuickAdapter<TeamSingleBean, BaseViewHolder> {

        public MineTeamSingleAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeamSingleBean item) {
            // The shared layout's nickname view is not set in this adapter.
            helper.setText(R.id.name,item.getUserName());
            ImageView iv = helper.getView(R.id.icon);
            helper.setText(R.id.time,item.getAddTime());
            helper.setText(R.id.tvItMoney,item.getTotalmoney());
            helper.setText(R.id.tvCount,item.getCount());
            // A fresh RequestOptions is built for each bound row; fallback covers a null URL and
            // error covers a failed load.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.base_image_face);             // 占位图
            requestOptions.error(R.drawable.base_image_face);                   // 加载失败图片
            requestOptions.fallback(R.drawable.base_image_face);                // 地址为空时的图片
            requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);  // 磁盘缓存策略
            requestOptions.skipMemoryCache(false);                              // 不跳过内存缓存
            requestOptions.priority(Priority.NORMAL);
            // Uses the application context, so the request follows the application's lifecycle,
            // not this activity's.
            Glide.with(AppApplication.getInstance()).load(item.getPhotoUrl()).apply(requestOptions).into(iv);
        }
    }
}
