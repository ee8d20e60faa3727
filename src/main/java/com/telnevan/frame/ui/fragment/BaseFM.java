/*
 * A fragment base whose view is an empty FrameLayout created in onCreateView. The subclass's
 * onCreateBase runs right afterwards and is expected to call setContentView. setContentView builds
 * a BaseLayout from the optional title layout and the given content layout, puts it into that
 * FrameLayout, and keeps it so the loading methods and getTitleView can reach it. Until
 * setContentView has been called, titleView and baseLayout are null, so initTitleBar and the
 * loading calls do nothing.
 */
package com.telnevan.frame.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telnevan.frame.R;
import com.telnevan.frame.ui.activity.BaseLayout;
import com.telnevan.frame.widget.xtitleview.TitleView;

/**
 * Fragment基类<br/>
 * onCreateView 中设置 inflater 后调用 onCreateBase()；
 * setContentView(int) 生成 标题 + 内容 + 加载层，并返回内容布局。
 */
public abstract class BaseFM extends Fragment {

    protected LayoutInflater inflater;
    protected TitleView titleView;
    private FrameLayout rootView;
    private BaseLayout baseLayout;

    /**
     * 页面初始化
     */
    protected abstract void onCreateBase();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // rootView is created before onCreateBase runs, so a setContentView call made from there
        // has a container to fill.
        rootView = new FrameLayout(getActivity());
        onCreateBase();
        return rootView;
    }

    /**
     * 是否显示标题，默认显示
     */
    public boolean setTitleIsShow() {
        return true;
    }

    /**
     * 标题布局，默认 base_view_title
     */
    public int setTitleLayout() {
        return R.layout.base_view_title;
    }

    /**
     * 设置页面布局
     *
     * @return 内容布局（不含标题和加载层）
     */
    public View setContentView(int layoutResID) {
        // When setTitleIsShow returns false, 0 is passed as the title layout and setTitleLayout is
        // not consulted.
        baseLayout = new BaseLayout(getActivity(), setTitleIsShow() ? setTitleLayout() : 0, layoutResID);
        titleView = baseLayout.getTitleView();
        // Removing the old children makes a second setContentView call replace the page instead of
        // stacking a new one on top of it.
        rootView.removeAllViews();
        rootView.addView(baseLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return baseLayout.getContentView();
    }

    /**
     * 按 setTitleIsShow() 重新显示或隐藏标题（hide/show 切换回来时调用）
     */
    public void initTitleBar() {
        // titleView stays null if setContentView was never called or BaseLayout returned no title
        // view; in that case the call is a no-op.
        if (titleView != null) {
            titleView.setVisibility(setTitleIsShow() ? View.VISIBLE : View.GONE);
        }
    }

    public TitleView getTitleView() {
        return titleView;
    }

    /**
     * 短提示
     */
    public void alert(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoding() {
        if (baseLayout != null) {
            baseLayout.showLoding();
        }
    }

    public void dismissLoding() {
        if (baseLayout != null) {
            baseLayout.dismissLoding();
        }
    }

    public void showLodingFail() {
        if (baseLayout != null) {
            baseLayout.showLodingFail(null);
        }
    }
}
