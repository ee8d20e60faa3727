// Stand-in for TUIKit's com.tencent.qcloud.uikit.common.BaseFragment (TUIKit is not served here).
// As in the kit it is a framework android.app.Fragment: ImChatUI adds it via getFragmentManager().
package com.tencent.qcloud.uikit.common;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
