/*
 * Checks the application as Robolectric starts it: it must be the instance that AppApplication and
 * BaseInitData both hold, and it must have set up the router. The class does not extend
 * AppTestBase, whose setup initialises the router itself.
 */
package com.welvozo.happy;

import static org.junit.Assert.assertSame;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.BaseInitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void applicationStartsAndInitialisesTheRouter() {
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), BaseInitData.applicationContext);
        // ARouter.getInstance() throws until ARouter.init has run.
        ARouter.getInstance();
    }
}
