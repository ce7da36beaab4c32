/*
 * Stand-in for the native SDK's presence and invitation events (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

public interface OnlineManagerNotify {
    void onUserStatusChanged(long[] userId);

    void onInviteIncome(long inviteAdaptorId, long invitor, InviteData inviteDetail);

    void onInviteCanceled(long inviteAdaptorId, long invitor, int inviteType);

    void onInviteAccepted(long invitationID, long invitedUser);

    void onInviteRejected(long invitationID, long invitedUser, int inviteType);

    void onRefreshUserStatusFinished(long count, int inviteType);
}
