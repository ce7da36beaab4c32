/*
 * Stand-in for the native SDK's presence client and the presence server behind it (see
 * com.drabefen.nativeapi.NativeServer). Presence and invitations pass between the OnlineManagers
 * of this process that are logged in; every callback runs on the SDK's thread.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.NativeServer;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class OnlineManager {
    /** A reconnection failed because the account went online on another client. */
    public static final int REASON_SIGNED_IN_ELSEWHERE = 36;
    public static final int REASON_SERVER_UNREACHABLE = 1;
    public static final int MEDIA_SESSION_CONNECTED = 1;
    public static final int MEDIA_SESSION_DISCONNECTED = 2;

    /** The presence server: who is online on which client, and the open invitations. */
    private static final Map<Long, OnlineManager> ONLINE = new ConcurrentHashMap<>();
    private static final Map<Long, Invite> INVITES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_INVITE = new AtomicLong(1);
    private static volatile boolean serverOnline = true;

    private final Map<Integer, OnlineManagerNotify> notifies = new ConcurrentHashMap<>();
    private final AtomicInteger nextNotify = new AtomicInteger(1);
    private volatile PassNotify passNotify;
    private volatile PaasOnlineParam param;
    private volatile boolean inMeeting;

    /** Takes the presence server down (every client loses its connection) or back up. */
    public static void setServerOnline(boolean online) {
        serverOnline = online;
        if (!online) {
            for (OnlineManager manager : ONLINE.values()) {
                ONLINE.remove(manager.param.userId, manager);
                NativeServer.SDK_THREAD.execute(manager::lostConnection);
            }
        }
    }

    public void init(OnlineManagerRequest request, PassNotify passNotify) {
        this.passNotify = passNotify;
    }

    public int addNotify(OnlineManagerNotify notify) {
        int handle = nextNotify.getAndIncrement();
        notifies.put(handle, notify);
        return handle;
    }

    public void removeNotify(int handle) {
        notifies.remove(handle);
    }

    public void removeAllNotify() {
        notifies.clear();
    }

    /** @return false when the user or the server is unknown, or the server is down */
    public boolean loginOnlinePaas(PaasOnlineParam onlineParam, boolean isCompanyDK) {
        if (!serverOnline || !NativeServer.isReachable(onlineParam.serverAddr)
                || NativeServer.findAccount(null, onlineParam.userId) == null) {
            return false;
        }
        param = onlineParam;
        NativeServer.SDK_THREAD.execute(() -> {
            OnlineManager previous = ONLINE.put(onlineParam.userId, this);
            passNotify.onOnline();
            broadcastState(onlineParam.userId);
            if (previous != null && previous != this) {
                previous.lostConnection();
            }
        });
        return true;
    }

    public boolean reLogin(boolean isCompanyDK) {
        return param != null && loginOnlinePaas(param, isCompanyDK);
    }

    public void logoutOnlinePaas() {
        PaasOnlineParam current = param;
        if (current != null && ONLINE.remove(current.userId, this)) {
            NativeServer.SDK_THREAD.execute(() -> broadcastState(current.userId));
        }
    }

    public boolean isInMeeting() {
        return inMeeting;
    }

    public void setOnlineState(boolean inMeeting) {
        this.inMeeting = inMeeting;
        if (isOnline()) {
            NativeServer.SDK_THREAD.execute(() -> broadcastState(param.userId));
        }
    }

    public boolean queryUserStatus(long[] userIds, OnlineUserStateNotify callback) {
        if (!isOnline()) {
            return false;
        }
        NativeServer.SDK_THREAD.execute(() -> {
            for (long userId : userIds) {
                OnlineManager manager = ONLINE.get(userId);
                int state = manager == null ? 0 : manager.inMeeting ? 2 : 1;
                callback.onQueryUserStateCallBack(false, new OnlineUserInfo(userId, state));
            }
        });
        return true;
    }

    /** Tells the notifies that the first count users of the directory may have changed. */
    public void refreshCompanyUserStatus(int count) {
        JSONArray accounts = NativeServer.data().optJSONArray("accounts");
        long[] userIds = new long[Math.min(count, accounts.length())];
        for (int i = 0; i < userIds.length; i++) {
            userIds[i] = accounts.optJSONObject(i).optLong("userId");
        }
        refreshUserStatus(userIds, userIds.length);
    }

    public void refreshUserStatus(long[] userIds, int length) {
        long[] changed = Arrays.copyOf(userIds, length);
        tell(this, n -> {
            n.onUserStatusChanged(changed);
            n.onRefreshUserStatusFinished(length, 0);
        });
    }

    /** @return 0 when sent, 1 when this client is not online */
    public int inviteUsers(long[] userIds, InviteData inviteData) {
        if (!isOnline()) {
            return 1;
        }
        for (long userId : userIds) {
            OnlineManager invitee = ONLINE.get(userId);
            if (invitee != null) {
                long inviteId = NEXT_INVITE.getAndIncrement();
                INVITES.put(inviteId, new Invite(this, userId));
                tell(invitee, n -> n.onInviteIncome(inviteId, param.userId, inviteData));
            }
        }
        return 0;
    }

    public void acceptInvite(long conferenceID, long invite, boolean isAccept) {
        answer(invite, isAccept, 0);
    }

    public void rejectAllInvite(int type, long[] inviteIds) {
        for (long inviteId : inviteIds) {
            answer(inviteId, false, type);
        }
    }

    /** Withdraws this client's open invitations to these users. */
    public void abandonInvite(int reason, long[] userIds) {
        for (Map.Entry<Long, Invite> invite : INVITES.entrySet()) {
            for (long userId : userIds) {
                OnlineManager invitee = ONLINE.get(userId);
                if (invite.getValue().inviter() == this && invite.getValue().invitee() == userId
                        && INVITES.remove(invite.getKey()) != null && invitee != null) {
                    tell(invitee, n -> n.onInviteCanceled(invite.getKey(), param.userId, reason));
                }
            }
        }
    }

    private record Invite(OnlineManager inviter, long invitee) {
    }

    private boolean isOnline() {
        return param != null && ONLINE.get(param.userId) == this;
    }

    private void answer(long inviteId, boolean isAccept, int reason) {
        Invite invite = INVITES.remove(inviteId);
        if (invite != null) {
            tell(invite.inviter(), n -> {
                if (isAccept) {
                    n.onInviteAccepted(inviteId, invite.invitee());
                } else {
                    n.onInviteRejected(inviteId, invite.invitee(), reason);
                }
            });
        }
    }

    private static void tell(OnlineManager manager, Consumer<OnlineManagerNotify> event) {
        NativeServer.SDK_THREAD.execute(() -> manager.notifies.values().forEach(event));
    }

    /** Runs on the SDK's thread: every other online client hears that this user changed. */
    private static void broadcastState(long userId) {
        for (OnlineManager manager : ONLINE.values()) {
            if (manager.param.userId != userId) {
                manager.notifies.values().forEach(n -> n.onUserStatusChanged(new long[]{userId}));
            }
        }
    }

    /** Runs on the SDK's thread: tries again while the app asks for it. */
    private void lostConnection() {
        passNotify.onMediaSessionStateChanged(MEDIA_SESSION_DISCONNECTED);
        passNotify.onReadyReconnect();
        while (passNotify.needReconnect() == 1) {
            passNotify.onReconnectStart();
            if (ONLINE.containsKey(param.userId)) {
                passNotify.onReconnectFail(REASON_SIGNED_IN_ELSEWHERE);
                return;
            }
            if (serverOnline) {
                ONLINE.put(param.userId, this);
                passNotify.onReconnectSuccess();
                passNotify.onMediaSessionStateChanged(MEDIA_SESSION_CONNECTED);
                broadcastState(param.userId);
                return;
            }
            passNotify.onReconnectFail(REASON_SERVER_UNREACHABLE);
        }
    }
}
