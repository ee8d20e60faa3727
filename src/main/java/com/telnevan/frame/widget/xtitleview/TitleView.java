/*
 * Title bar built from a layout inflated into it, or from its XML children, whose methods look up
 * views by fixed ids and change whichever ones the layout has. The constructors used from code
 * inflate at once, while the XML constructor waits for onFinishInflate to see whether children
 * were given. Both routes end in initLeft, which makes the back button finish the Activity found
 * by unwrapping the view's context. Right-side setters also show the right container, and when the
 * icon or container is missing they fall back to the right text view.
 */
package com.telnevan.frame.widget.xtitleview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 标题栏<br/>
 * 竖直的 LinearLayout，里面是标题布局（默认 base_view_title，或页面 setTitleLayout() 给出的布局），
 * 状态栏占位等可以用 addView(v, 0) 加在标题内容上面。<br/>
 * 标题布局里按 id 找控件，所以自定义标题布局只要用同样的 id 就能用这些方法：<br/>
 * comn_title 标题（TextView，搜索标题可以是 EditText，也可以是包含 TextView 的布局）<br/>
 * comn_title_left 返回按钮（默认关闭页面）<br/>
 * comn_title_right 右边按钮（LinearLayout），comn_title_right_text 右边文字，comn_title_right_icon 右边图标<br/>
 * 布局里没有的控件，对应的方法什么都不做。
 */
public class TitleView extends LinearLayout {

    public TitleView(Context context) {
        this(context, R.layout.base_view_title);
    }

    /**
     * @param layoutId 标题布局
     */
    public TitleView(Context context, int layoutId) {
        super(context);
        setOrientation(VERTICAL);
        // Attached to this view, so the id lookups below find the inflated views.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        initLeft();
    }

    /**
     * 在xml中使用：没有子控件时加载默认标题布局，有子控件时子控件就是标题内容
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is inflated here, because XML children are added only after this constructor
        // returns; the check happens in onFinishInflate.
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An empty tag in XML gets the default title layout.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.base_view_title, this, true);
        }
        initLeft();
    }

    /**
     * 返回按钮默认关闭所在的Activity
     */
    private void initLeft() {
        View left = findViewById(R.id.comn_title_left);
        // Resolved once here; when no Activity is found, e.g. with an application context, no
        // listener is set.
        final Activity activity = findActivity(getContext());
        if (left != null && activity != null) {
            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down the wrapper chain, e.g. a theme wrapper around an Activity, stopping at the
        // first Activity; reaching a context that is not a wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 控件本身是TextView时返回它，是布局时返回其中第一个TextView
     */
    private static TextView findText(View view) {
        // EditText extends TextView, so a search field is returned here and setContent sets its
        // hint.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searches depth first in child order; a null view passes neither check and gives
            // null.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * 设置标题；搜索标题（EditText）设置的是提示文字
     */
    public void setContent(String content) {
        TextView title = findText(findViewById(R.id.comn_title));
        if (title instanceof EditText) {
            title.setHint(content);
        } else if (title != null) {
            title.setText(content);
        }
    }

    /**
     * 设置标题文字颜色
     */
    public void setContentColor(int color) {
        TextView title = findText(findViewById(R.id.comn_title));
        if (title != null) {
            title.setTextColor(color);
        }
    }

    /**
     * 是否显示返回按钮（不显示时仍占位，标题保持居中）
     */
    public void setLeftIsShow(boolean show) {
        View left = findViewById(R.id.comn_title_left);
        if (left != null) {
            // INVISIBLE keeps the button's space, so the title does not shift.
            left.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 替换返回按钮的默认动作（关闭页面）
     */
    public void setLeftOnclickListener(OnClickListener listener) {
        View left = findViewById(R.id.comn_title_left);
        if (left != null) {
            // Replaces the finish listener set by initLeft.
            left.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边按钮文字，并显示右边按钮
     */
    public void setRightContent(String content) {
        TextView text = getRightContent();
        if (text != null) {
            text.setText(content);
            text.setVisibility(VISIBLE);
        }
        // The container is shown even when the layout has no right text view.
        showRight();
    }

    /**
     * 设置右边按钮文字和字号（sp），并显示右边按钮
     */
    public void setRightContent(String content, int textSize) {
        // The size is applied after the text, in sp, the unit TextView.setTextSize uses by
        // default.
        setRightContent(content);
        TextView text = getRightContent();
        if (text != null) {
            text.setTextSize(textSize);
        }
    }

    /**
     * 右边按钮文字控件
     */
    public TextView getRightContent() {
        View text = findViewById(R.id.comn_title_right_text);
        // Null when the id is absent or the view is not a TextView, so callers check before use.
        return text instanceof TextView ? (TextView) text : null;
    }

    /**
     * 设置右边按钮图标，并显示右边按钮
     */
    public void setRightIcon(int resId) {
        View icon = findViewById(R.id.comn_title_right_icon);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageResource(resId);
            icon.setVisibility(VISIBLE);
        } else {
            // 自定义标题没有图标控件时，图标放在右边文字的左侧
            TextView text = getRightContent();
            if (text != null) {
                // Sets the icon as a left compound drawable at its own size; 0 for the other sides
                // means no drawable there.
                text.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                text.setVisibility(VISIBLE);
            }
        }
        showRight();
    }

    /**
     * 右边按钮点击事件（没有右边按钮布局时设置在右边文字上）
     */
    public void setRightOnclickListener(OnClickListener listener) {
        // The container takes the click when present; otherwise the text view does.
        View right = findViewById(R.id.comn_title_right);
        if (right == null) {
            right = findViewById(R.id.comn_title_right_text);
        }
        if (right != null) {
            right.setOnClickListener(listener);
        }
    }

    private void showRight() {
        View right = findViewById(R.id.comn_title_right);
        if (right != null) {
            right.setVisibility(VISIBLE);
        }
    }
}
