/*
 * Two-level goods category picker backed by query 3002. The first call, with no body, fills fList
 * with top classes for the left list. A second call, with a class's level and goodsType_id, fills
 * sList with groups for the right list, and each group holds a grid of sub-classes. With no
 * "sType" extra the first top class is loaded and the left list stays visible; with "sType" the
 * left list is hidden and that id is loaded at level "0". Tapping a left row highlights it and
 * reloads the right list; tapping a grid cell opens StoreListRUI with the class id or, when
 * "openActivity" is false, returns it as "selectTypeId" with RETURN_TYPE.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xgridview.XGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/store/StoreTypeUI")
public class StoreTypeUI extends BaseUI {
    /**
     * fListView shows the top classes, and sListView shows the groups of the selected class.
     */
    private ListView fListView, sListView;
    /**
     * Rows are maps. fList holds "name", "id" and "level"; sList holds "typeName" and an optional
     * "items" list of maps with "name", "id" and "path".
     */
    private List<HashMap<String, Object>> fList, sList;
    /**
     * Result code used when a sub-class is returned instead of opened; it differs from
     * StoreSearchUI.RETURN_TYPE.
     */
    public static final int RETURN_TYPE = 0xFF02;

    @SuppressLint("NewApi")
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_type);
        // The loading view stays until the top-level reply arrives; only that reply dismisses it
        // or shows the failure view.
        showLoding();
        getTitleView().setContent("分类");
        fListView = (ListView) findViewById(R.id.fListView);
        sListView = (ListView) findViewById(R.id.sListView);
        fListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Position 0 picks the top-level request, which ignores the level and id arguments.
        loadNetworkData(0, "", "");
    }

    /**
     * Position 0 queries the top classes with no body; any other value queries the sub-classes of
     * goodsType_id at the given level. Both use query 3002 and differ only in the request body.
     */
    private void loadNetworkData(int position, String level, String goodsType_id) {
        if (position == 0) {
            BaseHttp.getInstance().query(3002, null, new HttpCallBack() {

                @Override
                public void onSuccess(JSONObject json) {
                    // A result other than 1 shows the failure view. A result of 1 with a code
                    // other than 1 dismisses loading but leaves the left list without an adapter.
                    if (1 == json.optInt("result")) {
                        JSONObject succData = json.optJSONObject("data");
                        if (1 == succData.optInt("code")) {
                            JSONArray goodsClass = succData.optJSONArray("goodsClass");
                            fList = new ArrayList<>();
                            if (goodsClass != null && goodsClass.length() > 0) {
                                for (int i = 0; i < goodsClass.length(); i++) {
                                    JSONObject goodsClassObject = goodsClass.optJSONObject(i);
                                    HashMap<String, Object> hmap = new HashMap<>();
                                    hmap.put("name", goodsClassObject.optString("className"));
                                    hmap.put("id", goodsClassObject.optString("goodsType_id"));
                                    hmap.put("level", goodsClassObject.optString("level"));
                                    fList.add(hmap);
                                }
                                // Chooses the first right-list load. By default it is the first
                                // top class, which matches the adapter's starting highlight of 0;
                                // with "sType", that id is loaded directly at level "0".
                                if (Util.isEmpty(getIntent().getStringExtra("sType"))) {
                                    // This line is reached only inside the non-empty check, so
                                    // fList has at least one row here.
                                    loadNetworkData(1, fList.get(0).get("level").toString(), fList.get(0).get("id").toString());
                                    fListView.setVisibility(View.VISIBLE);
                                } else {
                                    loadNetworkData(1, "0", getIntent().getStringExtra("sType"));
                                    fListView.setVisibility(View.GONE);
                                }
                            } else {
                                // With no top classes, the left list takes the page background
                                // colour and is bound to an empty list.
                                fListView.setBackgroundColor(getResources().getColor(R.color.comn_bg));
                            }
                            // Binds each row's "name" to its content text; tapping a row later
                            // reads "level" and "id" from fList by position.
                            fListView.setAdapter(new fListViewAdapter(StoreTypeUI.this, fList, R.layout.item_lv_store_type_f, new String[]{"name"},
                                    new int[]{R.id.content}));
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
            // Request body for the sub-class query: the class's level and goodsType_id, both as
            // strings.
            JSONObject json = new JSONObject();
            try {
                json.put("level", level);
                json.put("goodsType_id", goodsType_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseHttp.getInstance().query(3002, json, new HttpCallBack() {

                @Override
                public void onSuccess(JSONObject json) {
                    if (1 == json.optInt("result")) {
                        JSONObject succData = json.optJSONObject("data");
                        if (1 == succData.optInt("code")) {
                            JSONArray goodsClass = succData.optJSONArray("goodsClass");
                            // sList is replaced on every reply, so an empty reply shows the
                            // empty view.
                            sList = new ArrayList<>();
                            if (goodsClass != null && goodsClass.length() > 0) {
                                for (int i = 0; i < goodsClass.length(); i++) {
                                    JSONObject goodsClassObject = goodsClass.optJSONObject(i);
                                    HashMap<String, Object> hmap = new HashMap<>();
                                    // Each group stores its "name" as "typeName". A group without
                                    // "goodsClassList" gets no "items" key and shows no grid.
                                    hmap.put("typeName", goodsClassObject.optString("name"));
                                    JSONArray goodsClassList = goodsClassObject.optJSONArray("goodsClassList");
                                    if (goodsClassList != null && goodsClassList.length() > 0) {
                                        List<HashMap<String, String>> clist = new ArrayList<>();
                                        for (int j = 0; j < goodsClassList.length(); j++) {
                                            JSONObject cObject = goodsClassList.optJSONObject(j);
                                            HashMap<String, String> chmap = new HashMap<>();
                                            chmap.put("name", cObject.optString("className"));
                                            chmap.put("id", cObject.optString("goodsType_id"));
                                            // "path" holds the photo url; an empty one hides the
                                            // cell image.
                                            chmap.put("path", cObject.optString("photoUrl"));
                                            clist.add(chmap);
                                        }
                                        hmap.put("items", clist);
                                    }
                                    sList.add(hmap);
                                }
                            }
                            if (Util.isEmpty(sList)) {
                                // An empty result hides the right list and shows the placeholder
                                // background; the left list stays when it is in use.
                                fListView.setVisibility(Util.isEmpty(getIntent().getStringExtra("sType")) ? View.VISIBLE : View.GONE);
                                sListView.setVisibility(View.GONE);
                                findViewById(R.id.recyclerViewBg).setVisibility(View.VISIBLE);
                            } else {
                                sListView.setVisibility(View.VISIBLE);
                                findViewById(R.id.recyclerViewBg).setVisibility(View.GONE);
                                // Binds each group's "typeName"; sListViewAdapter.getView fills
                                // the grid inside each row.
                                sListView.setAdapter(new sListViewAdapter(StoreTypeUI.this, sList, R.layout.item_lv_store_type_s,
                                        new String[]{"typeName"}, new int[]{R.id.typeName}));
                            }
                        }
                    }
                }
            });
        }
    }

    private class fListViewAdapter extends SimpleAdapter {
        /**
         * Position of the highlighted top class. It starts at 0 to match the first class loaded
         * when no "sType" is given.
         */
        private int index = 0;

        public fListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView fltv = (TextView) view.findViewById(R.id.content);
            // The selected row gets the page background and the application colour; the other rows
            // are white with grey #666666 text.
            if (position == index) {
                view.setBackgroundColor(getResources().getColor(R.color.comn_bg));
                fltv.setTextColor(getResources().getColor(R.color.application_color));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.white));
                fltv.setTextColor(Color.parseColor("#666666"));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting index before notifyDataSetChanged moves the highlight to this row on
                    // redraw, and the right list is then fetched again for this class.
                    index = position;
                    notifyDataSetChanged();
                    loadNetworkData(1, fList.get(position).get("level").toString(), fList.get(position).get("id").toString());
                }
            });
            return view;
        }

    }

    private class sListViewAdapter extends SimpleAdapter {

        public sListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            XGridView gview = (XGridView) view.findViewById(R.id.gview);
            // Reads the items from the sList field by position; the adapter was built on that same
            // list.
            List<HashMap<String, String>> items = (List<HashMap<String, String>>) sList.get(position).get("items");
            if (items != null && items.size() > 0) {
                gview.setVisibility(View.VISIBLE);
                // Only the first item sets the grid background: white if it has a photo url,
                // otherwise the page background. E.g. items with paths "" and "a.png" give the
                // page background.
                if (!Util.isEmpty(items.get(0).get("path"))) {
                    gview.setBackgroundResource(R.color.white);
                } else {
                    gview.setBackgroundResource(R.color.comn_bg);
                }
                // A new grid adapter is built on every getView call, including calls on recycled
                // views.
                gview.setAdapter(new sGridViewAdapter(StoreTypeUI.this, (List<HashMap<String, String>>) sList.get(position).get("items"),
                        R.layout.item_gv_store_type_s, new String[]{"name"}, new int[]{R.id.name}));
            } else {
                gview.setVisibility(View.GONE);
            }
            return view;
        }
    }

    private class sGridViewAdapter extends SimpleAdapter {
        /**
         * The same list passed to super, kept with its map type so getView can read "path" and
         * "id".
         */
        private List<HashMap<String, String>> resourceList;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            resourceList = (List<HashMap<String, String>>) data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Cells with a photo url show the image, loaded at 60 dp through Util.dip2px; cells
            // without one hide it, so only the name shows.
            if (!Util.isEmpty(resourceList.get(position).get("path"))) {
                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                BaseImage.getInstance().loadAutoWidth((SimpleDraweeView) view.findViewById(R.id.image), resourceList.get(position).get("path"),
                        Util.dip2px(StoreTypeUI.this, 60));
            } else {
                view.findViewById(R.id.image).setVisibility(View.GONE);
            }
            // The listener sits on the cell's R.id.item view and captures position to pick the
            // class id.
            view.findViewById(R.id.item).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By default this opens StoreListRUI with "id"; when "openActivity" is false
                    // it returns "selectTypeId" and closes.
                    if (getIntent().getBooleanExtra("openActivity", true)) {
                        Intent intent = new Intent(StoreTypeUI.this, StoreListRUI.class);
                        intent.putExtra("id", resourceList.get(position).get("id"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("selectTypeId", resourceList.get(position).get("id"));
                        setResult(RETURN_TYPE, intent);
                        finish();
                    }
                }
            });
            return view;
        }
    }
}
