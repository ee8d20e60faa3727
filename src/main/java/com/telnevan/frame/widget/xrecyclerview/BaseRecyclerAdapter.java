/*
 * Adapter that can put one header view before the data and one footer view after it, shifting data
 * positions by the header count. The header and footer are single caller-supplied views, so each
 * gets one holder that is kept out of the recycle pool and handed back through a view cache
 * extension while the adapter is attached. getItemViewType records the position it was asked
 * about, and onCreateViewHolder reads that record to tell whether a header or footer type really
 * belongs to the header or footer row.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部、脚部的 RecyclerView 适配器<br/>
 * 头部类型 65304，脚部类型 65305；getItemCount 包含头部和脚部，bindData 的 position 是数据下标。<br/>
 * 多种 item 时重写 setItemChildViewType(数据下标) 返回类型，getItemLayoutId(类型) 返回布局。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public static final int TYPE_HEADER = 65304;
    public static final int TYPE_FOOTER = 65305;

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never null: the constructor and setDatas both replace null with an empty list.
     */
    private List<T> mData;

    private View mHeaderView;
    private View mFooterView;
    private RecyclerViewHolder mHeaderHolder;
    private RecyclerViewHolder mFooterHolder;
    /* 最近一次 getItemViewType 的位置：item 类型和头部、脚部类型相同时，用它区分要创建的是哪一种 */
    private int mLastTypePosition = -1;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = list == null ? new ArrayList<T>() : list;
    }

    /**
     * item 布局
     *
     * @param viewType setItemChildViewType 返回的类型
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 绑定 item 数据
     *
     * @param position 数据下标
     */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    /**
     * item 类型，默认 2
     *
     * @param position 数据下标
     */
    public int setItemChildViewType(int position) {
        // The default gives every data row the same type.
        return 2;
    }

    public List<T> getDatas() {
        return mData;
    }

    /**
     * 替换数据并刷新
     */
    public void setDatas(List<T> datas) {
        mData = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Adding or changing a header shifts every data position, so the whole set is refreshed
        // rather than single rows.
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null;
            notifyDataSetChanged();
        }
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    private boolean isHeader(int position) {
        return mHeaderView != null && position == 0;
    }

    private boolean isFooter(int position) {
        return mFooterView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // E.g. a header, 3 items and a footer give 5 rows: the header at 0, data at 1 to 3, the
        // footer at 4.
        return getHeaderCount() + mData.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Remembered for onCreateViewHolder, which RecyclerView calls with only the type.
        mLastTypePosition = position;
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        // The header count is subtracted so subclasses see data indexes, e.g. row 1 is data 0 when
        // a header exists.
        return setItemChildViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is used only for the header row and only while it is detached; otherwise
        // a normal item layout is inflated for this type.
        if (viewType == TYPE_HEADER && isHeader(mLastTypePosition) && mHeaderView.getParent() == null) {
            // Saved so the cache extension can hand this same view back later.
            mHeaderHolder = createFixedHolder(mHeaderView);
            return mHeaderHolder;
        }
        if (viewType == TYPE_FOOTER && isFooter(mLastTypePosition) && mFooterView.getParent() == null) {
            mFooterHolder = createFixedHolder(mFooterView);
            return mFooterHolder;
        }
        return new RecyclerViewHolder(mInflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    /* 头部、脚部只有一个控件，不进回收池，以免给了类型相同的 item */
    private RecyclerViewHolder createFixedHolder(View view) {
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // Not recyclable, so RecyclerView keeps it out of the pool, where an item of the same type
        // could take it.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Header and footer are caller views with nothing to bind; checking itemView also skips
        // them if they turn up at another position.
        if (isHeader(position) || isFooter(position)
                || holder.itemView == mHeaderView || holder.itemView == mFooterView) {
            return;
        }
        int dataPosition = position - getHeaderCount();
        bindData(holder, dataPosition, mData.get(dataPosition));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 头部、脚部移出后再显示时直接用原来的控件，不从回收池取类型相同的 item
        recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                if (isHeader(position) && reusable(mHeaderHolder, mHeaderView)) {
                    return mHeaderView;
                }
                if (isFooter(position) && reusable(mFooterHolder, mFooterView)) {
                    return mFooterView;
                }
                return null;
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removed so the RecyclerView no longer calls back into this adapter.
        recyclerView.setViewCacheExtension(null);
    }

    private static boolean reusable(RecyclerViewHolder holder, View view) {
        // Reusable only when this is the holder made for that view and the view has no parent.
        return holder != null && holder.itemView == view && view.getParent() == null;
    }
}
