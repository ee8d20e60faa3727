package com.telnevan.frame.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;
import com.telnevan.frame.widget.xtitleview.TitleView;

/**
 * BaseUI、BaseGroupUI、BaseFM 的根布局：<br/>
 * 标题（TitleView，可没有）+ 内容 + 盖在内容上的加载中/加载失败层（标题不被盖住）。
 */
public class BaseLayout extends LinearLayout {

    private TitleView titleView;
    private FrameLayout contentFrame;
    private View loadingView;
    private View progressView;
    private TextView failView;

    /**
     * @param titleLayout 标题布局，0 不显示标题
     * @param contentLayout 内容布局
     */
    public BaseLayout(Context context, int titleLayout, int contentLayout) {
        super(context);
        setOrientation(VERTICAL);
        if (titleLayout != 0) {
            titleView = new TitleView(context, titleLayout);
            addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LayoutInflater inflater = LayoutInflater.from(context);
        if (contentLayout != 0) {
            inflater.inflate(contentLayout, contentFrame, true);
        }
        loadingView = inflater.inflate(R.layout.base_view_loading, contentFrame, false);
        contentFrame.addView(loadingView);
        progressView = loadingView.findViewById(R.id.base_loading_progress);
        failView = (TextView) loadingView.findViewById(R.id.base_loading_fail);
    }

    public TitleView getTitleView() {
        return titleView;
    }

    /**
     * 内容布局的根控件（布局用 merge 时返回内容容器）
     */
    public View getContentView() {
        return contentFrame.getChildCount() == 2 ? contentFrame.getChildAt(0) : contentFrame;
    }

    /**
     * 显示加载中
     */
    public void showLoding() {
        loadingView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
    }

    /**
     * 关闭加载层
     */
    public void dismissLoding() {
        loadingView.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败
     *
     * @param retry 点击重试时执行，null 不能重试
     */
    public void showLodingFail(final Runnable retry) {
        loadingView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        if (retry == null) {
            failView.setText(R.string.frame_loading_fail);
            loadingView.setOnClickListener(null);
            // 没有点击事件时仍拦截点击，不让下面的内容被点到
            loadingView.setClickable(true);
        } else {
            failView.setText(R.string.frame_loading_fail_call);
            loadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry.run();
                }
            });
        }
    }
}
