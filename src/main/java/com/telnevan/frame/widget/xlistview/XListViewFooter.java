/*
 * A footer row that shows a progress view and a hint for three states: normal, ready and loading,
 * with only loading showing progress. hide and show toggle just the inner content, so the footer
 * can stay in the list while it takes no room.
 */
package com.telnevan.frame.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 加载更多的脚部（XListView 和 RecyclerView 列表共用）<br/>
 * 状态：0 普通（查看更多），1 松开载入，2 加载中
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;
    /**
     * Last state set, read back by getState; hide and show leave it unchanged.
     */
    private int mState = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Attached to this view, so the lookups below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.base_xlistview_footer, this, true);
        mContentView = findViewById(R.id.base_xlistview_footer_content);
        mProgressBar = findViewById(R.id.base_xlistview_footer_progress);
        mHintView = (TextView) findViewById(R.id.base_xlistview_footer_hint);
    }

    /**
     * @param state 0 普通，1 松开载入，2 加载中
     */
    public void setState(int state) {
        mState = state;
        if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.frame_xlistview_loading);
        } else {
            mProgressBar.setVisibility(View.GONE);
            // Any value other than loading or ready shows the normal hint.
            mHintView.setText(state == STATE_READY ? R.string.frame_xlistview_footer_ready
                    : R.string.frame_xlistview_footer_normal);
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * 隐藏内容（不能加载更多时），脚部高度为 0
     */
    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }
}
