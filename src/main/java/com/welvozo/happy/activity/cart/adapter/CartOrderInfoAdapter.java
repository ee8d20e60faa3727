/*
 * Binds one row per store in the order-confirmation cart list: store name, shipping fee, store
 * subtotal, invoice choice, buyer note, reimbursable amount and a nested list of that store's
 * goods. Each row's data needed by the click handlers is stored in view tags, and the adapter
 * itself serves as the click listener for every row. Tapping the shipping or invoice row opens
 * another screen for a result, passing the row position so the hosting activity can update that
 * store. Text typed into a row's note is written straight back into the matching list item.
 */
package com.welvozo.happy.activity.cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.widget.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.AutoLinearLayoutManager;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.gsonBean.CartInfoGsonBean;
import com.welvozo.happy.activity.store.StoreCartPayExpressUI;
import com.welvozo.happy.activity.store.StoreInvoiceUI;
import com.welvozo.happy.util.Util;

import java.util.List;

/**
 * The superclass is written fully qualified because the nested class named BaseRecyclerAdapter
 * would otherwise shadow the simple name inside this file.
 */
public class CartOrderInfoAdapter extends com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter<CartInfoGsonBean.Data.StoreList> implements View.OnClickListener {

    /**
     * Used to start the shipping and invoice screens for a result, to read the icon extra from its
     * own intent, and as the context for the nested goods adapter.
     */
    Activity activity;

