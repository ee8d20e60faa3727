/*
 * Abstract RecyclerView fragment that shows ActiveAndroid model rows from the local table, from a
 * paged HTTP query, or both, as loadPattern 0–4 selects. onCreateBase resolves the model class,
 * wires swipe refresh, the layout manager, the item decoration, a scroll listener and one empty
 * adapter, then calls loadData. pageInfo is the shared paging state: index 0 is the first page,
 * index 1 the current page and index 2 the page size. Swipe refresh resets index 1 to index 0, and
 * a footer click advances it. The network callback compares those two indexes to tell a refresh
 * from a load-more, and scrolling to the bottom while idle clicks the footer to fetch the next
 * page.
 */
package com.telnevan.frame.ui.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.widget.xlistview.XListViewFooter;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xrefresh.XSwipeRefreshLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView列表Fragment抽象类（AbsRecyclerViewUI 的 Fragment 版本）<br/>
 * bindView(View) 收到 setContentView(setLayoutId()) 返回的内容布局，这时适配器已经创建。
 */
public abstract class AbsRecyclerViewFM<T extends Model> extends BaseFM implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 加载参数
     */
    private int[] pageInfo;
    /**
     * Set to true before each handleHttpData call. handleHttpData can set it to false through
     * setHttpState to reject a reply.
     */
    private boolean httpState = true;// http请求是否成功
    private int loadPattern = 0;// 0 先加载本地数据，再加载网络数据。1 只加载本地数据。2 只加载网络数据。3 只加载网络数据，成功后从本地读取显示。4 先加载本地数据，再加载网络数据，成功后从本地读取显示。默认模式:0
    private boolean updLocalData = true;// 是否更新本地数据,默认:true

    /**
     * 下拉刷新
     */
    public XSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * RecyclerView相关
     */
    private RecyclerView mRecyclerView;
    /**
     * Created once in onCreateBase and kept for the fragment's life. Loads replace or append to
     * its data rather than swapping adapters.
     */
    private MyAdapter mAdapter;
    private LinearLayout mRecyclerViewBg;

    /**
     * Used as the table for every Select and Delete.
     */
    private Class<T> modelClass;

    @Override
    protected void onCreateBase() {
        pageInfo = setPageInfo();
        Type superClass = getClass().getGenericSuperclass();
        // Requires a subclass that directly names the model type, e.g. extends
        // AbsRecyclerViewFM<News>; an intermediate generic subclass or raw type makes this cast
        // throw.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        modelClass = (Class<T>) type;

        // The layout must contain swipeRefresh, recyclerView and recyclerViewBg, because all three
        // are cast without checking.
        View content = setContentView(setLayoutId());

        mSwipeRefreshLayout = (XSwipeRefreshLayout) content.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) content.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);// 每个Item是固定大小、性能优化
        mRecyclerView.setLayoutManager(setRecyclerViewLayoutManager());// 布局、方向、
        mRecyclerView.addItemDecoration(setRecyclerViewItemDecoration());// 新建分割物件
        mRecyclerView.addOnScrollListener(new MyOnScrollListener());
        // Starts empty so that loadLocalData and the network callbacks always have an adapter to
        // update.
        mAdapter = new MyAdapter(getActivity(), new ArrayList<T>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewBg = (LinearLayout) content.findViewById(R.id.recyclerViewBg);
        mRecyclerViewBg.setVisibility(View.VISIBLE);

        bindView(content);// 基本设置、

        // bindView runs before loadData, so setLoadPattern or setUpdLocalData called there take
        // effect on the first load.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Going back to the first page makes the callback treat the reply as a refresh. For
        // example, {1,3,20} becomes {1,1,20}.
        pageInfo[1] = pageInfo[0];
        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Modes 3 and 4 send the same requests as modes 2 and 0. They differ only in how the
        // callback displays a first page. Any other value loads nothing.
        switch (loadPattern) {
            case 0:
                loadLocalData();
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 1:
                loadLocalData();
                break;
            case 2:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 3:
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
            case 4:
                loadLocalData();
                loadNetworkData(pageInfo[1], pageInfo[2]);
                break;
        }
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        // Replaces the adapter's data with the query result and stops the refresh spinner. The
        // background shows only when no rows come back.
        List<T> mData = setSqlParams(new Select().from(modelClass)).execute();
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setDatas(mData);
        if (mData.size() > 0)
            mRecyclerViewBg.setVisibility(View.GONE);
        else
            mRecyclerViewBg.setVisibility(View.VISIBLE);
    }

    /**
     * 加载网络数据
     *
     * @param page  页码
     * @param limit 每页数量
     */
    public void loadNetworkData(int page, final int limit) {
        JSONObject jsonObject = setHttpParams();
        try {
            jsonObject.put("page", page);
            jsonObject.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(setHttpPort(), jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Resets the footer from state 2 (loading), which the click handler set, back to
                // state 0.
                if (mAdapter.getFooterView() != null)
                    ((XListViewFooter) mAdapter.getFooterView()).setState(0);// 普通状态

                httpState = true;
                List<T> mData = handleHttpData(obj);
                if (httpState) {
                    if (mData != null && mData.size() > 0) {
                        if (updLocalData) {
                            // 删除数据库
                            From mFrom = new Delete().from(modelClass);
                            // Only the rows that setDeleteSqlParams selects are removed. By
                            // default that is every row, on each non-empty page, load-more pages
                            // included.
                            setDeleteSqlParams(mFrom).execute();
                            // 保存到数据库
                            for (Model model : mData)
                                model.save();
                        }
                        // Equal indexes mean the first page, whether from the initial load or from
                        // a swipe refresh.
                        if (pageInfo[0] == pageInfo[1]) {
                            // Modes 3 and 4 reread the table through setSqlParams so the display
                            // follows its filter and order. When updLocalData is false, that
                            // reread shows the table as it was before this reply.
                            if (loadPattern == 3 || loadPattern == 4)
                                loadLocalData();
                            else
                                mAdapter.setDatas(mData);

                            // The footer is added only when the page is full. With limit 20, a
                            // reply of 20 rows adds it; a reply of 15 does not.
                            if (mData.size() >= limit)
                                mAdapter.setFooterView(createFooterView());
                        } else {
                            // A short later page removes the footer, so no further pages are
                            // requested.
                            if (mData.size() < limit) {// 判断到底了
                                mAdapter.removeFooterView();
                            }
                            mAdapter.getDatas().addAll(mData);
                            mAdapter.notifyDataSetChanged();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerViewBg.setVisibility(View.GONE);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (pageInfo[0] == pageInfo[1]) {// 判断下拉刷新
                            // An empty first page clears the selected rows even when updLocalData
                            // is false.
                            From mFrom = new Delete().from(modelClass);
                            setDeleteSqlParams(mFrom).execute();

                            if (mData == null)
                                mData = new ArrayList<>();
                            if (loadPattern == 3 || loadPattern == 4)
                                loadLocalData();
                            else
                                mAdapter.setDatas(mData);
                            mRecyclerViewBg.setVisibility(View.VISIBLE);
                        } else {// 加载更多
                            // An empty later page removes the footer to end paging. pageInfo[1]
                            // keeps the page that came back empty.
                            mAdapter.removeFooterView();
                        }
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (pageInfo[0] != pageInfo[1]) {// 加载更多
                        // A rejected load-more steps the page back so the next click asks for it
                        // again. For example, {1,3,20} becomes {1,2,20}, and the click raises it
                        // to 3 again.
                        pageInfo[1] = pageInfo[1] - 1;
                    }
                }
                // Re-enables the footer that the click handler disabled while the request was in
                // flight.
                if (mAdapter != null && mAdapter.getFooterView() != null)
                    mAdapter.getFooterView().setClickable(true);
            }

            @Override
            public void onFail() {
                // Runs the subclass failure hook first, then resets the footer and the page
                // counter the same way as for a rejected reply.
                handleHttpDataFailure();
                if (mAdapter.getFooterView() != null)
                    ((XListViewFooter) mAdapter.getFooterView()).setState(0);// 普通状态
                mSwipeRefreshLayout.setRefreshing(false);
                if (pageInfo[0] != pageInfo[1]) {// 加载更多
                    pageInfo[1] = pageInfo[1] - 1;
                }
                if (mAdapter != null && mAdapter.getFooterView() != null)
                    mAdapter.getFooterView().setClickable(true);
            }
        });

    }

    /**
     * 创建FooterView
     */
    public XListViewFooter createFooterView() {
        final XListViewFooter footer = new XListViewFooter(mRecyclerView.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setState(0);// 普通状态
        footer.setBackgroundColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.white));

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-clickable footer means a request is already in flight. This check stops
                // the click and the bottom-scroll trigger from requesting twice.
                if (mAdapter.getFooterView().isClickable()) {// 判断是否允许加载更多
                    ((XListViewFooter) v).setState(2);// 加载中
                    v.setClickable(false);
                    // Advances the page before the request. The callbacks undo this if the request
                    // fails.
                    pageInfo[1] = pageInfo[1] + 1;
                    loadNetworkData(pageInfo[1], pageInfo[2]);
                }
            }
        });

        return footer;
    }

    /**
     * @description 判断RecyclerView是否在底部
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        // Compares scroll extent plus scroll offset with scroll range, not item positions. For
        // example, an extent of 800 plus an offset of 1200 against a range of 2000 counts as the
        // bottom.
        if (recyclerView == null)
            return false;
        // 可见区域底部的滚动位置
        int lastVisibleItemPosition = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
        // 内容的总滚动范围
        int totalItemCount = recyclerView.computeVerticalScrollRange();
        return lastVisibleItemPosition >= totalItemCount;
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Fires only when scrolling stops at the bottom and the footer is visible.
                // performClick still goes through the footer's clickable guard.
                if (isVisBottom(recyclerView)) { // 判断滚动到底部
                    if (mAdapter.getFooterView() != null && mAdapter.getFooterView().getVisibility() == View.VISIBLE)
                        mAdapter.getFooterView().performClick();
                }
            }
        }
    }

    /**
     * 返回RecyclerView的适配器
     *
     */
    public class MyAdapter extends BaseRecyclerAdapter<T> {

        public MyAdapter(Context mContext, List<T> mData) {
            super(mContext, mData);
        }

        @Override
        public int setItemChildViewType(int position) {
            // With the default type of 2, each item takes one grid span.
            return setItemViewType(position);
        }

        @Override
        public int getItemLayoutId(int position) {
            return setItemLayoutId(position);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, T item) {
            bindItemData(holder, position, item);
        }

        public List<T> getDatalist() {
            return super.getDatas();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Installed when the adapter attaches, so it uses the layout manager set before
            // setAdapter. A layout manager set later does not get the span lookup.
            setSpanSize(recyclerView);
        }
    }

    // ------------------------------------------------------------------get

    public int[] getPageInfo() {
        return pageInfo;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public MyAdapter getAdapter() {
        return mAdapter;
    }

    // ------------------------------------------------------------------settings

    /**
     * 返回页码信息
     * <p>
     * int[] = 初始页码、 当前加载页码、 每页数量
     */
    public int[] setPageInfo() {
        // Returns first page, current page and page size. The current page starts equal to the
        // first page, so the initial load counts as a refresh.
        return new int[]{1, 1, 20};
    }

    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Vertical only, because horizontal scrolling is turned off.
        return new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new BaseItemDecoration(getActivity(), R.color.base_bg);
    }

    /**
     * 设置多类型ItemView类型
     */
    protected int setItemViewType(int position) {
        // The span lookup in setSpanSize gives type 2 one column. Returning another type makes an
        // item fill the whole grid row.
        return 2;
    }

    protected int setHttpPort() {
        return 0;
    }

    /**
     * 设置http请求数据
     */
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /**
     * @param from 加载数据的from
     * @description 设置加载本地数据的条件
     */
    protected From setSqlParams(From from) {
        return from;
    }

    /**
     * @param from 删除数据的from
     * @description 设置删除本地数据的条件
     */
    protected From setDeleteSqlParams(From from) {
        return from;
    }

    /**
     * 设置布局id
     */
    protected abstract int setLayoutId();

    /**
     * 设置Item的布局文件
     */
    protected abstract int setItemLayoutId(int position);

    /**
     * 替换findeView操作,尽量不要在此方法中处理其他业务
     */
    protected void bindView(View content) {
    }

    /**
     * 为Item加载数据
     */
    protected abstract void bindItemData(RecyclerViewHolder holder, int position, T item);

    /**
     * 设置处理Http返回的数据
     */
    protected List<T> handleHttpData(JSONObject obj) {
        return null;
    }

    /**
     * @description 处理网络请求失败
     */
    protected void handleHttpDataFailure() {
        // Only mode 2 shows the failure page. Modes 3 and 4, although they use the network, match
        // no case here.
        switch (loadPattern) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                showLodingFail();
                break;
        }
    }

    /**
     * 设置http状态
     */
    protected void setHttpState(boolean state) {
        this.httpState = state;
    }

    /**
     * 设置页面加载模式
     */
    protected void setLoadPattern(int loadPattern) {
        this.loadPattern = loadPattern;
    }

    /**
     * 设置是否更新本地数据,默认:true
     */
    protected void setUpdLocalData(boolean updLocalData) {
        this.updLocalData = updLocalData;
    }

    /**
     * 非线性布局时设置RecyclerView项的占用空间（头部和脚部）
     */
    protected void setSpanSize(RecyclerView recyclerView) {
        // Does nothing unless the layout manager is a GridLayoutManager.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Header and footer types take the full span count, type 2 takes one, and any other
            // type takes the full span count.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // For example, with a span count of 3, a type-2 item fills one of three columns,
                // while a header, footer or other type fills all three.
                @Override
                public int getSpanSize(int position) {
                    // 65304、65305 为头部和脚部类型
                    return (mAdapter.getItemViewType(position) == 65304
                            || mAdapter.getItemViewType(position) == 65305) ?
                            gridManager.getSpanCount() : (mAdapter.getItemViewType(position) == 2 ? 1 : gridManager.getSpanCount());
                }
            });
        }
    }
}
