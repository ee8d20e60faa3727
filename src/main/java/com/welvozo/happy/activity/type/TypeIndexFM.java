/*
 * Shows a two-pane product category browser: the left list holds top-level categories and the
 * right list holds subcategory groups, each with a grid of items. Both levels are fetched with
 * request code 3002. A null body asks for top-level categories; a body with level and goodsType_id
 * asks for that category's children. A top-level response fills fList and at once requests the
 * first category's children. Tapping a left row sets the left adapter's highlighted index and
 * reloads the right pane. fList and sList are fragment fields replaced on every response, and
 * adapters and click handlers read them by position, so each must match the adapter currently
 * showing it.
 */
package com.welvozo.happy.activity.type;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.StoreSearchUI;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xgridview.XGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 商品分类
 */

public class TypeIndexFM extends BaseFM {

    /**
     * fListView is the left column of top-level categories and sListView is the right column of
     * subcategory groups.
     */
    private ListView fListView;
    private ListView sListView;

    /**
     * Each fList row holds "name", "id" and "level" strings. Left-row clicks read "id" and "level"
     * by position to request children.
     */
    private List<HashMap<String, Object>> fList;
    /**
     * Each sList row holds "typeName" and, only when the group has children, an "items" list of
     * maps with "name", "id" and "path".
     */
    private List<HashMap<String, Object>> sList;

    private View mView;

    public final static int RETURN_TYPE = 0xff02;

