/*
 * Builds the group chat panel. It reads the group id from the INTENT_DATA argument, makes that
 * group current in GroupChatManager, and shows the id as the title. The title bar's left button
 * finishes the hosting activity. Arguments must be set before the view is created, because
 * getArguments is read directly.
 */
package com.tencent.qcloud.uikit.fm.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

/**
 * 群聊面板：打开 INTENT_DATA 指定的群，标题为群号，返回关闭页面
 */
public class ImChatGroupFM extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View baseView = layoutInflater.inflate(R.layout.im_fm_chat_group, viewGroup, false);
        String chatId = getArguments().getString("INTENT_DATA");
        GroupChatManager.getInstance().setCurrentGroup(chatId);
        PageTitleBar titleBar = (PageTitleBar) baseView.findViewById(R.id.group_title_bar);
        titleBar.setTitle(chatId);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ImChatUI.finish 结束群聊
                getActivity().finish();
            }
        });
        return baseView;
    }
}
