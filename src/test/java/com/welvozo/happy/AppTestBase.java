package com.welvozo.happy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendStandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the app as Robolectric starts it and a backend stand-in with only that test's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new backend per test, stopped in stopBackend, so no reply set by one test answers the
     * next.
     */
    protected BackendStandIn backend;

    @Before
    public void startBackend() {
        // Robolectric gives each test a new Application, but the router and the user cache are
        // static and outlive it: point them at this test's Application.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app());
        // Each test starts logged out; tests that need a user call login themselves.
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
        // Steps the clock one second at a time, with replies taken in between. Timers due within
        // the span then fire with the earlier replies already in. The last settle takes in what
        // the final tick sent.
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
        // setup() runs create, start and resume. The settle then lets requests made there return
        // before the test reads the screen.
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
    protected static Intent nextStarted() {
        // The router's interceptor runs on another thread, so the started Intent shows up later.
        // This polls up to 500 times 20 ms, about 10 seconds, then returns null, which callers
        // assert against.
        for (int i = 0; i < 500; i++) {
            BackendStandIn.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling.
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Opens the screen an Intent names. */
    protected static Activity start(Intent intent) throws Exception {
        // The Intent must name an explicit component; getComponent() is null for an implicit one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        BackendStandIn.settle();
        return activity;
    }

    /** The shown TextView with exactly this text, depth first; views that are not VISIBLE and all they hold are passed over. */
    protected static TextView find(View root, String text) {
        return find(root, text, TextView.class);
    }

    /** As find(root, text), of one kind only (a Button where a title shows the same text). */
    protected static <T extends TextView> T find(View root, String text, Class<T> type) {
        // A view that is not VISIBLE hides its children too, so its whole subtree is skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text still matches on its plain content.
        if (type.isInstance(root) && text.contentEquals(((TextView) root).getText())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text on a screen; fails the test where there is none. */
    protected static TextView find(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the shown text as a person would: the nearest view around it that takes taps, or the list row
     * holding it where the list takes row taps; then lets the app run.
     */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Walks up from the text to the first ancestor with a click listener. A listener nearer
        // the text wins over a list row further up. The walk ends at the first parent that is not
        // a View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                BackendStandIn.settle();
                return;
            }
            // List rows usually have no click listener of their own; the row is the child directly
            // under the AdapterView.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                if (list.getOnItemClickListener() != null) {
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    BackendStandIn.settle();
                    return;
                }
            }
        }
        throw new AssertionError("'" + text + "' cannot be tapped");
    }

    /** Taps the view with exactly this text in the dialog showing last. */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows no " + text, view);
        // Taps the found view itself, not an ancestor, so the dialog's button must carry the
        // listener.
        view.performClick();
        BackendStandIn.settle();
    }

    /** Types into a screen's EditText, replacing what it held. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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
        // Empty TextViews are left out so the output has no blank lines.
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
