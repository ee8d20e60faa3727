// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMCallBack (the IM service cannot run here).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
