/*
 * View holder that finds child views by id from the item view on first use and caches them, with
 * chained setters for text and color and helpers for click listeners.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView 通用 ViewHolder，按 id 缓存子控件
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and kept for the holder's whole life, so a rebound holder reuses its
     * earlier lookups.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found stores null, which reads as a miss, so it is searched again on
        // the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public TextView getTextView(int viewId) {
        // Throws ClassCastException if the view for this id is not a TextView.
        return (TextView) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public EditText getEditText(int viewId) {
        return (EditText) getView(viewId);
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
        return this;
    }

    /**
     * @param color 颜色，如 "#ff0000"
     */
    public RecyclerViewHolder setTextColor(int viewId, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        getTextView(viewId).setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * 整个 item 的点击事件
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
