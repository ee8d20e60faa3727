/*
 * Shows the comment tab for a goods item: an XListView of reviews fetched page by page, plus four
 * filter rows (all, good, general, poor) whose totals come back with each response. onCreateBase
 * binds the views and calls initListView, which starts the first load. Each page then goes through
 * loadNetworkData's callback, which fills the counters and either rebuilds or extends the adapter.
 * The state field is shared between the filter clicks and the request. A filter click changes
 * state and then restarts the list refresh, so later requests are filtered.
 */
package com.welvozo.happy.activity.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xlistview.XListView;
import com.welvozo.comn.model.StoreComment;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsInfo3FM extends BaseFM implements XListView.IXListViewListener, View.OnClickListener {

    private View mBaseView;
    //初始化列表
    private XListView mListView;
    private LinearLayout mListViewBg;
    private XListViewAdapter mAdapter;// 自定义适配器
    /**
     * Filter value sent as the request's "state" field. It is "" for all, and onClick sets it to
     * "1", "0" or "-1"; it is read when each request is built.
     */
    private String state = "";
    /**
     * The second and third entries give the first load's page number (1) and page size (20); all
     * three are also handed to the list through setPageInfo.
     */
    private int[] pageInfo = new int[]{1, 1, 20};
    private TextView goodName, allName, generalName, poorName,
            good, all, general, poor;

    @Override
    protected void onCreateBase() {
        mBaseView = setContentView(R.layout.item_vp_store_goods_info_3);
        // The loading overlay shown here is dismissed only when both the outer result and the
        // inner code equal 1; any other reply shows the failure state instead.
        showLoding();
        allName = (TextView) mBaseView.findViewById(R.id.allName);
        all = (TextView) mBaseView.findViewById(R.id.all);
        goodName = (TextView) mBaseView.findViewById(R.id.goodName);
        good = (TextView) mBaseView.findViewById(R.id.good);
        generalName = (TextView) mBaseView.findViewById(R.id.generalName);
        general = (TextView) mBaseView.findViewById(R.id.general);
        poorName = (TextView) mBaseView.findViewById(R.id.poorName);
        poor = (TextView) mBaseView.findViewById(R.id.poor);
        // All four row containers route to this fragment's onClick, which tells them apart by view
        // id.
        mBaseView.findViewById(R.id.allLin).setOnClickListener(this);
        mBaseView.findViewById(R.id.goodLin).setOnClickListener(this);
        mBaseView.findViewById(R.id.generalLin).setOnClickListener(this);
        mBaseView.findViewById(R.id.poorLin).setOnClickListener(this);
        mListView = (XListView) mBaseView.findViewById(R.id.xListView);
        mListViewBg = (LinearLayout) mBaseView.findViewById(R.id.xlistViewBg);
        initListView();
    }

    private void initListView() {
        mListView.setMListViewListener(this);
        mListView.setPageInfo(pageInfo[0], pageInfo[1], pageInfo[2]);
        // The default background stays visible until a non-empty page arrives; an empty first page
        // brings it back.
        mListViewBg.setBackgroundResource(R.mipmap.xlistview_default_back_icon);
        mListViewBg.setVisibility(View.VISIBLE);
        loadNetworkData(pageInfo[1], pageInfo[2], true);
    }

    @Override
    public void loadNetworkData(int page, final int limit, final boolean isRefresh) {
        JSONObject query = new JSONObject();
        try {
            // The goods id comes from the hosting activity's intent, so this needs the fragment to
            // be attached when the request is built.
            query.put("goods_id", getActivity().getIntent().getStringExtra("id"));
            query.put("state", state);
            query.put("page", page);
            query.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3016, query, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // The list is created before any checks, so a failed result or code still reaches
                // the branch below as an empty page.
                List<StoreComment> list = new ArrayList<>();
                if (1 == object.optInt("result")) {
                    object = object.optJSONObject("data");
                    if (1 == object.optInt("code")) {
                        // The review totals for each filter are refreshed from every successful
                        // reply, whichever filter is active.
                        all.setText(object.optString("all"));
                        good.setText(object.optString("good"));
                        general.setText(object.optString("general"));
                        poor.setText(object.optString("poor"));

                        JSONArray jsonArray = object.optJSONArray("evaluate");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            StoreComment storeComment = new StoreComment();
                            storeComment.setName(jsonObject.optString("userName"));
                            storeComment.setContent(jsonObject.optString("evaluate_info"));
                            // The raw addTime string is turned into a date in year.month.day form
                            // by Util.long2Date before it is stored on the row.
                            storeComment.setAddTime(Util.long2Date(jsonObject.optString("addTime"), "yyyy.MM.dd"));
                            list.add(storeComment);
                        }
                        dismissLoding();
                    } else {
                        showLodingFail();
                    }
                } else {
                    showLodingFail();
                }
                if (list.size() > 0) {
                    // The whole local StoreComment table is cleared and only this page's rows are
                    // saved, so the stored copy always holds the latest non-empty page.
                    new Delete().from(StoreComment.class).execute();
                    for (StoreComment item : list) {
                        item.save();
                    }
                    // Pull-to-load stays on only when a full page arrived. For example, with limit
                    // 20, 20 rows keep it on, while 13 rows mean there is no next page and it is
                    // switched off.
                    if (list.size() < limit) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    // A refresh replaces the adapter with one built on this page. Loading more
                    // appends to the existing adapter's live list, so a refresh must have created
                    // mAdapter first.
                    if (isRefresh) {
                        mAdapter = new XListViewAdapter(getActivity(), list);
                        mListView.setAdapter(mAdapter);
                        mListView.setRefreshTime(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
                    } else {
                        mAdapter.getList().addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both stop calls run whichever gesture started the load, so the header and
                    // footer spinners are always cleared.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListViewBg.setBackgroundResource(0);
                    mListViewBg.setVisibility(View.GONE);
                } else {
                    // An empty page on load-more keeps the rows already shown. On a refresh it
                    // installs an empty adapter and shows the default background.
                    if (isRefresh) {
                        mAdapter = new XListViewAdapter(getActivity(), list);
                        mListView.setAdapter(mAdapter);
                        mListView.setRefreshTime(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
                        mListViewBg.setBackgroundResource(R.mipmap.xlistview_default_back_icon);
                        mListViewBg.setVisibility(View.VISIBLE);
                    }
                    mListView.setPullLoadEnable(false);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All eight labels are first reset to the unselected color, so only the tapped row ends up
        // highlighted.
        allName.setTextColor(Color.parseColor("#666666"));
        all.setTextColor(Color.parseColor("#666666"));
        goodName.setTextColor(Color.parseColor("#666666"));
        good.setTextColor(Color.parseColor("#666666"));
        generalName.setTextColor(Color.parseColor("#666666"));
        general.setTextColor(Color.parseColor("#666666"));
        poorName.setTextColor(Color.parseColor("#666666"));
        poor.setTextColor(Color.parseColor("#666666"));
        switch (v.getId()) {
            case R.id.allLin:
                state = "";
                all.setTextColor(Color.parseColor("#3B89f5"));
                allName.setTextColor(Color.parseColor("#3B89f5"));
                break;
            case R.id.goodLin:
                state = "1";
                good.setTextColor(Color.parseColor("#3B89f5"));
                goodName.setTextColor(Color.parseColor("#3B89f5"));
                break;
            case R.id.generalLin:
                state = "0";
                general.setTextColor(Color.parseColor("#3B89f5"));
                generalName.setTextColor(Color.parseColor("#3B89f5"));
                break;
            case R.id.poorLin:
                state = "-1";
                poor.setTextColor(Color.parseColor("#3B89f5"));
                poorName.setTextColor(Color.parseColor("#3B89f5"));
                break;
        }
        // state is already updated here, so the refresh that starts now requests the chosen
        // filter.
        mListView.startRefresh();
    }

    /**
     * Adapter over StoreComment rows. It is rebuilt on each refresh and extended in place on
     * load-more through getList.
     */
    protected class XListViewAdapter extends BaseAdapter {
        private List<StoreComment> list;
        private LayoutInflater inflater;

        public XListViewAdapter(Context context, List<StoreComment> list) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
        }

        public XListViewAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = new ArrayList<>();
        }

        /**
         * Returns the adapter's own list, not a copy; callers that add to it must call
         * notifyDataSetChanged afterwards.
         */
        public List<StoreComment> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache cache = new ViewCache();

            // A new row is inflated and its views are cached in the tag; a recycled row reuses the
            // cached views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_lv_store_goodsinfo_comment, null);
                cache.name = (TextView) convertView.findViewById(R.id.name);
                cache.content = (TextView) convertView.findViewById(R.id.content);
                cache.addTime = (TextView) convertView.findViewById(R.id.addTime);
                cache.line = (TextView) convertView.findViewById(R.id.line);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }

            StoreComment comment = list.get(position);
            cache.name.setText(comment.getName());
            // An empty review text is replaced with a placeholder string so the row never shows
            // blank content.
            cache.content.setText(Util.isEmpty(comment.getContent()) ? "暂无" : comment.getContent());
            cache.addTime.setText(comment.getAddTime());
            // Every row gets 10dp of left and bottom padding, and its divider view is hidden.
            convertView.setPadding(Util.dip2px(getActivity(), 10), 0, 0, Util.dip2px(getActivity(), 10));
            cache.line.setVisibility(View.GONE);
            return convertView;
        }

        private final class ViewCache {
            TextView name;
            TextView content;
            TextView addTime;
            TextView line;
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
