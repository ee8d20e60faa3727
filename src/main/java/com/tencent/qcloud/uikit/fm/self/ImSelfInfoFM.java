/*
 * Shows the current user's settings screen, with a logout button. initView hides the info panel's
 * item group and wires the button to an IM SDK logout. Logout is asynchronous: on failure it shows
 * a toast with the error code and message. On success it tears down the UI kit and closes the
 * hosting activity.
 */
package com.tencent.qcloud.uikit.fm.self;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.mine.view.SelfInfoPanel;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.utils.UIUtils;

/**
 * 设置界面
 */
public class ImSelfInfoFM extends BaseFragment {
    private View mBaseView;
    private SelfInfoPanel infoPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        mBaseView = layoutInflater.inflate(R.layout.im_fm_self, viewGroup, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        infoPanel = mBaseView.findViewById(R.id.self_info_panel);
        // Only the panel's item group is hidden; the rest of the panel stays visible.
        infoPanel.mItemsGroup.setVisibility(View.GONE);
        View logoutBtn=mBaseView.findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback fires later, so the fragment may already be detached when it runs.
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        // For example, error code 6014 with message "x" shows "logout fail:
                        // 6014=x".
                        UIUtils.toastLongMessage("logout fail: " + i + "=" + s);
                    }

                    @Override
                    public void onSuccess() {
                        // TUIKit.unInit runs only after the SDK confirms logout, never on the
                        // error path.
                        TUIKit.unInit();
                        // getActivity() returns null once the fragment is detached, so finish is
                        // skipped in that case.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }
}
