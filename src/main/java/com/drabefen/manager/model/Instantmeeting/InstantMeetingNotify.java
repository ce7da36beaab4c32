/*
 * Forwards every OnlineManagerNotify callback unchanged to the matching method of the
 * InstantMeetingModel given at construction. There is no filtering and no thread switch, so the
 * model's handlers run on whichever thread the notifier calls from.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;

/**
 * Hands the OnlineManager's events to the InstantMeetingModel.
 */
public class InstantMeetingNotify implements OnlineManagerNotify {
    private final InstantMeetingModel model;

    public InstantMeetingNotify(InstantMeetingModel model) {
        this.model = model;
    }

    @Override
    public void onUserStatusChanged(long[] userId) {
        model.onUserStatusChanged(userId);
    }

    @Override
    public void onInviteIncome(long inviteAdaptorId, long invitor, InviteData inviteDetail) {
        model.onInviteIncome(inviteAdaptorId, invitor, inviteDetail);
    }

    @Override
    public void onInviteCanceled(long inviteAdaptorId, long invitor, int inviteType) {
        model.onInviteCanceled(inviteAdaptorId, invitor, inviteType);
    }

    @Override
    public void onInviteAccepted(long invitationID, long invitedUser) {
        model.onInviteAccepted(invitationID, invitedUser);
    }

    @Override
    public void onInviteRejected(long invitationID, long invitedUser, int inviteType) {
        model.onInviteRejected(invitationID, invitedUser, inviteType);
    }

    @Override
    public void onRefreshUserStatusFinished(long count, int inviteType) {
        model.onRefreshUserStatusFinished(count, inviteType);
    }
}
