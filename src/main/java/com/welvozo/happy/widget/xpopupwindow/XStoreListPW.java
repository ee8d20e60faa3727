/*
 * A full-screen popup lists the values of one attribute, two per row, and lets the user tick at
 * most five of them in total. The rows in dataList are shared state. The adapter writes the
 * "selected1" and "selected2" flags on them as cells are tapped. On confirm, onClick reads the
 * same flags back and joins the ticked names with commas. Confirm and reset both put a {name,
 * values} entry into the caller's items list, overwriting any entry with the same name, and then
 * report through CallBack before dismissing. When shown as a drop-down on API 24+, the height is
 * cut to the space below the anchor.
 */
package com.welvozo.happy.widget.xpopupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** XStoreListPW 属性筛选弹出框 */
@SuppressWarnings("all")
public class XStoreListPW extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Rows shown in the list. Each map carries "name1"/"name2" texts, "selected1"/"selected2"
     * flags ("1" means ticked) and "ifName". The adapter changes the flags on these same maps.
     */
    private List<HashMap<String, String>> dataList;
    /**
     * The caller's list of chosen attributes, each map holding "name" and "values". It is changed
     * in place and handed back through CallBack. It must be non-null and modifiable, since confirm
     * and reset may add to it.
     */
    private List<HashMap<String, String>> items;

    private View contentView;
    private ListView listView;
    private CallBack callBack;

    public XStoreListPW(Context context, List<HashMap<String, String>> dataList, List<HashMap<String, String>> items, CallBack callBack) {
        // -1 is MATCH_PARENT for both width and height, so the window covers the whole screen
        // unless showAsDropDown later resizes it.
        super(-1, -1);

        this.context = context;
        this.dataList = dataList;
        this.items = items;
        this.callBack = callBack;

        // The content is built here, so the window is complete before any show call.
        initPopupWindowView();
    }


    /** 初始化界面 */
    @SuppressLint("NewApi")
    public void initPopupWindowView() {

        contentView = LayoutInflater.from(context).inflate(R.layout.view_xstore_list_pw, null, false);
        // A touch that reaches the content view itself dismisses the popup. Returning false leaves
        // the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });

        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);

        listView = (ListView) contentView.findViewById(R.id.listView);
        // SimpleAdapter copies "name1"/"name2" into the two TextViews. listViewAdapter then adds
        // the ticked styling and the click handling.
        listView.setAdapter(new listViewAdapter(context, dataList, R.layout.item_lv_xstore_list_pw, new String[]{"name1", "name2"}, new int[]{R.id.name1, R.id.name2}));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setContentView(contentView);
    }

    /** 设置按钮点击监听 */
    @Override
    public void onClick(View v) {
        // -1 means no entry in items has this attribute's name yet.
        int selection = -1;
        switch (v.getId()) {
            case R.id.confirm://确认按钮

                if (dataList != null && dataList.size() > 0) {//有可选属性

                    HashMap<String, String> item = new HashMap<String, String>();//声明临时变量
                    // The attribute name comes from the first row's "ifName", so every row is
                    // taken to belong to the same attribute.
                    item.put("name", dataList.get(0).get("ifName"));//需要筛选的属性名称
                    item.put("values", "");//初始化选择的属性值

                    // Builds a comma-led string in row order. For example, rows {A ticked, B not}
                    // and {C ticked} give ",A,C".
                    for (int i = 0; i < dataList.size(); i++) {//循环
                        HashMap<String, String> temp = dataList.get(i);//取出一个属性
                        if ("1".equals(temp.get("selected1"))) {//属性1选择了
                            item.put("values", item.get("values") + "," + temp.get("name1"));
                        }
                        if ("1".equals(temp.get("selected2"))) {//属性2选择了
                            item.put("values", item.get("values") + "," + temp.get("name2"));
                        }
                    }

                    // Drops the leading comma, so ",A,C" becomes "A,C". If nothing was ticked, the
                    // value stays "".
                    if (item.get("values").length() > 0) {//去掉开头的逗号
                        item.put("values", item.get("values").substring(1, item.get("values").length()));
                    }

                    if (items != null && items.size() > 0) {//如果当前选择的属性列表中有元素

                        // If several entries share the name, the loop keeps the index of the last
                        // one.
                        for (int i = 0; i < items.size(); i++) {//循环已经选择的属性列表
                            if (item.get("name").equals(items.get(i).get("name"))) {//确定属性名称在里面存在
                                selection = i;
                            }
                        }

                        // Adds a new entry the first time, and after that only replaces the
                        // "values" of the existing entry, so names are not added twice.
                        if (selection < 0) {
                            items.add(item);
                        } else {
                            items.get(selection).put("values", item.get("values"));
                        }

                    } else {
                        items.add(item);
                    }
                    // The caller gets the whole updated list plus this attribute's joined values.
                    callBack.confirm(items, item.get("values"));
                } else {
                    // With no rows, items is left unchanged and an empty values string is
                    // reported.
                    callBack.confirm(items, "");
                }

                dismiss();//关闭pw
                break;
            case R.id.reset://重置按钮

                HashMap<String, String> item = new HashMap<String, String>();//声明临时变量
                // Reset reads row 0, so it expects dataList to be non-empty. It clears only the
                // stored "values" for this attribute. The selected flags in dataList are left as
                // they are.
                item.put("name", dataList.get(0).get("ifName"));//需要筛选的属性名称
                item.put("values", "");//初始化选择的属性值

                if (items != null && items.size() > 0) {//如果当前选择的属性列表中有元素


                    for (int i = 0; i < items.size(); i++) {//循环已经选择的属性列表
                        if (item.get("name").equals(items.get(i).get("name"))) {//确定属性名称在里面存在
                            selection = i;
                        }
                    }


                    if (selection < 0) {
                        items.add(item);
                    } else {
                        items.get(selection).put("values", item.get("values"));
                    }

                } else {
                    items.add(item);
                }
                // Reports the list with this attribute's values cleared, then closes the popup.
                callBack.reset(items);
                dismiss();//关闭pw
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24+ the height becomes the screen height minus the anchor's visible bottom edge.
        // For example, a 1920 px screen with the anchor ending at 300 gives 1620 px, filling only
        // the space below the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // 0 turns off the show and dismiss animations.
        setAnimationStyle(0);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Same height sizing as the one-argument overload. The x/y offsets are not subtracted from
        // it.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        setAnimationStyle(0);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * confirm gets the updated list and the comma-joined values for this attribute. reset gets the
     * list after this attribute's values were emptied.
     */
    public interface CallBack {
        public void confirm(List<HashMap<String, String>> items, String values);
        public void reset(List<HashMap<String, String>> items);
    }

    /**
     * Adapter that reflects each row's two selection flags and flips them when a cell is tapped.
     */
    private class listViewAdapter extends SimpleAdapter implements View.OnClickListener {

        public listViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views may be recycled, so every branch below sets both the ticked and unticked
            // styling instead of relying on the view's previous state.
            View itemView = super.getView(position, convertView, parent);
            TextView name1 = (TextView) itemView.findViewById(R.id.name1);
            TextView name2 = (TextView) itemView.findViewById(R.id.name2);
            HashMap<String, String> item = dataList.get(position);

            // An empty text hides the whole cell. INVISIBLE keeps its space, so a row with only
            // one value keeps its layout.
            if (!Util.isEmpty(name1.getText().toString())) {
                itemView.findViewById(R.id.name1Lin).setVisibility(View.VISIBLE);
                // The row position is stored in the tag so onClick can find the matching map in
                // dataList.
                itemView.findViewById(R.id.name1Lin).setTag(position);
                // Ticked: blue text, hook icon on the right, and the underline visible. The
                // underline's visibility is what onClick reads as the current state.
                if ("1".equals(item.get("selected1"))) {
                    name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                    name1.setTextColor(Color.parseColor("#3B89f5"));
                    itemView.findViewById(R.id.name1Line).setVisibility(View.VISIBLE);
                } else {
                    name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    name1.setTextColor(Color.parseColor("#666666"));
                    itemView.findViewById(R.id.name1Line).setVisibility(View.INVISIBLE);
                }
            } else {
                itemView.findViewById(R.id.name1Lin).setVisibility(View.INVISIBLE);
            }

            if (!Util.isEmpty(name2.getText().toString())) {
                itemView.findViewById(R.id.name2Lin).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.name2Lin).setTag(position);
                if ("1".equals(item.get("selected2"))) {
                    name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                    name2.setTextColor(Color.parseColor("#3B89f5"));
                    itemView.findViewById(R.id.name2Line).setVisibility(View.VISIBLE);
                } else {
                    name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    name2.setTextColor(Color.parseColor("#666666"));
                    itemView.findViewById(R.id.name2Line).setVisibility(View.INVISIBLE);
                }
            } else {
                itemView.findViewById(R.id.name2Lin).setVisibility(View.INVISIBLE);
            }


            // Listeners are set on every bind, including for hidden cells. The adapter itself
            // handles both cells.
            itemView.findViewById(R.id.name1Lin).setOnClickListener(this);
            itemView.findViewById(R.id.name2Lin).setOnClickListener(this);
            return itemView;
        }


        @Override
        public void onClick(View v) {
            // Counts ticks across all rows, since the limit of five covers the whole list and not
            // just one row.
            int selected = 0;
            int position;

            switch (v.getId()) {
                case R.id.name1Lin:
                    // A visible underline means the cell is ticked, so this tap unticks it.
                    // Unticking is always allowed.
                    if (v.findViewById(R.id.name1Line).getVisibility() == View.VISIBLE) {
                        ((TextView) v.findViewById(R.id.name1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        ((TextView) v.findViewById(R.id.name1)).setTextColor(Color.parseColor("#666666"));
                        v.findViewById(R.id.name1Line).setVisibility(View.INVISIBLE);
                        dataList.get((int) v.getTag()).put("selected1", "0");
                    } else {

                        for (int i = 0; i < dataList.size(); i++) {
                            position = i;
                            HashMap<String, String> item = dataList.get(position);

                            if ("1".equals(item.get("selected1"))) {
                                selected++;
                            }
                            if ("1".equals(item.get("selected2"))) {
                                selected++;
                            }
                        }

                        // A new tick is allowed only while fewer than five are ticked. With 4
                        // ticked the fifth is accepted; with 5 ticked a toast is shown and nothing
                        // changes.
                        if (selected < 5) {
                            ((TextView) v.findViewById(R.id.name1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                            ((TextView) v.findViewById(R.id.name1)).setTextColor(Color.parseColor("#3B89f5"));
                            v.findViewById(R.id.name1Line).setVisibility(View.VISIBLE);
                            dataList.get((int) v.getTag()).put("selected1", "1");
                        } else {
                            // This toast is centred. The name2 branch shows the same message at
                            // the default position.
                            Toast toast = Toast.makeText(context, "最多可选5项", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                case R.id.name2Lin:
                    // Same untick/limit logic as name1, applied to the second cell and the
                    // "selected2" flag.
                    if (v.findViewById(R.id.name2Line).getVisibility() == View.VISIBLE) {
                        ((TextView) v.findViewById(R.id.name2)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        ((TextView) v.findViewById(R.id.name2)).setTextColor(Color.parseColor("#666666"));
                        v.findViewById(R.id.name2Line).setVisibility(View.INVISIBLE);
                        dataList.get((int) v.getTag()).put("selected2", "0");
                    } else {
                        for (int i = 0; i < dataList.size(); i++) {
                            position = i;
                            HashMap<String, String> t = dataList.get(position);
                            if ("1".equals(t.get("selected1"))) {
                                selected++;
                            }
                            if ("1".equals(t.get("selected2"))) {
                                selected++;
                            }
                        }
                        if (selected < 5) {
                            ((TextView) v.findViewById(R.id.name2)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                            ((TextView) v.findViewById(R.id.name2)).setTextColor(Color.parseColor("#3B89f5"));
                            v.findViewById(R.id.name2Line).setVisibility(View.VISIBLE);
                            dataList.get((int) v.getTag()).put("selected2", "1");
                        } else {
                            Toast.makeText(context, "最多可选5项", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

}
