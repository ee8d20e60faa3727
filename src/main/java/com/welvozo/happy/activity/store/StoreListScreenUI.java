/*
 * Shows a slide-in filter panel built from groups passed in "dataList", each with a "name" and
 * optional "items" of tag maps. Each group row embeds a grid of its tags. Tapping a tag toggles
 * its "selected" flag in the shared datalist maps, with at most five per group. A header row holds
 * min and max price fields prefilled from the intent. Confirm validates the prices, then gathers
 * the selected tag names per group and returns them with the prices as RESULT_OK. Reset returns
 * empty values, while close and back finish with no result. Every exit turns off the transition
 * animation.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xgridview.XGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreListScreenUI extends BaseUI implements View.OnClickListener {

    /**
     * Group maps shared with the grid adapters, which write tag selection into them; onClick reads
     * that state back when confirming.
     */
    private ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
    private ListView listView;
    private LinearLayout headData;
    private LinearLayout layout;
    private EditText minPrice;
    private EditText maxPrice;

    private LinearLayout shutDown;

    @SuppressLint("NewApi")
    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(StoreListScreenUI.this, null);
        // Each element is cast to HashMap, so any other element type fails here with a
        // ClassCastException.
        ArrayList dataTemp = this.getIntent().getParcelableArrayListExtra("dataList");
        if (dataTemp != null && dataTemp.size() > 0) {
            for (int i = 0; i < dataTemp.size(); i++) {
                datalist.add((HashMap<String, Object>) dataTemp.get(i));
            }
        }
        setContentView(R.layout.ui_store_list_screen);
        shutDown = (LinearLayout) findViewById(R.id.shutDown);
        shutDown.setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.layout);
        layout.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.t_ui_store_list_screen_start));

        listView = (ListView) findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 顶部数据
        LayoutInflater inflaterHead = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headData = (LinearLayout) inflaterHead.inflate(
                R.layout.head_lv_store_list_screen, null);
        minPrice = (EditText) headData.findViewById(R.id.minPrice);
        minPrice.setText(getIntent().getStringExtra("minPrice"));
        maxPrice = (EditText) headData.findViewById(R.id.maxPrice);
        maxPrice.setText(getIntent().getStringExtra("maxPrice"));
        // The price fields live in the list header, so they scroll with the group rows.
        listView.addHeaderView(headData);
        // 绑定适配器
        listView.setAdapter(new listViewAdapter(StoreListScreenUI.this,
                datalist, R.layout.item_lv_store_list_screen,
                new String[]{"name"}, new int[]{R.id.name}));
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        // items gets only groups with at least one selected tag; names gets one entry per group,
        // in datalist order.
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();// 传回选择值和价格
        List<Map<String, String>> names = new ArrayList<Map<String, String>>();
        HashMap<String, String> m = null;
        // Built before the switch so reset can return every group name with empty values. Each
        // group needs a non-null "name", or toString throws.
        for (int h = 0; h < datalist.size(); h++) {
            m = new HashMap<String, String>();
            m.put("name", datalist.get(h).get("name").toString());
            m.put("values", "");
            names.add(m);
        }
        int id = v.getId();
        switch (id) {
            case R.id.shutDown:
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.reset:// 重置
                i.putParcelableArrayListExtra("items", (ArrayList) items);
                i.putParcelableArrayListExtra("names", (ArrayList) names);
                i.putExtra("minPrice", "");
                i.putExtra("maxPrice", "");
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.confirm:// 确定
                // The two prices must be both empty or both filled.
                if (!Util.isEmpty(minPrice.getText().toString()
                        .trim()) && Util.isEmpty(maxPrice.getText().toString()
                        .trim())) {
                    alert("请输入最高价");
                    return;
                }
                if (Util.isEmpty(minPrice.getText().toString().trim())
                        && !Util.isEmpty(maxPrice.getText().toString().trim())) {
                    alert("请输入最低价");
                    return;
                }
                if (!Util.isEmpty(minPrice.getText().toString().trim())
                        && !Util.isEmpty(maxPrice.getText().toString().trim())) {
                    if (!Util
                            .isNumber(minPrice.getText().toString().trim())
                            || !Util.isNumber(maxPrice
                            .getText().toString().trim())) {
                        alert("价格只能为数字");
                        return;
                    }
                    // Only the minimum is checked against zero; because max must then be at least
                    // min, max cannot be negative either.
                    if (Long.parseLong(minPrice.getText().toString().trim()) < 0) {
                        alert("最低价不能小于0");
                        return;
                    }
                    if (Long.parseLong(minPrice.getText().toString().trim()) > Long
                            .parseLong(maxPrice.getText().toString().trim())) {
                        alert("最低价不能大于最高价");
                        return;
                    }
                }

                if (datalist != null && datalist.size() > 0) {
                    for (int h = 0; h < datalist.size(); h++) {
                        m = new HashMap<String, String>();
                        m.put("name", datalist.get(h).get("name").toString());
                        m.put("values", "");
                        // Reads the tag list from datalist, where the grid clicks stored the
                        // selection flags.
                        List<HashMap<String, String>> tt = (List<HashMap<String, String>>) datalist
                                .get(h).get("items");
                        if (tt != null && tt.size() > 0) {
                            for (int k = 0; k < tt.size(); k++) {
                                if ("1".equals(tt.get(k).get("selected"))) {
                                    // Builds a comma-led string: selected tags "A" and "C" give
                                    // ",A,C".
                                    m.put("values", m.get("values") + ","
                                            + tt.get(k).get("name"));
                                }
                            }
                            // Drops the leading comma (",A,C" becomes "A,C"); groups with no
                            // selection stay out of items.
                            if (m.get("values").length() > 0) {
                                m.put("values", m
                                        .get("values")
                                        .substring(
                                                1,
                                                m.get("values")
                                                        .length()));
                                items.add(m);
                            }
                        }
                        // Index h matches because names was built from datalist in the same order.
                        // A group with no items keeps "".
                        names.get(h).put("values", m.get("values"));
                    }
                }

                i.putParcelableArrayListExtra("items", (ArrayList) items);
                i.putParcelableArrayListExtra("names", (ArrayList) names);
                i.putExtra("minPrice", minPrice.getText().toString().trim());
                i.putExtra("maxPrice", maxPrice.getText().toString().trim());
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Behaves like shutDown: it closes with no result set and no animation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds each group name through SimpleAdapter, then attaches a new grid adapter over that
     * group's "items" list on every getView. The grid therefore edits the same list that datalist
     * holds.
     */
    private class listViewAdapter extends SimpleAdapter {

        public listViewAdapter(Context context,
                               List<? extends Map<String, ?>> data, int resource, String[] from,
                               int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            XGridView gView = (XGridView) v.findViewById(R.id.gview);
            List<HashMap<String, String>> dataGview = (List<HashMap<String, String>>) datalist
                    .get(position).get("items");
            if (dataGview != null && dataGview.size() > 0) {
                gView.setVisibility(View.VISIBLE);
                gView.setAdapter(new gridViewAdapter(StoreListScreenUI.this,
                        dataGview, R.layout.item_gv_store_list_screen,
                        new String[]{"name"}, new int[]{R.id.name}));
            } else {
                gView.setVisibility(View.GONE);
            }
            return v;
        }

    }

    /**
     * Wraps one group's tag list. The tags on each name view carry the selected flag, the item
     * index and the parent group index for the click handler.
     */
    private class gridViewAdapter extends SimpleAdapter implements View.OnClickListener {
        List<HashMap<String, String>> resourceList;

        public gridViewAdapter(Context context,
                               List<? extends Map<String, ?>> data, int resource, String[] from,
                               int[] to) {
            super(context, data, resource, from, to);
            this.resourceList = (List<HashMap<String, String>>) data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView name = (TextView) v.findViewById(R.id.name);
            // Each tag map needs a non-null "selected", since it is later read with toString. It
            // also needs "parentIndex", the group's position in datalist; the data supplies this
            // rather than the adapter computing it.
            name.setTag(R.id.tag_selected, resourceList.get(position).get("selected"));
            name.setTag(R.id.tag_index, position);
            name.setTag(R.id.tag_parent_index,resourceList.get(position).get("parentIndex"));
            if ("1".equals(name.getTag(R.id.tag_selected).toString())) {
                name.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                name.setTextColor(Color.parseColor("#3B89f5"));
                name.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.comn_hook_blue, 0, 0, 0);
            } else {
                name.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                name.setTextColor(Color.parseColor("#666666"));
            }
            // The listener goes on the item container, while the state is kept on the name view's
            // tags; onClick finds the name view inside the clicked container.
            v.findViewById(R.id.item).setOnClickListener(this);
            return v;
        }

        @Override
        public void onClick(View v) {
            TextView name = (TextView) v.findViewById(R.id.name);
            // Deselecting is always allowed. It updates the view, the tag and the backing map
            // together, so a rebind shows the same state.
            if ("1".equals(name.getTag(R.id.tag_selected).toString())) {
                name.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                name.setTextColor(Color.parseColor("#666666"));
                name.setTag(R.id.tag_selected, "0");
                resourceList.get(Integer.parseInt(name.getTag(R.id.tag_index)
                        .toString())).put("selected", "0");
                // resourceList is the group's own list, so this stores the same list back under
                // "items".
                datalist.get(Integer.parseInt(name.getTag(R.id.tag_parent_index).toString()))
                        .put("items", resourceList);
            } else {
                // Counts selections across the whole group. With five already selected, a sixth
                // tap is refused with an alert.
                int selectCount = 0;
                for (int k = 0; k < resourceList.size(); k++) {
                    if ("1".equals(resourceList.get(k).get("selected"))) {
                        selectCount += 1;
                    }
                }
                if (selectCount < 5) {
                    name.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                    name.setTextColor(Color.parseColor("#3B89f5"));
                    name.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.comn_hook_blue, 0, 0, 0);
                    name.setTag(R.id.tag_selected, "1");
                    resourceList
                            .get(Integer.parseInt(name.getTag(R.id.tag_index)
                                    .toString())).put("selected", "1");
                    datalist.get(
                            Integer.parseInt(name.getTag(
                                    R.id.tag_parent_index).toString())).put(
                            "items", resourceList);
                } else {
                    alert("最多可选5项");
                }
            }
        }

    }

}
