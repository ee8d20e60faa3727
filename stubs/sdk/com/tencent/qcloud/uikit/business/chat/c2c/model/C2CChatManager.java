// Stand-in for TUIKit's com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager (TUIKit and
// the IM service are not served here). One-to-one messages are kept in memory, per user and peer:
// a message from A to B is in A's conversation with B and in B's with A. sendMessage sends from the
// logged-in user (TIMManager) to the open chat's peer; deliver puts any message in, e.g. one a
// test has the peer send. Listeners hear of new messages on the main thread.
package com.tencent.qcloud.uikit.business.chat.c2c.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class C2CChatManager {

    public static class Message {
        public final String from;
        public final String to;
        public final String text;
        public final long time;
        final long seq;

        Message(String from, String to, String text, long time, long seq) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
            this.seq = seq;
        }
    }

    /** Told the two users of each new message. */
    public interface MessageListener {
        void onNewMessage(Message message);
    }

    private static final C2CChatManager instance = new C2CChatManager();

    private final Map<String, Map<String, List<Message>>> conversations = new HashMap<String, Map<String, List<Message>>>();
    private final List<MessageListener> listeners = new ArrayList<MessageListener>();
    private String currentPeer;
    private long seq;

    public static C2CChatManager getInstance() {
        return instance;
    }

    /** Opens the chat with peer (the chat panel does this). */
    public synchronized void setCurrentChat(String peer) {
        currentPeer = peer;
    }

    public synchronized String getCurrentPeer() {
        return currentPeer;
    }

    /** Ends the open chat; its messages stay. */
    public synchronized void destroyC2CChat() {
        currentPeer = null;
    }

    public void sendMessage(String text, TIMCallBack callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        String peer = getCurrentPeer();
        if (me == null || me.length() == 0) {
            if (callBack != null) callBack.onError(TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (peer == null || peer.length() == 0 || text == null || text.length() == 0) {
            if (callBack != null) callBack.onError(TIMManager.ERR_INVALID_PARAMETERS, "no chat open or empty message");
            return;
        }
        deliver(me, peer, text);
        if (callBack != null) callBack.onSuccess();
    }

    /** Puts a message from one user to another into both users' conversations. */
    public Message deliver(String from, String to, String text) {
        final Message message;
        synchronized (this) {
            message = new Message(from, to, text, System.currentTimeMillis(), ++seq);
            conversation(from, to).add(message);
            if (!from.equals(to)) conversation(to, from).add(message);
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (MessageListener l : listenersCopy()) l.onNewMessage(message);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
        return message;
    }

    private List<Message> conversation(String owner, String peer) {
        Map<String, List<Message>> byPeer = conversations.get(owner);
        if (byPeer == null) {
            byPeer = new LinkedHashMap<String, List<Message>>();
            conversations.put(owner, byPeer);
        }
        List<Message> list = byPeer.get(peer);
        if (list == null) {
            list = new ArrayList<Message>();
            byPeer.put(peer, list);
        }
        return list;
    }

    /** The logged-in user's messages with peer, oldest first. */
    public synchronized List<Message> getMessages(String peer) {
        Map<String, List<Message>> byPeer = conversations.get(TIMManager.getInstance().getLoginUser());
        List<Message> list = byPeer == null ? null : byPeer.get(peer);
        return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
    }

    /** The logged-in user's peers, the latest conversation first. */
    public synchronized List<String> getPeers() {
        Map<String, List<Message>> byPeer = conversations.get(TIMManager.getInstance().getLoginUser());
        List<String> peers = new ArrayList<String>();
        if (byPeer == null) return peers;
        List<Map.Entry<String, List<Message>>> entries = new ArrayList<Map.Entry<String, List<Message>>>(byPeer.entrySet());
        java.util.Collections.sort(entries, new java.util.Comparator<Map.Entry<String, List<Message>>>() {
            @Override
            public int compare(Map.Entry<String, List<Message>> a, Map.Entry<String, List<Message>> b) {
                long sa = a.getValue().get(a.getValue().size() - 1).seq;
                long sb = b.getValue().get(b.getValue().size() - 1).seq;
                return sa < sb ? 1 : sa > sb ? -1 : 0;
            }
        });
        for (Map.Entry<String, List<Message>> e : entries) peers.add(e.getKey());
        return peers;
    }

    /** Forgets every message (for a fresh start). */
    public synchronized void clearAll() {
        conversations.clear();
        currentPeer = null;
    }

    public synchronized void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<MessageListener> listenersCopy() {
        return new ArrayList<MessageListener>(listeners);
    }
}
