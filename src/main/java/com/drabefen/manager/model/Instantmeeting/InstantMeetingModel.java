/*
 * Wraps a single OnlineManager as an app-wide singleton that logs in to the presence service,
 * sends and answers meeting invitations, and tracks which company users are online. Outgoing calls
 * pass straight to OnlineManager, with user lists first turned into id arrays. Inbound PassNotify
 * events and forwarded invite events are re-posted to the main thread and handed to whichever
 * listener currently sits in the single-slot callback fields. Per-user state answers arrive
 * through onlineUserStateCallBack, which keeps onlineMap in step and pushes each change into
 * InstantMeetingOperation. reconnectCount is shared between the presence events and needReconnect,
 * and it decides how many reconnect attempts are allowed.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class InstantMeetingModel implements PassNotify {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile InstantMeetingModel instance;
    private OnInviteStateCallBack onInviteStateCallBack;
    private OnReciverInviteCallBack onReciverInviteCallBack;
    private OnDataUpdateCallBack onDataUpdateCallBack;
    private OnOnlineStateCallBack onOnlineStateCallBack;
    private MeetingModel.IConnectStateListener sessionListener;
    /**
     * Guards needReconnect so that the zero check and the increment run as one step when several
     * threads ask at once.
     */
    private final Object lock = new Object();
    /**
     * Id of the invitation this client is part of, where -1 means none. inviteUsers and
     * abandonInvite reset it to -1, and it is replaced by the invite id when an invitation is
     * accepted.
     */
    private long inviteId = -1;
    /**
     * Handle returned by OnlineManager.addNotify for the last registered notifier, where 0 means
     * none was registered. removeNotify uses it to unregister.
     */
    private int notify = 0;
    /**
     * Attempt counter read by needReconnect: 0 refuses reconnecting, onReadyReconnect resets it to
     * 1, and each allowed attempt adds one.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(1);
    /**
     * Users whose last reported state was non-zero, keyed by user id. It is created on the first
     * state answer, so it is null until then.
     */
    private HashMap<Long, OnlineUserInfo> onlineMap;

    public HashMap<Long, OnlineUserInfo> getOnlineMap() {
        return onlineMap;
    }

    private OnlineManager onlineManager;
    /**
     * Receives the per-user answers requested by queryUserStatus and onUserStatusChanged.
     */
    private OnlineUserStateNotify onlineUserStateCallBack = new OnlineUserStateNotify() {
        @Override
        public void onQueryUserStateCallBack(boolean inMeeting, OnlineUserInfo onlineUserInfo) {
            if (onlineUserInfo == null) {
                return;
            }
            // A user found in a meeting is forced to state 2 before being stored, overriding
            // whatever state the answer carried.
            if (inMeeting) {
                onlineUserInfo.setUserState(2);
            }
            if (onlineMap == null) {
                onlineMap = new HashMap<>();
            }
            // State 0 drops the user from the map. For example, an answer of state 1 for user 7
            // stores it, and a later answer of state 0 for user 7 removes it.
            if (onlineUserInfo.getUserState() != 0) {
                onlineMap.put(onlineUserInfo.getUserId(), onlineUserInfo);
            } else {
                onlineMap.remove(onlineUserInfo.getUserId());
            }
            // Forwarded for every state, so InstantMeetingOperation can update its matching
            // company user and notify its observers.
            InstantMeetingOperation.getInstance().updateCompanyUserState(onlineUserInfo);
        }
    };

    /**
     * onlineManager must exist before addNotify, which stores its handle in notify. init then
     * registers this model as the PassNotify receiver.
     */
    private InstantMeetingModel() {
        InstantMeetingNotify instantMeetingNotify = new InstantMeetingNotify(this);
        onlineManager = new OnlineManager();
        addNotify(instantMeetingNotify);
        onlineManager.init(new OnlineManagerRequest(), this);
    }

    public static InstantMeetingModel getInstance() {
        if (instance == null) {
            synchronized (InstantMeetingModel.class) {
                if (instance == null) {
                    instance = new InstantMeetingModel();
                }
            }
        }
        return instance;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public void setOnInviteStateCallBack(OnInviteStateCallBack onInviteStateCallBack) {
        this.onInviteStateCallBack = onInviteStateCallBack;
    }


    public void setOnOnlineStateCallBack(OnOnlineStateCallBack onOnlineStateCallBack) {
        this.onOnlineStateCallBack = onOnlineStateCallBack;
    }

    public void setSessionStateListener(MeetingModel.IConnectStateListener sessionStateListener) {
        this.sessionListener = sessionStateListener;
    }

    public boolean loginPaas(PaasOnlineParam onlineParam, boolean isCompanyDK) {
        return onlineManager.loginOnlinePaas(onlineParam, isCompanyDK);
    }

    public boolean isInMeeting() {
        return onlineManager.isInMeeting();
    }

    public boolean reLogin(boolean isCompanyDK) {
        return onlineManager.reLogin(isCompanyDK);
    }

    /**
     * Zeroing reconnectCount makes needReconnect return 2 until onReadyReconnect sets it back to
     * 1. Emptying the map stops processingEndSteps from copying the old states.
     */
    public void logoutPaas() {
        onlineManager.logoutOnlinePaas();
        reconnectCount.set(0);
        if (onlineMap != null) onlineMap.clear();
    }

    public void setOnReciverInviteCallBack(OnReciverInviteCallBack onReciverInviteCallBack) {
        this.onReciverInviteCallBack = onReciverInviteCallBack;
    }

    public void setOnDataUpdateCallBack(OnDataUpdateCallBack onDataUpdateCallBack) {
        this.onDataUpdateCallBack = onDataUpdateCallBack;
    }

    /**
     * Only the four UI callbacks are cleared; sessionListener stays until setSessionStateListener
     * replaces it.
     */
    public void removeAllCallBack() {
        onInviteStateCallBack = null;
        onReciverInviteCallBack = null;
        onDataUpdateCallBack = null;
        onOnlineStateCallBack = null;
    }

    public void addNotify(OnlineManagerNotify onlineManagerNotify) {
        notify = onlineManager.addNotify(onlineManagerNotify);
    }

    public void removeNotify() {
        // Nothing is sent when no notifier handle has been stored.
        if (notify == 0) return;
        onlineManager.removeNotify(notify);
    }


    public void removeAllNotify() {
        onlineManager.removeAllNotify();
    }

    /**
     * The boolean returned by the request picks success or failure on onDataUpdateCallBack, while
     * the individual states arrive later through onlineUserStateCallBack. An empty list sends an
     * empty id array.
     */
    public void queryUserStatus(List<CompanyUserInfo> userDto) {
        long[] userIds = new long[userDto.size()];
        for (int i = 0; i < userDto.size(); i++) {
            userIds[i] = userDto.get(i).getUserId();
        }
        if (onlineManager.queryUserStatus(userIds, onlineUserStateCallBack)) {
            if (onDataUpdateCallBack != null)
                onDataUpdateCallBack.onUpdateStateSuccess();
        } else {
            if (onDataUpdateCallBack != null) onDataUpdateCallBack.onUpdateStateFail();
        }
    }

    public void refreshCompanyUserStatus(int count) {
        onlineManager.refreshCompanyUserStatus(count);
    }


    public void refreshUserStatus(long[] userIds, int length) {
        onlineManager.refreshUserStatus(userIds, length);
    }

    public void setOnlineState(boolean inMeeting) {
        onlineManager.setOnlineState(inMeeting);
    }


    public int inviteUsers(ArrayList<CompanyUserInfo> userDto, InviteData inviteData) {
        Logger.verbose("secondOnline", "inviteUsers :" + userDto.size());
        // inviteId is cleared before sending, and the result of OnlineManager.inviteUsers is
        // returned unchanged.
        this.inviteId = -1;
        long[] userIds = new long[userDto.size()];
        for (int i = 0; i < userDto.size(); i++) {
            userIds[i] = userDto.get(i).getUserId();
        }
        return onlineManager.inviteUsers(userIds, inviteData);
    }

    public void acceptInvite(long conferenceID, long invite, boolean isAccept) {
        Logger.verbose("secondOnline", "acceptInvite :" + isAccept);
        // Only an accepted invite becomes the current inviteId; a rejection leaves the previous
        // value.
        if (isAccept) {
            this.inviteId = invite;
        }
        onlineManager.acceptInvite(conferenceID, invite, isAccept);
    }

    public void rejectAllInvite(int type, ArrayList<Long> inviteIds) {
        // Unboxes the ids into a primitive array, so a null element in inviteIds throws
        // NullPointerException here.
        long[] ids = new long[inviteIds.size()];
        for (int i = 0; i < inviteIds.size(); i++) {
            ids[i] = inviteIds.get(i);
        }
        onlineManager.rejectAllInvite(type, ids);
    }

    public void abandonInvite(int reason, ArrayList<CompanyUserInfo> userDto) {
        Logger.verbose("secondOnline", "abandonInvite :" + userDto.size());
        long[] userIds = new long[userDto.size()];
        for (int i = 0; i < userDto.size(); i++) {
            userIds[i] = userDto.get(i).getUserId();
        }
        inviteId = -1;
        onlineManager.abandonInvite(reason, userIds);
    }


    /**
     * Re-queries only the changed users and, unlike queryUserStatus, fires no
     * onDataUpdateCallBack.
     */
    public void onUserStatusChanged(long[] userId) {
        Logger.verbose("secondOnline", "onUserStatusChanged :" + userId.length);
        onlineManager.queryUserStatus(userId, onlineUserStateCallBack);
    }

    public void onInviteIncome(long inviteAdaptorId, long invitor, InviteData inviteDetail) {
        Logger.verbose("secondOnline", "onInviteIncome inviter:" + inviteDetail.getInviter().getUserId());
        // The listener is read on the main thread when the task runs, so one removed in between
        // hears nothing.
        HandlerUtils.postToMain(() -> {
            if (onReciverInviteCallBack != null)
                onReciverInviteCallBack.onInviteIncome(inviteAdaptorId, invitor, inviteDetail);
        });
    }

    public void onInviteCanceled(long inviteAdaptorId, long invitor, int inviteType) {
        Logger.verbose("secondOnline", "onInviteCanceled reason:" + inviteType);
        HandlerUtils.postToMain(() -> {
            if (onReciverInviteCallBack != null)
                onReciverInviteCallBack.onInviteCanceled(inviteAdaptorId, invitor, inviteType);
        });
    }

    public void onInviteAccepted(long invitationID, long invitedUser) {
        Logger.verbose("secondOnline", "onInviteAccepted id:" + invitationID);
        HandlerUtils.postToMain(() -> {
            if (onInviteStateCallBack != null)
                onInviteStateCallBack.onInviteAccepted(invitationID, invitedUser);
        });
    }

    public void onInviteRejected(long invitationID, long invitedUser, int inviteType) {
        Logger.verbose("secondOnline", "onInviteRejected id:" + invitationID + "reason" + inviteType);
        HandlerUtils.postToMain(() -> {
            if (onInviteStateCallBack != null)
                onInviteStateCallBack.onInviteRejected(invitationID, invitedUser, inviteType);
        });
    }


    /**
     * PaasNative回调
     */
    @Override
    public void onOnline() {
        Logger.verbose("secondOnline", "model online");
        // Both online and offline zero the counter, so needReconnect answers 2 until a new
        // onReadyReconnect.
        reconnectCount.set(0);
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null)
                onOnlineStateCallBack.onOnline();
        });
    }

    @Override
    public void onOffline(int reason) {
        Logger.verbose("secondOnline", "model onOffline");
        reconnectCount.set(0);
        HandlerUtils.postToMain(() -> {
                    if (onOnlineStateCallBack != null)
                        onOnlineStateCallBack.onOffline(reason);
                }
        );
    }

    @Override
    public void onReadyReconnect() {
        // Restarting at 1 gives a fresh budget: needReconnect allows attempts while the
        // incremented count stays below 100.
        reconnectCount.set(1);
        Logger.verbose("secondOnline", "model onReadyReconnect");
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null)
                onOnlineStateCallBack.onReadyReconnect();
        });
    }

    @Override
    public void onReconnectStart() {
        Logger.verbose("secondOnline", "model onReconnectStart");
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null)
                onOnlineStateCallBack.onReconnectStart();
        });
    }

    @Override
    public void onReconnectSuccess() {
        Logger.verbose("secondOnline", "model onReconnectSuccess");
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null)
                onOnlineStateCallBack.onReconnectSuccess();
        });

    }

    @Override
    public void onReconnectFail(int reason) {
        Logger.verbose("secondOnline", "model onReconnectFail");
        // Reason 36 is reported to the UI as onOffline instead of onReconnectFail. reconnectCount
        // is left unchanged in both branches.
        if (reason == 36) {
            HandlerUtils.postToMain(() -> {
                if (onOnlineStateCallBack != null)
                    onOnlineStateCallBack.onOffline(reason);
            });
        } else {
            HandlerUtils.postToMain(() -> {
                if (onOnlineStateCallBack != null)
                    onOnlineStateCallBack.onReconnectFail(reason);
            });
        }

    }

    @Override
    public void onMediaSessionStateChanged(int state) {
        Logger.info("Online", "onMediaSessionStateChanged status ：" + state);
        // Checked here to avoid posting when nobody listens, and again inside because the listener
        // can be replaced or cleared before the task runs. States that SessionState.setValue maps
        // to null are dropped, and the second argument is always 0L.
        if (sessionListener != null)
            HandlerUtils.postToMain(() -> {
                MeetingModel.SessionState sessionState = MeetingModel.SessionState.setValue(state);
                if (sessionState != null && sessionListener != null) {
                    sessionListener.onSessionStateChanged(sessionState, 0L);
                }
            });
    }

    @Override
    public int needReconnect() {
        synchronized (lock) {
            // A zero counter returns 2. When no network is available, the method falls through to
            // return 0 without touching the counter.
            if (reconnectCount.get() == 0) {
                return 2;
            }
            if (NetUtils.isNetworkAvailable()) {
                // Starting from the reset value 1, calls 1 to 98 give counts 2 to 99 and return 1.
                // Call 99 reaches 100, returns 2 and posts onStopReconnect. The counter is not
                // reset here, so each later call with network also returns 2 and posts
                // onStopReconnect again, until onReadyReconnect.
                int curCount = reconnectCount.incrementAndGet();
                if (curCount < 100) {
                    Logger.info("Online", "Reconnect paas , count = " + curCount);
                    return 1;
                } else {
                    HandlerUtils.postToMain(() -> {
                        if (onOnlineStateCallBack != null)
                            onOnlineStateCallBack.onStopReconnect();
                    });
                    Logger.info("Online", "The maximum number of reconnections has been reached");
                    return 2;
                }
            }
        }

        return 0;
    }


    public void onRefreshUserStatusFinished(long count, int inviteType) {

    }

    /**
     * Reports the answers of invited users to the side that sent the invitation.
     */
    public interface OnInviteStateCallBack {
        void onInviteAccepted(long inviteAdaptorId, long invitee);

        void onInviteRejected(long inviteAdaptorId, long invitee, int reason);
    }

    /**
     * Reports invitations arriving for the local user, or withdrawn from them.
     */
    public interface OnReciverInviteCallBack {
        void onInviteIncome(long invitationID, long inviter, InviteData inviteDetail);

        void onInviteCanceled(long inviteAdaptorId, long inviter, int inviteType);
    }

    public interface OnDataUpdateCallBack {
        void onUpdateStateSuccess();

        void onUpdateStateFail();
    }

    public interface OnOnlineStateCallBack {
        void onOnline();

        void onOffline(int reason);

        void onReadyReconnect();

        void onReconnectStart();

        void onReconnectSuccess();

        void onReconnectFail(int reason);

        /**
         * Posted by needReconnect once the attempt limit of 100 is reached.
         */
        void onStopReconnect();
    }
}
