package com.welvozo.happy.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The way in for the start area's tests: the launcher, then MainUI and its tabs. */
abstract class StartTestBase extends AppTestBase {

    /** Starts the activity the manifest names as launcher (WelcomeUI), on a device whose permissions were granted. */
    protected Activity launch() throws Exception {
        // Permissions are granted before the launch, so the start behaves as on a device where
        // storage and location were already allowed.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Asking the package manager keeps the launcher name in the manifest, not in the test.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // get(0) throws when the package declares no launcher activity; when several match, the
        // first one is used.
        ResolveInfo info = app().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        return start(launcher.setClassName(app(), info.activityInfo.name));
    }

    /** Launches and follows the splash screen into MainUI. */
    protected MainUI launchToMain() throws Exception {
        launch();
        // Two seconds of scheduled time is the same splash delay that J01 checks. With less,
        // MainUI has not been started yet.
        advance(2);
        Intent next = nextStarted();
        assertEquals(MainUI.class.getName(), next.getComponent().getClassName());
        return (MainUI) start(next);
    }

    /** Taps a bottom navigation item (R.id.main, type, car, mine) and returns that tab's view. */
    protected View tab(MainUI main, int itemId) {
        main.findViewById(itemId).performClick();
        settle();
        // Any id other than main, type or car maps to page 3, so an unknown id is checked as the
        // mine tab.
        int index = itemId == R.id.main ? 0 : itemId == R.id.type ? 1 : itemId == R.id.car ? 2 : 3;
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(index, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }
}
