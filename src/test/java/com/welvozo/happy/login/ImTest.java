/*
 * Tests IM chat, IM logout and the IM login that follows the app's logged-in user. TIMManager and
 * C2CChatManager are shared singletons, so both are reset before each test. Incoming messages are
 * injected with `deliver`, and the IM login user is read back from TIMManager. The logout tests
 * host the self-info fragment in a bare activity.
 */
package com.welvozo.happy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.fm.self.ImSelfInfoFM;
import com.welvozo.happy.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J83 chat, J84 log out of IM, and the IM login that follows the app's user. */
public class ImTest extends AppTestBase {

    /**
     * Carries a tencent_sign, so logging in as this user also logs IM in under its userName.
     */
    private static final String ME = "{\"id\":\"77\",\"userName\":\"13800000001\",\"tencent_sign\":\"sig77\"}";

    @Before
    public void freshIm() {
        // The logout and clear leave no IM user or messages from an earlier test.
        TIMManager.getInstance().logout(null);
        C2CChatManager.getInstance().clearAll();
    }

    private Activity hostSelfInfo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // `commitNow` makes the fragment's views findable right away.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ImSelfInfoFM()).commitNow();
        return host;
    }

    @Test
    public void j83_pickASessionAndChat() throws Exception {
        login(ME);
        // Delivered before the session list opens, so the list shows this session with its last
        // message.
        C2CChatManager.getInstance().deliver("friend", "13800000001", "你好");
        Activity center = start(navigate("/im/ImSessionUI"));
        assertTrue(texts(center).contains("消息中心\n"));
        assertTrue(texts(center).contains("friend\n你好\n"));

        ((ViewGroup) center.findViewById(R.id.session_panel)).getChildAt(0).performClick();
        Intent chatIntent = nextStarted();
        assertEquals("friend", chatIntent.getStringExtra("INTENT_DATA"));
        assertFalse(chatIntent.getBooleanExtra("IS_GROUP", true));
        Activity chat = start(chatIntent);
        C2CChatPanel panel = (C2CChatPanel) chat.findViewById(R.id.chat_panel);
        assertEquals("friend", panel.getTitleBar().getTitle());
        assertTrue(texts(panel.getMessageList()).contains("你好"));

        panel.getInput().setText("在吗");
        panel.getSendButton().performClick();
        // The reply arrives after the send; settling lets the list show both in order.
        C2CChatManager.getInstance().deliver("friend", "13800000001", "在");
        settle();
        assertEquals("你好\n在吗\n在\n", texts(panel.getMessageList()));
        // Index 1 is the sent message, whose sender is the logged-in userName.
        assertEquals("13800000001", C2CChatManager.getInstance().getMessages("friend").get(1).from);

        panel.getTitleBar().getLeftView().performClick();
        assertTrue(chat.isFinishing());
        // Leaving the chat clears the current peer.
        assertNull(C2CChatManager.getInstance().getCurrentPeer());
    }

    @Test
    public void j84_logOutOfIm() throws Exception {
        login(ME);
        assertEquals("13800000001", TIMManager.getInstance().getLoginUser());
        Activity host = hostSelfInfo();
        host.findViewById(R.id.logout_btn).performClick();
        // An empty login user means IM is logged out.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(host.isFinishing());
    }

    @Test
    public void imLogOutWhenNotLoggedInShowsTheErrorAndStays() {
        Activity host = hostSelfInfo();
        host.findViewById(R.id.logout_btn).performClick();
        settle();
        // The toast shows the failure code and message, and the screen stays open.
        assertEquals("logout fail: 6014=not logged in", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }

    @Test
    public void theImLoginFollowsTheAppUser() throws Exception {
        // A user without a tencent_sign leaves IM logged out.
        login("{\"id\":\"5\",\"userName\":\"nosig\"}");
        assertEquals("", TIMManager.getInstance().getLoginUser());
        login(ME);
        assertEquals("13800000001", TIMManager.getInstance().getLoginUser());
        // A new app login switches the IM login to the new userName.
        login("{\"id\":\"6\",\"userName\":\"13900000002\",\"tencent_sign\":\"sig6\"}");
        assertEquals("13900000002", TIMManager.getInstance().getLoginUser());
    }
}
