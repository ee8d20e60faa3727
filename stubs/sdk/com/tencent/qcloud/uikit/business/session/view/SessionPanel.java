// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.session.view.SessionPanel (TUIKit and the
// IM service are not served here). A real list view of the logged-in user's conversations from the
// in-memory C2CChatManager, latest first: one row each (title, last message); a tap on a row calls
// the SessionClickListener. It refreshes when a message arrives.
package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;

import java.util.ArrayList;
import java.util.List;

public class SessionPanel extends LinearLayout implements C2CChatManager.MessageListener {
    private SessionClickListener clickListener;
    private final List<SessionInfo> sessions = new ArrayList<SessionInfo>();
    private boolean initialized;

    public SessionPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SessionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Sets up the list and loads the sessions. */
    public void initDefault() {
        initialized = true;
        refresh();
    }

    public void setSessionClick(SessionClickListener listener) {
        clickListener = listener;
    }

    public List<SessionInfo> getSessions() {
        return new ArrayList<SessionInfo>(sessions);
    }

    /** Reloads the sessions from memory and rebuilds the rows. */
    public void refresh() {
        sessions.clear();
        removeAllViews();
        if (!initialized) return;
        C2CChatManager manager = C2CChatManager.getInstance();
        for (String peer : manager.getPeers()) {
            List<C2CChatManager.Message> messages = manager.getMessages(peer);
            C2CChatManager.Message last = messages.get(messages.size() - 1);
            final SessionInfo info = new SessionInfo();
            info.setPeer(peer);
            info.setTitle(peer);
            info.setGroup(false);
            info.setLastMessageText(last.text);
            info.setLastMessageTime(last.time);
            sessions.add(info);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(info.getTitle());
            row.addView(title);
            TextView text = new TextView(getContext());
            text.setText(info.getLastMessageText());
            row.addView(text);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onSessionClick(info);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onNewMessage(C2CChatManager.Message message) {
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        C2CChatManager.getInstance().addMessageListener(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        C2CChatManager.getInstance().removeMessageListener(this);
        super.onDetachedFromWindow();
    }
}
