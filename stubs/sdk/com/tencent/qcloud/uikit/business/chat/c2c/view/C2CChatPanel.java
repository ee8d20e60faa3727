// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel (TUIKit and
// the IM service are not served here). A real chat view: title bar, the messages with the peer
// (one TextView each, the user's own at the end side), an input and a send button. Messages come
// from and go to the in-memory C2CChatManager.
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.UIUtils;

public class C2CChatPanel extends LinearLayout implements C2CChatManager.MessageListener {
    private PageTitleBar titleBar;
    private LinearLayout messageList;
    private EditText input;
    private Button sendButton;
    private String peer;
    private String otherIconUrl;
    private String selfIconUrl;

    public C2CChatPanel(Context context) {
        super(context);
        init(context);
    }

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleBar = new PageTitleBar(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(VERTICAL);
        scroll.addView(messageList, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        input = new EditText(context);
        inputRow.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("发送");
        inputRow.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The peer's and the user's avatar URLs (no images are loaded here). */
    public void setIcons(String otherIconUrl, String selfIconUrl) {
        this.otherIconUrl = otherIconUrl;
        this.selfIconUrl = selfIconUrl;
    }

    public String getOtherIconUrl() {
        return otherIconUrl;
    }

    public String getSelfIconUrl() {
        return selfIconUrl;
    }

    /** Sets up the default parts: the send button sends the input to the peer. */
    public void initDefault() {
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) return;
                C2CChatManager.getInstance().sendMessage(text, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        UIUtils.toastLongMessage("send fail: " + code + "=" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        input.setText("");
                    }
                });
            }
        });
    }

    /** Opens the chat with chatId and shows its messages. */
    public void setBaseChatId(String chatId) {
        peer = chatId;
        C2CChatManager.getInstance().setCurrentChat(chatId);
        titleBar.setTitle(chatId);
        showMessages();
    }

    public PageTitleBar getTitleBar() {
        return titleBar;
    }

    public EditText getInput() {
        return input;
    }

    public Button getSendButton() {
        return sendButton;
    }

    /** The message views, oldest first. */
    public LinearLayout getMessageList() {
        return messageList;
    }

    private void showMessages() {
        messageList.removeAllViews();
        if (peer == null) return;
        String me = TIMManager.getInstance().getLoginUser();
        for (C2CChatManager.Message m : C2CChatManager.getInstance().getMessages(peer)) {
            TextView row = new TextView(getContext());
            row.setText(m.text);
            row.setGravity(m.from.equals(me) ? Gravity.END : Gravity.START);
            messageList.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onNewMessage(C2CChatManager.Message message) {
        if (peer != null && (peer.equals(message.from) || peer.equals(message.to))) showMessages();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        C2CChatManager.getInstance().addMessageListener(this);
        showMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        C2CChatManager.getInstance().removeMessageListener(this);
        super.onDetachedFromWindow();
    }
}
