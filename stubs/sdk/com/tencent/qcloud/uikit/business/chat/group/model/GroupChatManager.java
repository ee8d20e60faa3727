// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager (TUIKit
// is not served here). Keeps which group chat is open; there is no group service here.
package com.tencent.qcloud.uikit.business.chat.group.model;

public class GroupChatManager {
    private static final GroupChatManager instance = new GroupChatManager();
    private String currentGroup;

    public static GroupChatManager getInstance() {
        return instance;
    }

    public synchronized void setCurrentGroup(String groupId) {
        currentGroup = groupId;
    }

    public synchronized String getCurrentGroup() {
        return currentGroup;
    }

    /** Ends the open group chat. */
    public synchronized void destroyGroupChat() {
        currentGroup = null;
    }
}
