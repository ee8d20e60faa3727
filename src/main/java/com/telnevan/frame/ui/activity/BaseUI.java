package com.telnevan.frame.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.widget.xtitleview.TitleView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类<br/>
 * onCreate 顺序：inflater → 填充 @SelectTable 字段 → @ContentView 时 setContentView → onCreateBase()<br/>
 * setContentView(int) 生成 标题 + 内容 + 加载层，然后注入 @ViewInject 字段、绑定 @OnClick 方法。
 */
public abstract class BaseUI extends AppCompatActivity {

    /* 打开着的页面（BaseUI 和 BaseGroupUI），finishAll() 全部关闭 */
    static final List<Activity> OPEN_ACTIVITIES = new ArrayList<Activity>();

    protected LayoutInflater inflater;
    protected TitleView titleView;
    private BaseLayout baseLayout;

    /**
     * 页面初始化
     */
    protected abstract void onCreateBase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN_ACTIVITIES.add(this);
        inflater = LayoutInflater.from(this);
        injectTables();
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            setContentView(contentView.value());
        }
        onCreateBase();
    }

    @Override
    protected void onDestroy() {
        OPEN_ACTIVITIES.remove(this);
        super.onDestroy();
    }

    /**
     * 关闭所有打开着的页面
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(OPEN_ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        OPEN_ACTIVITIES.clear();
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
        baseLayout = new BaseLayout(this, setTitleIsShow() ? setTitleLayout() : 0, layoutResID);
        titleView = baseLayout.getTitleView();
        super.setContentView(baseLayout);
        injectViews();
    }

    public TitleView getTitleView() {
        if (baseLayout == null) {
            // 没有内容布局的页面只有标题
            setContentView(0);
        }
        return titleView;
    }

    /**
     * 短提示
     */
    public void alert(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载中（盖住内容，标题不盖）
     */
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

    /**
     * 显示加载失败
     */
    public void showLodingFail() {
        if (baseLayout != null) {
            baseLayout.showLodingFail(null);
        }
    }

    /**
     * 显示加载失败，点击后调用 showLodingFailCallMethod()
     */
    public void showLodingFailCall() {
        if (baseLayout != null) {
            baseLayout.showLodingFail(new Runnable() {
                @Override
                public void run() {
                    showLodingFailCallMethod();
                }
            });
        }
    }

    /**
     * 加载失败后点击重试
     */
    protected void showLodingFailCallMethod() {
    }

    /**
     * 填充 @SelectTable 字段
     */
    private void injectTables() {
        for (Class<?> c = getClass(); c != BaseUI.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SelectTable table = field.getAnnotation(SelectTable.class);
                if (table != null) {
                    setField(field, new Select().from(table.table()).executeSingle());
                }
            }
        }
    }

    /**
     * 注入 @ViewInject 字段，绑定 @OnClick 方法
     */
    private void injectViews() {
        for (Class<?> c = getClass(); c != BaseUI.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    setField(field, findViewById(inject.value()));
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(method, v);
                            }
                        });
                    }
                }
            }
        }
    }

    private void setField(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot set " + getClass().getName() + "." + field.getName(), e);
        }
    }

    private void invoke(Method method, View v) {
        try {
            method.invoke(this, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
