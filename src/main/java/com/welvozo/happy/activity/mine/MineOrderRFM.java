/*
 * Lists the orders of one status with pull-to-refresh and load-more paging. onRefresh and the
 * bottom-scroll listener only move the page counter in pageInfo and then call loadData. Its
 * callback either replaces the list (first page) or appends to what the adapter holds, and sets
 * hasMore from the page size. On failure it rolls the counter back through failed. OrderAdapter
 * builds each row from the order JSON and offers the one action the status allows (pay, comment or
 * return waybill), plus an after-sale button for statuses 20, 30 and 40.
 */
package com.welvozo.happy.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xrefresh.XSwipeRefreshLayout;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.store.StoreCommentUI;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of MineOrderUI: the orders of one status (0 all, 10 unpaid, 20 unshipped, 30 shipped,
 * 40 to comment, 100 after-sale), paged from the server. Rows lead on to payment, the after-sale
 * request, the comment screen and the return waybill.
 */
public class MineOrderRFM extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Order list query {user_id, order_status, page, limit} -> data{code, data[]{order_id,
     * order_status, totalPrice, store_name, refund_id, goods[]{goods_id, goods_name, icon, count}}}.
     * The tree names no code for it; 3019 sits next to the points-exchange order list (3020).
     */
    public static final int HTTP_PORT = 3019;

    private int[] pageInfo = {1, 1, 20}; // 0:首页页码,1:当前页码,2：每页显示数量
    /**
     * True only after a page came back full, with at least the limit of rows.
     */
    private boolean hasMore;
    /**
     * Read from the local User table when the fragment is constructed; loadData needs it to be
     * non-null for user_id.
     */
    private User user = new Select().from(User.class).executeSingle();
    private XSwipeRefreshLayout swipeRefresh;
    private LinearLayout recyclerViewBg;
    private OrderAdapter adapter;

    /**
     * The status goes into the arguments, which Android restores when it recreates the fragment,
     * and loadData reads it from there on every request.
     */
    public static MineOrderRFM newInstance(int orderStatus) {
        MineOrderRFM f = new MineOrderRFM();
        Bundle args = new Bundle();
        args.putInt("orderStatus", orderStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    public boolean setTitleIsShow() {
        // Hides the framework title bar inside this tab.
        return false;
    }

    @Override
    protected void onCreateBase() {
        View baseView = setContentView(R.layout.fm_rv_mine_order);
        recyclerViewBg = (LinearLayout) baseView.findViewById(R.id.recyclerViewBg);
        swipeRefresh = (XSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.base_color);
        swipeRefresh.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) baseView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderAdapter(getContext(), new ArrayList<JSONObject>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // At the bottom after a full page: ask for the next one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !rv.canScrollVertically(1)) {
                    // hasMore is cleared before the request so that a second idle event cannot ask
                    // for the same page again; failed sets it back if the request fails.
                    hasMore = false;
                    pageInfo[1]++;
                    loadData();
                }
            }
        });
        // The spinner is shown by hand for the first load, since no swipe started it.
        swipeRefresh.setRefreshing(true);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Back to the first page; loadData then replaces the list because the requested page
        // equals pageInfo[0].
        pageInfo[1] = pageInfo[0];
        loadData();
    }

    public void loadData() {
        // Captured so the callback judges the page it actually asked for, even if pageInfo[1] has
        // changed in the meantime.
        final int page = pageInfo[1];
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user.getUserid());
            params.put("order_status", getArguments().getInt("orderStatus"));
            params.put("page", page);
            params.put("limit", pageInfo[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(HTTP_PORT, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                swipeRefresh.setRefreshing(false);
                JSONObject data = json.optJSONObject("data");
                if ("1".equals(json.optString("result")) && data != null && 1 == data.optInt("code")) {
                    JSONArray array = data.optJSONArray("data");
                    List<JSONObject> rows = new ArrayList<>();
                    // Later pages append to the adapter's current rows; the first page starts from
                    // empty, so a refresh drops the old rows.
                    if (page != pageInfo[0])
                        rows.addAll(adapter.getDatas());
                    for (int i = 0; array != null && i < array.length(); i++)
                        rows.add(array.optJSONObject(i));
                    // With a limit of 20, a page of 20 rows allows another load and a page of 7
                    // rows ends paging.
                    hasMore = array != null && array.length() >= pageInfo[2];
                    adapter.setDatas(rows);
                    // recyclerViewBg is shown only when the whole list is empty.
                    recyclerViewBg.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    failed(page);
                    // The alert text comes from data when present, otherwise from the top level of
                    // the reply.
                    alert(data != null ? data.optString("msg") : json.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                swipeRefresh.setRefreshing(false);
                // A network failure shows no alert; the spinner stops and the page counter is
                // rolled back.
                failed(page);
            }
        });
    }

    /**
     * A failed later page is asked for again on the next scroll to the bottom.
     */
    private void failed(int page) {
        // Example: if page 3 fails, the counter goes back to 2 and hasMore is set again, so the
        // next bottom scroll asks for page 3 again; a failed first page changes nothing here.
        if (page != pageInfo[0]) {
            pageInfo[1] = page - 1;
            hasMore = true;
        }
    }

    private static String stateName(int status) {
        // Codes as used by the tabs; any other value, such as 0, gives an empty label.
        switch (status) {
            case 10: return "待付款";
            case 20: return "待发货";
            case 30: return "待收货";
            case 40: return "待评论";
            case 100: return "退款售后";
        }
        return "";
    }

    class OrderAdapter extends BaseRecyclerAdapter<JSONObject> {

        OrderAdapter(Context context, List<JSONObject> list) {
            super(context, list);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_rv_mine_order;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, final JSONObject order) {
            final int status = order.optInt("order_status");
            final String orderId = order.optString("order_id");
            // A missing goods array counts as no goods: empty name and icon, and 共0件.
            JSONArray goods = order.optJSONArray("goods") != null ? order.optJSONArray("goods") : new JSONArray();
            // ids, names and icons are filled in the same order so that StoreCommentUI can pair
            // them by index.
            final ArrayList<String> ids = new ArrayList<>(), names = new ArrayList<>(), icons = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.optJSONObject(i);
                ids.add(g.optString("goods_id"));
                names.add(g.optString("goods_name"));
                icons.add(g.optString("icon"));
                count += g.optInt("count");
            }
            holder.setText(R.id.storeName, order.optString("store_name"));
            holder.setText(R.id.state, stateName(status));
            // Two goods named A and B with counts 2 and 3 show "A 等2种商品" and 共5件.
            holder.setText(R.id.name, names.isEmpty() ? "" : names.get(0) + (names.size() > 1 ? " 等" + names.size() + "种商品" : ""));
            holder.setText(R.id.number, "共" + count + "件");
            // totalPrice defaults to "0" before it is formatted.
            holder.setText(R.id.price, "¥" + Util.doubleFormat(order.optString("totalPrice", "0")));
            BaseImage.getInstance().load(icons.isEmpty() ? "" : icons.get(0), (SimpleDraweeView) holder.getView(R.id.icon));

            // After-sale request while the goods are on their way or received.
            View refund = holder.getView(R.id.refund);
            // Visibility and listener are set on every bind because holders are reused for orders
            // of other statuses.
            refund.setVisibility(status == 20 || status == 30 || status == 40 ? View.VISIBLE : View.GONE);
            refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MineOrderReturnMoneySelectUI.class).putExtra("order_id", orderId));
                }
            });

            TextView action = (TextView) holder.getView(R.id.action);
            final Intent intent;
            // Status 10 goes to payment with totalPrice, 40 goes to StoreCommentUI with the goods
            // lists, and 100 goes to the return-waybill form only when refund_id is set; every
            // other case leaves intent null.
            if (status == 10) {
                action.setText("去付款");
                intent = new Intent(getActivity(), PaymentUI.class).putExtra("orderId", orderId)
                        .putExtra("money", order.optString("totalPrice"));
            } else if (status == 40) {
                action.setText("去评论");
                intent = new Intent(getActivity(), StoreCommentUI.class).putExtra("orderId", orderId)
                        .putStringArrayListExtra("goodsIds", ids).putStringArrayListExtra("goodsNames", names)
                        .putStringArrayListExtra("goodsIcons", icons);
            } else if (status == 100 && !Util.isEmpty(order.optString("refund_id"))) {
                action.setText("填写退货物流");
                intent = new Intent(getActivity(), MineOrderReturnLogisticsUI.class).putExtra("refund_id", order.optString("refund_id"));
            } else {
                intent = null;
            }
            // Hidden when intent is null, so the listener is only reachable when there is a real
            // intent; setting it on every bind replaces a reused holder's old one.
            action.setVisibility(intent == null ? View.GONE : View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            });
        }
    }
}
