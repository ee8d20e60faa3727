// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.session.model.SessionInfo (TUIKit is not
// served here). One conversation of the session list.
package com.tencent.qcloud.uikit.business.session.model;

public class SessionInfo {
    private String peer;
    private String title;
    private String iconUrl;
    private boolean group;
    private String lastMessageText;
    private long lastMessageTime;

    public String getPeer() { return peer; }
    public void setPeer(String peer) { this.peer = peer; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean group) { this.group = group; }
    public String getLastMessageText() { return lastMessageText; }
    public void setLastMessageText(String text) { this.lastMessageText = text; }
    public long getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(long time) { this.lastMessageTime = time; }
}
