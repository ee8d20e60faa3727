/*
 * Shows a list with a pull-down refresh header row and a load-more footer row, and passes page
 * numbers to an IXListViewListener. Dragging down at the first row grows the header, and releasing
 * it past its full height calls startRefresh, which resets the page to the first page. Idle
 * scrolling onto the footer, or tapping it, calls startLoadMore, which advances the page. The
 * mPullRefreshing and mPullLoading flags mark a request in progress; the caller clears them with
 * stopRefresh and stopLoadMore. Scroll events reach the list itself before any listener set from
 * outside.
 */
package com.telnevan.frame.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 下拉刷新、加载更多的列表<br/>
 * 第一行是下拉刷新的头部，所以 onItemClick 的 position 比数据下标大 1。<br/>
 * 页码：setPageInfo(起始页, 当前页, 每页数量)；刷新从起始页开始，加载更多先把当前页加 1 再回调，
 * 回调失败时调用者用 setPage(getPage() - 1) 退回。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 列表请求数据
     */
    public interface IXListViewListener {
        /**
         * @param page      页码
         * @param limit     每页数量
         * @param isRefresh true 刷新，false 加载更多
         */
        void loadNetworkData(int page, int limit, boolean isRefresh);
    }

    /* 下拉距离与头部高度的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Without a listener the header cannot be pulled open and no request is sent, though
     * startRefresh and startLoadMore still change the page counter.
     */
    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    /* 头部：高度就是露出的部分 */
    private LinearLayout mHeaderView;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Full height of the header content in pixels; the outer header's own layout height grows from
     * 0 up to and past this.
     */
    private int mHeaderHeight;

    private XListViewFooter mFooterView;

    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * Raw Y of the previous touch event, or -1 after a gesture ends, so the next event starts with
     * a delta of 0.
     */
    private float mLastY = -1;

    /**
     * mFirstPage is where refresh restarts, mPage the last page requested; both stay 1, and mLimit
     * stays 20, until setPageInfo changes them.
     */
    private int mFirstPage = 1;
    private int mPage = 1;
    private int mLimit = 20;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Goes to super because the override below only stores outside listeners; the list must
        // listen to itself to start load more at the footer.
        super.setOnScrollListener(this);

        // 60dp in pixels, e.g. 120 at density 2.
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new LinearLayout(context);
        // Bottom gravity pins the fixed-height content to the bottom edge, so as the outer height
        // grows from 0 the lower part of the content shows first.
        mHeaderView.setGravity(Gravity.BOTTOM);
        View content = LayoutInflater.from(context).inflate(R.layout.base_xlistview_header, mHeaderView, false);
        mHeaderView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Outer height starts at 0, which hides the header until it is pulled or a refresh starts.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderProgress = content.findViewById(R.id.base_xlistview_header_progress);
        mHeaderHint = (TextView) content.findViewById(R.id.base_xlistview_header_hint);
        mHeaderTime = (TextView) content.findViewById(R.id.base_xlistview_header_time);
        // Added as a non-selectable first row, so every list position is one more than its data
        // index.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        // Stays hidden until setPullLoadEnable(true).
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setMListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * @param firstPage 起始页（刷新时的页码）
     * @param page      当前页
     * @param limit     每页数量
     */
    public void setPageInfo(int firstPage, int page, int limit) {
        mFirstPage = firstPage;
        mPage = page;
        mLimit = limit;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    /**
     * 是否可以加载更多（显示脚部）
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling or disabling both drop any load in progress and put the footer back to its
        // normal text.
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        if (enable) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    /**
     * 刷新：显示刷新头部，从起始页请求数据
     */
    public void startRefresh() {
        // Set first, so startLoadMore and further pulls are blocked until stopRefresh.
        mPullRefreshing = true;
        mPage = mFirstPage;
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.frame_xlistview_loading);
        // Shows the header at exactly full height while loading, whatever length it was pulled to.
        setHeaderHeight(mHeaderHeight);
        if (mListViewListener != null) {
            mListViewListener.loadNetworkData(mPage, mLimit, true);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeader();
        }
    }

    /**
     * 加载更多：页码加 1 后请求数据
     */
    public void startLoadMore() {
        // Ignored while disabled or while any request is running, so repeated idle scrolls onto
        // the footer send one request.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        // The page advances before the callback, e.g. from 1 to 2, so the callback receives the
        // page to fetch.
        mPage++;
        if (mListViewListener != null) {
            mListViewListener.loadNetworkData(mPage, mLimit, false);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.frame_xlistview_time, time));
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights, from dragging back up, clamp to 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void resetHeader() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderHint.setText(R.string.frame_xlistview_header_normal);
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose DOWN never arrived here starts with a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event, not from DOWN, so each move adds only its own
                // step.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling works only at the top of the list and when not already refreshing; it
                // needs a downward move, or a header that is already partly open, so dragging back
                // up can shrink it.
                if (mListViewListener != null && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 下拉露出头部，超过头部高度时松开即刷新
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? R.string.frame_xlistview_header_ready
                            : R.string.frame_xlistview_header_normal);
                    // Keeps the header row in view while its height changes.
                    setSelection(0);
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // A release past full height refreshes; shorter pulls snap back to 0.
                    if (getHeaderHeight() > mHeaderHeight && mListViewListener != null) {
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                }
                break;
        }
        // The event is always passed on, so normal list scrolling still runs alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the outside listener instead of replacing this list as its own scroll listener;
        // both callbacks below forward to it.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停在最后一行（脚部）时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer row;
            // startLoadMore still checks that loading is enabled.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
