/*
 * Adapter for a plain list where each position is one data item, with the layout and binding
 * supplied by a subclass through getItemLayoutId and bindData.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的 RecyclerView 适配器（没有头部、脚部）
 */
public abstract class AbsRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData;

    public AbsRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0; otherwise the caller's own
        // list object is held, and the caller's later changes to it show after a notify call.
        mData = list == null ? new ArrayList<T>() : list;
    }

    /**
     * item 布局
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 绑定 item 数据
     */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(mInflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