    public CartOrderInfoAdapter(Activity activity, List<CartInfoGsonBean.Data.StoreList> list) {
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public List<CartInfoGsonBean.Data.StoreList> getDatas() {
        return super.getDatas();
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, CartInfoGsonBean.Data.StoreList dataBean) {

        holder.setText(R.id.storeName, dataBean.storeCart.store_name);
        holder.setText(R.id.expressMoney, "+¥" + Util.doubleFormat(dataBean.expressValue));
        holder.setText(R.id.expressName, "商家配送(" + dataBean.expressName + ")");
        // The store total is the shipping fee plus the store's goods total, so an expressValue of
        // 10 and a total_price of 89.5 are formatted from 99.5.
        holder.setText(R.id.goodsMoney, "¥" + Util.doubleFormat(dataBean.expressValue + dataBean.storeCart.total_price));

        // An invoiceValue of 0 means no invoice is requested, so a fixed label is shown instead of
        // the unit name.
        if (dataBean.invoiceValue == 0) {
            holder.setText(R.id.invoiceName, "不开发票");
        } else {
            holder.setText(R.id.invoiceName, dataBean.invoiceUnitName);
        }

        final EditText msg = holder.getEditText(R.id.msg);
        // The position tag is set before the text, because on a recycled view the text change
        // fires the existing watcher, which must write into the row now bound.
        msg.setTag(R.id.tag_cart_info_position, position);
        holder.setText(R.id.msg, dataBean.msg);
        // The R.id.msg tag marks an EditText that already has a watcher, so a recycled view gets
        // exactly one listener instead of one more per bind.
        if (msg.getTag(R.id.msg) == null) {
            msg.setTag(R.id.msg, Boolean.TRUE);
            msg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is read from the tag when the text changes, not captured at
                    // bind time, so the watcher follows the view into whatever row it is recycled
                    // for.
                    getDatas().get((Integer) msg.getTag(R.id.tag_cart_info_position)).msg = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        LinearLayout payExpress = (LinearLayout) holder.getView(R.id.payExpress);
        // The package-mail flag and the three fees are packed into one String array, with the
        // numbers turned into strings by concatenation, and sent on as the expressInfo extra.
        payExpress.setTag(R.id.tag_cart_info_expressInfo, new String[]{dataBean.isPackageMail, dataBean.ems_trans_fee + "", dataBean.express_trans_fee + "", dataBean.mail_trans_fee + ""});
        payExpress.setTag(R.id.tag_cart_info_expressName, dataBean.expressName);
        payExpress.setTag(R.id.tag_cart_info_position, position);
        payExpress.setTag(R.id.tag_cart_info_expressKey, dataBean.expressKey);
        payExpress.setTag(R.id.tag_cart_info_outline, dataBean.storeCart.outline);
        // One listener serves every row, so everything the click needs is read from the tags above
        // and not from the position alone.
        payExpress.setOnClickListener(this);

        LinearLayout invoice = (LinearLayout) holder.getView(R.id.invoice);
        invoice.setTag(R.id.tag_cart_info_invoice_value, dataBean.invoiceValue);
        invoice.setTag(R.id.tag_cart_info_invoice_unit_name, dataBean.invoiceUnitName);
        invoice.setTag(R.id.tag_cart_info_position, position);
        invoice.setOnClickListener(this);

        holder.getView(R.id.scoreLin).setVisibility(View.GONE);
        holder.getView(R.id.redMoneyLin).setVisibility(View.GONE);

        // gift_d_coins is nullable, so the null check has to come before the comparison that
        // unboxes it.
        if (dataBean.storeCart.gift_d_coins != null && dataBean.storeCart.gift_d_coins > 0) {
            holder.getView(R.id.storeMaxPriceFrame).setVisibility(View.VISIBLE);
            holder.setText(R.id.storeMaxPrice, "可报销:" + "¥" + Util.doubleFormat(dataBean.storeCart.gift_d_coins));
        } else {
            holder.getView(R.id.storeMaxPriceFrame).setVisibility(View.GONE);
            holder.setText(R.id.storeMaxPrice, "");
        }

        ((RecyclerView) holder.getView(R.id.recyclerview)).setLayoutManager(new AutoLinearLayoutManager(activity));
        ((RecyclerView) holder.getView(R.id.recyclerview)).setAdapter(new BaseRecyclerAdapter(activity, dataBean.goodsCart));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 2 for shipping and 3 for invoice let the activity tell the returned
            // results apart, and the position extra names the store row to update.
            case R.id.payExpress:
                Intent intent = new Intent(activity, StoreCartPayExpressUI.class);
                intent.putExtra("icon", activity.getIntent().getStringExtra("icon"));
                intent.putExtra("expressInfo", (String[]) v.getTag(R.id.tag_cart_info_expressInfo));
                intent.putExtra("expressName", v.getTag(R.id.tag_cart_info_expressName).toString());
                intent.putExtra("expressKey", (String) v.getTag(R.id.tag_cart_info_expressKey));
                intent.putExtra("position", (Integer) v.getTag(R.id.tag_cart_info_position));
                intent.putExtra("outline", (Integer) v.getTag(R.id.tag_cart_info_outline));
                activity.startActivityForResult(intent, 2);
                break;
            case R.id.invoice:
                Intent intent2 = new Intent(activity, StoreInvoiceUI.class);
                intent2.putExtra("invoiceValue", (Integer) v.getTag(R.id.tag_cart_info_invoice_value));
                intent2.putExtra("invoiceUnitName", (String) v.getTag(R.id.tag_cart_info_invoice_unit_name));
                intent2.putExtra("position", (Integer) v.getTag(R.id.tag_cart_info_position));
                activity.startActivityForResult(intent2, 3);
                break;
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_lv_cart_info;
    }

    class BaseRecyclerAdapter extends AbsRecyclerAdapter<CartInfoGsonBean.Data.StoreList.GoodsCart> {

        public BaseRecyclerAdapter(Context context, List<CartInfoGsonBean.Data.StoreList.GoodsCart> list) {
            super(context, list);
        }

        @Override
        public void bindData(RecyclerViewHolder recyclerViewHolder, int i, CartInfoGsonBean.Data.StoreList.GoodsCart dataBean) {
            recyclerViewHolder.setText(R.id.goodsName, dataBean.goods_name);
            recyclerViewHolder.setText(R.id.goodsAttrs, dataBean.spec_info);

            ((TextView) recyclerViewHolder.getView(R.id.goodsMinPrice)).setTextColor(ContextCompat.getColor(activity, R.color.application_color));
            ((TextView) recyclerViewHolder.getView(R.id.goodsMinPrice)).setTextSize(14);
            // Color and size are set on every bind because this row layout is shared with another
            // screen, and setTextSize with one argument is in sp.
            recyclerViewHolder.setText(R.id.goodsMinPrice, "¥" + dataBean.price);

            recyclerViewHolder.setText(R.id.goodsNumber, "x" + dataBean.count);
            BaseImage.getInstance().loadRounded(dataBean.path, (SimpleDraweeView) recyclerViewHolder.getView(R.id.goodsIcon));

            if (dataBean.gift_d_coins != null && dataBean.gift_d_coins > 0) {
                recyclerViewHolder.getView(R.id.goodsMaxPrice).setVisibility(View.VISIBLE);
                recyclerViewHolder.setText(R.id.goodsMaxPrice, "可报销:" + "¥" + Util.doubleFormat(dataBean.gift_d_coins));
            } else {
                // INVISIBLE, unlike GONE at the store level, keeps the goods row the same height
                // whether or not an amount is shown.
                recyclerViewHolder.getView(R.id.goodsMaxPrice).setVisibility(View.INVISIBLE);
                recyclerViewHolder.setText(R.id.goodsMaxPrice, "");
            }
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_rv_mine_order_detail;
        }
    }
}
