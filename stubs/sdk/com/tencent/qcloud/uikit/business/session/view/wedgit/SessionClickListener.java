// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener
// (TUIKit is not served here).
package com.tencent.qcloud.uikit.business.session.view.wedgit;

import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

public interface SessionClickListener {
    void onSessionClick(SessionInfo sessionInfo);
}
