/*
 * Acts as a second presence client for the tests. It logs a user id in through its own
 * OnlineManager and receives both the connection callbacks and the presence and invitation
 * callbacks. Each of these is recorded as a short string in events, which the tests wait on. The
 * constructor returns only after the online event is recorded, so a new Peer can be invited or
 * queried at once.
 */
package com.drabefen.manager.model.Instantmeeting;

import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.Flow;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.PassNotify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A second user, logged in to the presence stand-in through its own OnlineManager; it records what it hears. */
public class Peer implements PassNotify, OnlineManagerNotify {
    public final OnlineManager manager = new OnlineManager();
    /**
     * Copy-on-write, because callbacks add entries from the SDK thread while the test thread reads
     * the list with contains and streams.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so that the test thread sees the id of the latest incoming invitation, which is
     * written on the SDK thread.
     */
    public volatile long lastInviteId;

    public Peer(long userId) throws Exception {
        // The peer serves as both listeners: as the PassNotify through init and as the
        // OnlineManagerNotify through addNotify.
        manager.init(new OnlineManagerRequest(), this);
        manager.addNotify(this);
        PaasOnlineParam param = new PaasOnlineParam();
        param.userId = userId;
        param.serverAddr = "127.0.0.1:1089";
        // The constructor fails through assertTrue if the login is refused.
        assertTrue(manager.loginOnlinePaas(param, true));
        Flow.await(() -> events.contains("online"));
    }

    @Override public void onOnline() { events.add("online"); }
    @Override public void onOffline(int reason) { events.add("offline " + reason); }
    @Override public void onReadyReconnect() { events.add("lost"); }
    @Override public void onReconnectStart() { }
    @Override public void onReconnectSuccess() { }
    @Override public void onReconnectFail(int reason) { }
    @Override public void onMediaSessionStateChanged(int state) { }
    /**
     * In the OnlineManager used here, any answer other than 1 stops the retry loop, so a lost
     * connection leaves this peer offline after its "lost" event.
     */
    @Override public int needReconnect() { return 2; }
    /**
     * Only the first changed id is recorded.
     */
    @Override public void onUserStatusChanged(long[] userId) { events.add("changed " + userId[0]); }
    @Override public void onInviteIncome(long id, long invitor, InviteData data) {
        lastInviteId = id;
        events.add("invited by " + invitor + " to " + data.getRoomId());
    }
    @Override public void onInviteCanceled(long id, long invitor, int type) { events.add("canceled by " + invitor); }
    @Override public void onInviteAccepted(long id, long invitedUser) { events.add("accepted by " + invitedUser); }
    @Override public void onInviteRejected(long id, long invitedUser, int type) { events.add("rejected by " + invitedUser); }
    @Override public void onRefreshUserStatusFinished(long count, int type) { }
}
