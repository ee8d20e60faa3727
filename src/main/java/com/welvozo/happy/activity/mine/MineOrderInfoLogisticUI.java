/*
 * Displays a shipment's tracking from Intent extras alone: product picture, status text, carrier,
 * waybill number, item count and the tracking lines in a plain list. Nothing is fetched on this
 * screen.
 */
package com.welvozo.happy.activity.mine;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

import java.util.ArrayList;

/**
 * 物流信息。Extras from the exchange-order lists: "dataList" (tracking lines, newest first),
 * "state" (tracking state as remapped there: 0 picked up, 1 in transit, 2 delivering, 3 signed,
 * -1 or absent when unknown), "kdgsmc" carrier, "kdbh" waybill, "pic", "goodsNumber".
 */
public class MineOrderInfoLogisticUI extends BaseUI {

    /**
     * Indexed by the state extra; index 5 is blank, and a blank entry is treated the same as
     * having no information.
     */
    private static final String[] STATES = {"已揽件", "运输中", "派件中", "已签收", "已退签", "", "已退回"};

    @ViewInject(R.id.pic)
    SimpleDraweeView pic;
    @ViewInject(R.id.state)
    TextView state;
    @ViewInject(R.id.kdgsmc)
    TextView kdgsmc;
    @ViewInject(R.id.kdbh)
    TextView kdbh;
    @ViewInject(R.id.goodsNumber)
    TextView goodsNumber;
    @ViewInject(R.id.listView)
    ListView listView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_order_info_logistic);
        getTitleView().setContent("物流信息");

        BaseImage.getInstance().load(getIntent().getStringExtra("pic"), pic);
        int s = getIntent().getIntExtra("state", -1);
        // State 1 shows 运输中; -1, 5 or any index past the array shows 暂无物流信息.
        state.setText(s >= 0 && s < STATES.length && STATES[s].length() > 0 ? STATES[s] : "暂无物流信息");
        kdgsmc.setText("承运公司:" + getIntent().getStringExtra("kdgsmc"));
        kdbh.setText("运单编号:" + getIntent().getStringExtra("kdbh"));
        // Shows 1 item when the extra is absent.
        goodsNumber.setText("共" + getIntent().getIntExtra("goodsNumber", 1) + "件商品");

        // A missing dataList gives the adapter an empty list instead of null.
        ArrayList<String> lines = getIntent().getStringArrayListExtra("dataList");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                lines == null ? new ArrayList<String>() : lines));
    }
}
