/*
 * Runs for every ARouter navigation that is not on the green channel; logged-in users and open
 * routes continue unchanged. For any other route, it starts /login/login on the green channel, so
 * this interceptor does not catch that navigation, and then interrupts the original one. LoginUI
 * later reads the targetPath extra set here.
 */
package com.welvozo.login.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.welvozo.comn.tools.UserTools;

/**
 * 登录拦截：未登录时打开需要登录的页面，改去 /login/login，targetPath 为原路径（原参数一并带上），
 * 登录后 LoginUI 再打开原页面。
 * 不需要登录的：login 组（登录、注册、找回密码）和 /main/MainUI（未登录时也会打开首页）。
 * greenChannel() 的跳转 ARouter 不经过拦截器。
 */
@Interceptor(priority = 1)
public class LoginInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (UserTools.getInstance().getIsLogin() || !needLogin(postcard)) {
            callback.onContinue(postcard);
            return;
        }
        // Copies the extras into a new Bundle so that adding targetPath leaves the original
        // Postcard's Bundle untouched. A missing Bundle becomes an empty one.
        Bundle extras = postcard.getExtras() == null ? new Bundle() : new Bundle(postcard.getExtras());
        ARouter.getInstance().build("/login/login")
                .with(extras)
                .withString("targetPath", postcard.getPath())
                .greenChannel()
                .navigation(postcard.getContext());
        // onInterrupt ends the original navigation with this exception, so the requested route is
        // not opened.
        callback.onInterrupt(new IllegalStateException("not logged in: " + postcard.getPath()));
    }

    private boolean needLogin(Postcard postcard) {
        // Open routes are matched by the group "login" or by the exact MainUI path; every other
        // route needs a login.
        return !"login".equals(postcard.getGroup()) && !"/main/MainUI".equals(postcard.getPath());
    }
}
