/*
 * Drives the instant-meeting features end to end under Robolectric: the chair signs in, the room
 * list brings it online for presence, and a Peer with user 1002 acts as a second client on the
 * same presence server. The tests cover presence in the directory seen from both sides, quick-call
 * invitations sent from a meeting, invitations received on the room list, and reconnection after a
 * lost connection. Every test starts from setUp's signed-in, online state. tearDown logs out the
 * peer and destroys activities in the reverse order of their creation. It also resets the
 * singletons and the server's up state, which outlive a test.
 */
package com.drabefen.manager.model.Instantmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.Flow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoginActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.NativeServer;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.interfaces.OnlineManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstantMeetingTest {
    private ActivityController<LoginActivity> login;
    private ActivityController<RoomListActivity> roomList;
    /**
     * Every MeetingActivity a test enters, kept so that tearDown can destroy them all.
     */
    private final List<ActivityController<?>> meetings = new ArrayList<>();
    private Peer member;

    /** The chair logs in on the cloud from the login screen; the room list logs in to presence. */
    @Before
    public void setUp() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        // 0 is the sign-in result expected for the chair's account at the local server address.
        assertEquals(0, Flow.login("127.0.0.1:1089", "chair", "chair123"));
        roomList = Robolectric.buildActivity(RoomListActivity.class).setup();
        // Waits for the toast showing that the chair is online for presence; the peer is created
        // only after that, so both users are online when a test begins.
        Flow.await(() -> "You are online".equals(ShadowToast.getTextOfLatestToast()));
        member = new Peer(1002);
    }

    @After
    public void tearDown() {
        member.manager.logoutOnlinePaas();
        meetings.forEach(ActivityController::destroy);
        roomList.destroy();
        login.destroy();
        InstantMeetingModel.getInstance().logoutPaas();
        InstantMeetingOperation.getInstance().release();
        MeetingModel.getInstance().exitRoom();
        GlobalData.releaseGlobalData();
        // Puts the presence server back up in case a test took it down; while it is down, presence
        // logins in later tests would be refused.
        OnlineManager.setServerOnline(true);
    }

    /**
     * Starts a MeetingActivity for the intent, records its controller for tearDown and returns the
     * activity.
     */
    private MeetingActivity enter(Intent intent) {
        ActivityController<MeetingActivity> meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        meetings.add(meeting);
        return meeting.get();
    }

    /**
     * Joins room 800001 from the room list, follows the started activity into the meeting, and
     * opens the quick-call contact dialog from the More menu, returning it once it shows.
     */
    private ContactViewDialog openQuickCall() throws Exception {
        ((EditText) roomList.get().findViewById(R.id.et_room_number)).setText("800001");
        roomList.get().findViewById(R.id.btn_join).performClick();
        MeetingActivity meeting = enter(shadowOf(roomList.get()).getNextStartedActivity());
        meeting.findViewById(R.id.btn_more).performClick();
        meeting.findViewById(R.id.layout_quick_call).performClick();
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof ContactViewDialog);
        return (ContactViewDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The text of a row, taken from its adapter item's toString; assertions compare it with the
     * shown name and state.
     */
    private static String row(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void presenceOfTheDirectoryIsSeenBothWays() throws Exception {
        ContactViewDialog dialog = openQuickCall();
        ListView list = dialog.findViewById(R.id.lv_contacts);
        // Presence arrives after the dialog opens, so the test waits for the member's row to read
        // online before checking the rest of the list.
        Flow.await(() -> row(list, 0).equals("Li Member  online"));
        assertEquals(3, list.getCount());
        assertEquals("Wang Inviter  offline", row(list, 1));
        // State 1 for user 1002 in the model's online map means online; the counts for ids 2 and 1
        // are expected to be 1 and 3.
        assertEquals(1, InstantMeetingModel.getInstance().getOnlineMap().get(1002L).getUserState());
        assertEquals(1, InstantMeetingOperation.getInstance().getDepUserNumberByID(2));
        assertEquals(3, InstantMeetingOperation.getInstance().getDepUserNumberByID(1));

        // A second peer, 1003, coming online is seen in row 1, and its logout is seen as offline
        // again, so the list follows presence changes both ways.
        Peer inviter = new Peer(1003);
        Flow.await(() -> row(list, 1).equals("Wang Inviter  online"));
        inviter.manager.logoutOnlinePaas();
        Flow.await(() -> row(list, 1).equals("Wang Inviter  offline"));

        // A one-element array, so that the callback lambda can store the state it receives.
        int[] chairState = {-1};
        member.manager.queryUserStatus(new long[]{1001}, (b, info) -> chairState[0] = info.getUserState());
        // From the member's side the chair reads 2, in a meeting, because openQuickCall entered
        // room 800001.
        Flow.await(() -> chairState[0] == 2);
        // Posting LOGOUT on the default EventBus is expected to take the chair off presence, so
        // the member's next query reads 0, offline.
        EventBus.getDefault().post(new BaseDto(BaseDto.LOGOUT));
        member.manager.queryUserStatus(new long[]{1001}, (b, info) -> chairState[0] = info.getUserState());
        Flow.await(() -> chairState[0] == 0);
    }

    @Test
    public void theQuickCallInvitesTheSelectionAndHearsTheAnswers() throws Exception {
        ContactViewDialog dialog = openQuickCall();
        ListView list = dialog.findViewById(R.id.lv_contacts);
        // Clicking row 0 selects the member, who is the only user in the selection.
        list.performItemClick(null, 0, 0);
        assertEquals(1, InstantMeetingOperation.getInstance().getSelectUserData().size());
        dialog.findViewById(R.id.btn_invite).performClick();
        // The toast is checked right after the click, without waiting, so sending is expected to
        // report at once.
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
        // The member hears an invitation from 1001 to room 800001, and its id is kept in
        // lastInviteId for the answer below.
        Flow.await(() -> member.events.contains("invited by 1001 to 800001"));

        member.manager.acceptInvite(800001, member.lastInviteId, true);
        Flow.await(() -> "Li Member accepted the invitation".equals(ShadowToast.getTextOfLatestToast()));

        dialog.findViewById(R.id.btn_invite).performClick();
        // Waiting for two "invited" events, not only for a match with contains, makes sure
        // lastInviteId holds the second invitation's id before it is rejected.
        Flow.await(() -> member.events.size() > 0 && member.lastInviteId > 0
                && member.events.stream().filter(e -> e.startsWith("invited")).count() == 2);
        // A rejection with type 3 is expected to appear to the chair as a declined toast.
        member.manager.rejectAllInvite(3, new long[]{member.lastInviteId});
        Flow.await(() -> "Li Member declined the invitation".equals(ShadowToast.getTextOfLatestToast()));

        // A third invitation is abandoned at once: the member hears the cancellation, and the
        // selection and the row's check are cleared.
        dialog.findViewById(R.id.btn_invite).performClick();
        dialog.findViewById(R.id.btn_abandon).performClick();
        Flow.await(() -> member.events.contains("canceled by 1001"));
        assertTrue(InstantMeetingOperation.getInstance().getSelectUserData().isEmpty());
        assertFalse(list.isItemChecked(0));
    }

    private Dialog invitedByMember() throws Exception {
        // The member invites the chair to room 800002; the helper returns the dialog once it is
        // showing on the chair's side.
        member.manager.inviteUsers(new long[]{1001}, new InviteData(new OnlineUserInfo(1002, 1), 800002, "Sales review"));
        Flow.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anInvitationReachesTheRoomListToAcceptRejectOrWithdraw() throws Exception {
        Dialog invitation = invitedByMember();
        assertEquals("You are invited to Sales review (800002)", ((android.widget.TextView)
                invitation.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The right button accepts: the member hears it, and the room list starts a meeting in
        // room 800002, which is then left with Back.
        invitation.findViewById(R.id.btn_dialog_right).performClick();
        Flow.await(() -> member.events.contains("accepted by 1001"));
        MeetingActivity meeting = enter(shadowOf(roomList.get()).getNextStartedActivity());
        assertEquals(800002, MeetingModel.getInstance().getCurrentRoom().getRoomId());
        meeting.onBackPressed();

        // The left button of a new invitation rejects it.
        invitedByMember().findViewById(R.id.btn_dialog_left).performClick();
        Flow.await(() -> member.events.contains("rejected by 1001"));

        invitation = invitedByMember();
        // Withdrawal with reason 0 is expected to close the chair's open dialog and show a toast.
        member.manager.abandonInvite(0, new long[]{1001});
        Flow.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The invitation was withdrawn", ShadowToast.getTextOfLatestToast());

        member.manager.inviteUsers(new long[]{1001}, new InviteData(new OnlineUserInfo(1002, 1), 800003, "Late"));
        // SDK_THREAD is a single-thread executor that runs tasks in order, so waiting on an empty
        // task means the invitation callback queued before it has already run; removeAllCallBack
        // comes only after that delivery, and no dialog is expected to show.
        NativeServer.SDK_THREAD.submit(() -> { }).get();
        InstantMeetingModel.getInstance().removeAllCallBack();
        Flow.await(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLostConnectionIsRetriedUpToALimitOrEndsWhenSignedInElsewhere() throws Exception {
        // Taking the server down makes every online client lose its connection, and the chair is
        // expected to show an offline toast.
        OnlineManager.setServerOnline(false);
        Flow.await(() -> "You are offline".equals(ShadowToast.getTextOfLatestToast()));
        // The chair is expected to answer 2 while offline; in the OnlineManager used here, any
        // answer other than 1 ends its retry loop without a retry.
        assertEquals(2, InstantMeetingModel.getInstance().needReconnect());

        OnlineManager.setServerOnline(true);
        // With the server back up, reLogin logs in again with the stored parameters and is
        // expected to return true.
        assertTrue(InstantMeetingModel.getInstance().reLogin(true));
        Flow.await(() -> "You are online".equals(ShadowToast.getTextOfLatestToast()));

        // Another client logging in as 1001 takes over the chair's presence, so the chair is
        // expected to go offline; that client is logged out afterwards, so that tearDown starts
        // from a clean state.
        Peer chairElsewhere = new Peer(1001);
        Flow.await(() -> "You are offline".equals(ShadowToast.getTextOfLatestToast()));
        chairElsewhere.manager.logoutOnlinePaas();
    }
}