    @Override
    protected void onCreateBase() {
        // The root view is kept so the subcategory callback can find the recyclerViewBg
        // empty-state view later.
        mView = setContentView(R.layout.ui_store_type);
        // The loading view stays up until the top-level response. The subcategory request never
        // dismisses it.
        showLoding();

        /* *********************** Function ************************************ */

        //状态栏占位
        getTitleView().addView(StatusBarUtil.createStatusBarView(getActivity(),
                ContextCompat.getColor(getActivity(), R.color.application_color)), 0);

        // The title text acts as a search placeholder; both the title and the right button open
        // StoreSearchUI.
        getTitleView().setContent("搜索商品名称");
        getTitleView().setRightContent("搜索");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
            }
        });

        // Tapping the title text opens the same search screen as the right "搜索" button.
        titleView.findViewById(R.id.comn_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
            }
        });

        /* *********************** Data ************************************ */

        fListView = (ListView) mView.findViewById(R.id.fListView);
        sListView = (ListView) mView.findViewById(R.id.sListView);

        //关闭越界滚动效果
        fListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Type 0 starts the chain: the top-level load, which in turn loads the first category's
        // children.
        loadNetworkData(0, "", "");
    }

    /**
     * @param type  0一级分类，其它为二级分类
     * @param level 分类级别
     * @param id    分类ID
     */
    private void loadNetworkData(int type, String level, String id) {
        // Type 0 sends a null body; any other type sends level and goodsType_id, and level and id
        // are used only then.
        if (0 == type) {
            BaseHttp.getInstance().query(3002, null, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    // When result is 1 the loading view is dismissed even if code is not 1; in
                    // that case no adapter is set and the left list stays blank.
                    if (1 == response.optInt("result")) {
                        JSONObject json = response.optJSONObject("data");
                        if (1 == json.optInt("code")) {//成功
                            JSONArray array = json.optJSONArray("goodsClass");
                            // A fresh list each time means a repeated load never appends to
                            // earlier categories.
                            fList = new ArrayList<HashMap<String, Object>>();
                            if (array != null && array.length() > 0) {//分类
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", object.optString("className"));
                                    map.put("id", object.optString("goodsType_id"));
                                    map.put("level", object.optString("level"));
                                    fList.add(map);
                                }

                                // The right pane gets a white background only when there is at
                                // least one category to show children for.
                                sListView.setBackgroundColor(getResources().getColor(R.color.white));
                                // This auto-selects row 0, which matches the adapter's default
                                // index of 0, so the highlight and the right pane agree. For
                                // example, three goodsClass entries give fList three maps, and the
                                // first map's level and id are requested.
                                loadNetworkData(1, fList.get(0).get("level").toString(), fList.get(0).get("id").toString());
                            } else {//没商品

                                // With no categories the left list turns comn_bg grey and no
                                // subcategory request is made.
                                fListView.setBackgroundColor(getResources().getColor(R.color.comn_bg));
                            }

                            // A new adapter is built on every top-level response, so its highlight
                            // index starts again at 0.
                            fListView.setAdapter(new fListViewAdapter(getContext(),
                                    fList, R.layout.item_lv_store_type_f,
                                    new String[]{"name"}, new int[]{R.id.content}));
                        }
                        dismissLoding();
                    } else {
                        showLodingFail();
                    }
                }

                @Override
                public void onFail() {
                    showLodingFail();
                }
            });
        } else {
            JSONObject object = new JSONObject();
            try {
                // These keys mirror the top-level fields: "level" from the row's level and
                // "goodsType_id" from its id.
                object.put("level", level);
                object.put("goodsType_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query(3002, object, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    // On any result other than 1, or code other than 1, nothing changes, so the
                    // right pane keeps what it showed before.
                    if (1 == response.optInt("result")) {
                        JSONObject json = response.optJSONObject("data");
                        if (1 == json.optInt("code")) {//成功
                            JSONArray array = json.optJSONArray("goodsClass");
                            // sList is replaced on every response, so an empty response leaves an
                            // empty list for the isEmpty check below.
                            sList = new ArrayList<HashMap<String, Object>>();
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // The group name comes from "name" here, while items use
                                    // "className", as in the top-level response.
                                    map.put("typeName", object.optString("name"));
                                    JSONArray array1 = object.optJSONArray("goodsClassList");
                                    // "items" is set only for a non-empty goodsClassList, so a
                                    // missing key tells sListViewAdapter to hide the grid.
                                    if (array1 != null && array1.length() > 0) {
                                        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                                        for (int j = 0; j < array1.length(); j++) {
                                            JSONObject object1 = array1.optJSONObject(j);
                                            HashMap<String, Object> map1 = new HashMap<String, Object>();
                                            map1.put("name", object1.optString("className"));
                                            map1.put("id", object1.optString("goodsType_id"));
                                            // "path" may be empty; sGridViewAdapter then hides the
                                            // item's image.
                                            map1.put("path", object1.optString("photoUrl"));
                                            list.add(map1);
                                        }
                                        map.put("items", list);
                                    }
                                    sList.add(map);
                                }
                            }

                            if (!Util.isEmpty(sList)) {
                                sListView.setVisibility(View.VISIBLE);
                                // recyclerViewBg is the shared empty-state view, hidden whenever
                                // groups are shown.
                                mView.findViewById(R.id.recyclerViewBg).setVisibility(View.GONE);
                                sListView.setAdapter(new sListViewAdapter(getContext(),
                                        sList, R.layout.item_lv_store_type_s,
                                        new String[]{"typeName"}, new int[]{R.id.typeName}));
                            } else {//没商品
                                // An empty subcategory result hides the right list and shows the
                                // shared empty-state view, keeping the top-level categories
                                // selectable.
                                fListView.setVisibility(View.VISIBLE);
                                sListView.setVisibility(View.GONE);
                                mView.findViewById(R.id.recyclerViewBg).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Highlights the selected top-level row and reloads the right pane when a row is tapped.
     */
    private class fListViewAdapter extends SimpleAdapter {

        /**
         * index is the highlighted row. It starts at 0 to match the automatic load of
         * fList.get(0).
         */
        private int index = 0;

        public fListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super fills the name text. Both branches below then set the colours, so a recycled
            // row never keeps another row's highlight.
            View view = super.getView(position, convertView, parent);

            TextView content = (TextView) view.findViewById(R.id.content);
            // The selected row gets the comn_bg background and the application colour; the others
            // get white with grey text.
            if (position == index) {
                view.setBackgroundColor(getResources().getColor(R.color.comn_bg));
                content.setTextColor(getResources().getColor(R.color.application_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                content.setTextColor(Color.parseColor("#666666"));
            }

            // The listener is set again on each getView so it captures this row's position,
            // including for recycled views.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updating index and redrawing before the request moves the highlight at once.
                    // Tapping row 2 highlights it and requests children with fList.get(2)'s level
                    // and id.
                    index = position;
                    notifyDataSetChanged();
                    loadNetworkData(1, fList.get(position).get("level").toString(),
                            fList.get(position).get("id").toString());
                }
            });

            return view;
        }
    }

    /**
     * Each row shows a group title plus an XGridView of that group's items.
     */
    private class sListViewAdapter extends SimpleAdapter {

        public sListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            XGridView gview = (XGridView) view.findViewById(R.id.gview);
            // This is null when the group had no goodsClassList, because "items" was never put in
            // that case.
            List<HashMap<String, String>> list = (List<HashMap<String, String>>) sList.get(position).get("items");
            if (list != null && list.size() > 0) {
                gview.setVisibility(View.VISIBLE);

                // Only the first item's path decides the background of the whole grid: white if it
                // has an image, comn_bg otherwise.
                if (!Util.isEmpty(list.get(0).get("path"))) {
                    gview.setBackgroundResource(R.color.white);
                } else {
                    gview.setBackgroundResource(R.color.comn_bg);
                }
                // A new grid adapter is built on every getView, so recycled rows always show their
                // own group's items.
                gview.setAdapter(new sGridViewAdapter(getContext(),
                        list, R.layout.item_gv_store_type_s,
                        new String[]{"name"}, new int[]{R.id.name}));
            } else {
                // With no items, only the group title is visible.
                gview.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Each cell shows an item's name and, when it has one, its image; tapping a cell opens
     * StoreListRUI for that item.
     */
    private class sGridViewAdapter extends SimpleAdapter {

        /**
         * Holds the same list given to super, typed as String maps so "path" and "id" can be read
         * without casts.
         */
        private List<HashMap<String, String>> resourceList;

        @SuppressWarnings("unchecked")
        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
            super(context, data, resource, from, to);
            // This is the same list object passed to super, so positions here match the cells
            // SimpleAdapter binds.
            resourceList = (List<HashMap<String, String>>) data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The image view is shown only for a non-empty path, so cells without a photo collapse
            // to their name. Util.dip2px converts 50 dp to pixels for loadAutoWidth.
            if (!Util.isEmpty(resourceList.get(position).get("path"))) {
                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                BaseImage.getInstance().loadAutoWidth((SimpleDraweeView) view.findViewById(R.id.image), resourceList.get(position).get("path"), Util.dip2px(getContext(), 50));
            } else {
                view.findViewById(R.id.image).setVisibility(View.GONE);
            }

            // Clicks go on R.id.item inside the cell and pass the item's "id" as the "id" extra to
            // StoreListRUI.
            view.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), StoreListRUI.class);
                    intent.putExtra("id", resourceList.get(position).get("id"));
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    @Override
    public int setTitleLayout() {
        return R.layout.comn_title_type_index;
    }
}
