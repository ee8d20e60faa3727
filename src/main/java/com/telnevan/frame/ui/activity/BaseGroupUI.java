package com.telnevan.frame.ui.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.telnevan.frame.R;
import com.telnevan.frame.widget.xtitleview.TitleView;

/**
 * ActivityGroup 页面基类（子页面用 getLocalActivityManager() 启动）<br/>
 * onCreate 调用 onCreateBase()；setContentView(int) 生成 标题 + 内容 + 加载层。
 */
@SuppressWarnings("deprecation")
public abstract class BaseGroupUI extends ActivityGroup {

    protected LayoutInflater inflater;
    protected TitleView titleView;

    /**
     * 页面初始化
     */
    protected abstract void onCreateBase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseUI.OPEN_ACTIVITIES.add(this);
        inflater = LayoutInflater.from(this);
        onCreateBase();
    }

    @Override
    protected void onDestroy() {
        BaseUI.OPEN_ACTIVITIES.remove(this);
        super.onDestroy();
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

    @Override
    public void setContentView(int layoutResID) {
        BaseLayout baseLayout = new BaseLayout(this, setTitleIsShow() ? setTitleLayout() : 0, layoutResID);
        titleView = baseLayout.getTitleView();
        super.setContentView(baseLayout);
    }

    public TitleView getTitleView() {
        return titleView;
    }
}
