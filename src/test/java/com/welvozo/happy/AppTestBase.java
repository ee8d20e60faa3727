package com.welvozo.happy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welvozo.comn.model.User;
import com.welvozo.comn.tools.UserTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the app as Robolectric starts it and a backend stand-in with only that test's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStandIn backend;

    @Before
    public void startBackend() {
        // Robolectric gives each test a new Application, but the router and the user cache are
        // static and outlive it: point them at this test's Application.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app());
        UserTools.getInstance().clear();
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the app's requests come back and the main looper run what is due. */
    protected void settle() {
        BackendStandIn.settle();
    }

    /** Runs the main looper's clock on, with the backend's replies in between. */
    protected void advance(int seconds) {
        for (int i = 0; i < seconds; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
    }

    /** Logs a user in as the app does after its log-in reply. */
    protected User login(String json) throws Exception {
        return UserTools.getInstance().createUser(new JSONObject(json));
    }

    protected <A extends Activity> A open(Class<A> type) {
        return open(type, new Intent(app(), type));
    }

    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Navigates as the app does and returns the Intent that started a screen. */
    protected Intent navigate(String path) {
        ARouter.getInstance().build(path).navigation();
        return nextStarted();
    }

    /** The next screen the app started, after the router's interceptor thread has run. */
    protected Intent nextStarted() {
        for (int i = 0; i < 500; i++) {
            settle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Opens the screen an Intent names. */
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts a person sees on a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
