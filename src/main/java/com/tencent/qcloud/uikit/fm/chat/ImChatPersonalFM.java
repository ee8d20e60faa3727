/*
 * Shows a one-to-one chat screen. onCreateView inflates the layout and reads the peer's chat id
 * and avatar URL from the fragment arguments. It then calls initView, which sets up the C2C chat
 * panel and wires its title bar's back button to close the hosting activity. The arguments must
 * already be set before the view is created, as ImChatUI does by passing its intent extras.
 */
package com.tencent.qcloud.uikit.fm.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

/**
 * 单聊面板
 */
public class ImChatPersonalFM extends BaseFragment {
    private View mBaseView;
    private C2CChatPanel chatPanel;
    private PageTitleBar chatTitleBar;
    private String chatId;
    private String chatOtherIconUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        mBaseView = layoutInflater.inflate(R.layout.im_fm_chat_personal, viewGroup, false);
//可以从这里获取Arguments参数
        Bundle bundle2=getArguments();
        // The keys must match those ImChatUI.startC2CChat writes into the intent.
        chatId =bundle2.getString("INTENT_DATA");
        chatOtherIconUrl=bundle2.getString("chatOtherIconUrl");
        // Runs only after both fields are read, because initView passes them to the panel.
        initView();
        return mBaseView;
    }

    private void initView() {
        chatPanel = mBaseView.findViewById(R.id.chat_panel);
        chatPanel.setIcons(chatOtherIconUrl,null);
        // The avatar is set before initDefault and the chat id after it; the title bar is read
        // from the panel only once initDefault has run.
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
        chatTitleBar = chatPanel.getTitleBar();
        chatTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity lets ImChatUI.finish release the C2C chat state.
                getActivity().finish();
            }
        });
    }

}
