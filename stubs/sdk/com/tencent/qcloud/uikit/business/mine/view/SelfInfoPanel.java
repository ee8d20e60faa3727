// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.mine.view.SelfInfoPanel (TUIKit is not
// served here). A real view: mItemsGroup holds the logged-in IM account's row.
package com.tencent.qcloud.uikit.business.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;

public class SelfInfoPanel extends LinearLayout {
    public LinearLayout mItemsGroup;
    private TextView accountView;

    public SelfInfoPanel(Context context) {
        super(context);
        init(context);
    }

    public SelfInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mItemsGroup = new LinearLayout(context);
        mItemsGroup.setOrientation(VERTICAL);
        accountView = new TextView(context);
        mItemsGroup.addView(accountView);
        addView(mItemsGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showAccount();
    }

    private void showAccount() {
        accountView.setText("账号: " + TIMManager.getInstance().getLoginUser());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showAccount();
    }
}
