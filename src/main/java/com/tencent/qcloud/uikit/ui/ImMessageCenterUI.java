/*
 * Shows the list of conversations, reachable through the "/im/ImSessionUI" route. onCreateBase
 * sets the layout and title, then initView sets up the session panel with itself as the click
 * listener. A tapped session opens ImChatUI, either as a group chat or as a one-to-one chat with
 * the session's title and icon.
 */
package com.tencent.qcloud.uikit.ui;

import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

/**
 * 消息中心
 */
@Route(path = "/im/ImSessionUI")
public class ImMessageCenterUI extends BaseUI implements SessionClickListener{

    private SessionPanel sessionPanel;

    @Nullable
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.im_ui_message_center);
        getTitleView().setContent("消息中心");
        initView();
    }

    private void initView() {
        sessionPanel = (SessionPanel) findViewById(R.id.session_panel);
        sessionPanel.initDefault();
        // Registering this makes onSessionClick receive every session tap.
        sessionPanel.setSessionClick(this);
    }

    @Override
    public void onSessionClick(SessionInfo sessionInfo) {
        if(sessionInfo.isGroup()){
            // Group chats pass only the peer id, so their title bar gets no title text.
            ImChatUI.startGroupChat(this,sessionInfo.getPeer());
        }else{
            ImChatUI.startC2CChat(this,sessionInfo.getPeer(),sessionInfo.getTitle(),sessionInfo.getIconUrl());
        }
    }
}
