package com.drabefen.fastmeetingcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.Flow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.interfaces.ConfManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    /**
     * Both activities and the fragment are set by openMore and used by tearDown and the tests.
     */
    private ActivityController<RoomListActivity> roomList;
    private ActivityController<MeetingActivity> meeting;
    private MoreFragment more;

    @After
    public void tearDown() {
        // Activities are destroyed in the reverse of their creation order: the meeting first, then
        // the room list.
        meeting.destroy();
        roomList.destroy();
        MeetingModel.getInstance().exitRoom();
        GlobalData.releaseGlobalData();
        // The flag is static and one test turns it on, so it is reset after every test.
        ConfManager.setPhoneMeetingBought(false);
    }

    /** Logs in, joins room 800001 from the room list, and opens the More panel. */
    private MoreFragment openMore(String server, String account) throws Exception {
        // The password is the account name plus "123", for example "chair" gives "chair123". Login
        // must answer 0.
        assertEquals(0, Flow.login(server, account, account + "123"));
        roomList = Robolectric.buildActivity(RoomListActivity.class).setup();
        ((EditText) roomList.get().findViewById(R.id.et_room_number)).setText("800001");
        // The join click only records an intent for MeetingActivity. The next line takes that
        // intent and builds the activity from it, so the meeting receives the extras the room list
        // set.
        roomList.get().findViewById(R.id.btn_join).performClick();
        meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(roomList.get()).getNextStartedActivity()).setup();
        meeting.get().findViewById(R.id.btn_more).performClick();
        // A condition that is already true makes await do one drain of the SDK thread and the main
        // looper. That lets the panel's fragment transaction commit before the lookup below.
        Flow.await(() -> true);
        more = (MoreFragment) meeting.get().getFragmentManager().findFragmentById(R.id.layout_more_container);
        return more;
    }

    /**
     * If the click opens no dialog, getLatestDialog still returns whichever dialog was created
     * before, or null.
     */
    private Dialog clickAndGetDialog(View view) {
        view.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePanelOpensWithItsRowsForARegisteredCloudUser() throws Exception {
        // The preference is written before the panel is created, so the panel starts with
        // recording shown as on.
        ShareUtil.setShare(HstApplication.getContext(), "meeting_record", true);
        openMore("127.0.0.1:1089", "chair");
        assertFalse(more.isHidden());
        assertEquals("More", more.titleTextView.getText().toString());
        // The toolbar height must equal the toolbarHeight dimension truncated to whole pixels.
        assertEquals((int) more.getResources().getDimension(R.dimen.toolbarHeight), more.moreToolBar.getLayoutParams().height);
        assertEquals(View.VISIBLE, more.shareLayout.getVisibility());
        assertEquals(View.VISIBLE, more.mainSpeakerLayout.getVisibility());
        assertEquals(View.VISIBLE, more.quickCallInfoLayout.getVisibility());
        assertTrue(more.recordCheckBox.isChecked());
        assertEquals("Stop recording", more.recordTextView.getText().toString());
    }

    @Test
    public void aPrivateLoginHasNoQuickCallAndAMemberMayNotCall() throws Exception {
        openMore("localhost:1089", "member");
        assertEquals(View.GONE, more.quickCallInfoLayout.getVisibility());
        // onClick is called directly because the row is GONE. A member still gets the
        // only-by-chair refusal.
        more.onClick(more.quickCallInfoLayout);
        assertEquals(more.getString(R.string.hst_only_by_chair),
                ((TextView) more.notPermissionDialog.findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    @Test
    public void mainSpeakerIsAppliedGrantedAndReleased() throws Exception {
        openMore("127.0.0.1:1089", "member");
        more.mainTextView.performClick();
        // The pending label is shown right after the click, before the SDK answers.
        assertEquals("Applying for main speaker…", more.mainTextView.getText().toString());
        // Once the SDK grants the request the state becomes MAIN_SPEAKER_APPLIED and the label
        // offers release.
        Flow.await(() -> MeetingModel.getInstance().getMainSpeakerState() == MeetingModel.MAIN_SPEAKER_APPLIED);
        assertEquals("Release main speaker", more.mainTextView.getText().toString());
        // Releasing through the image takes effect at once, with no wait, leaving
        // MAIN_SPEAKER_NONE.
        more.mainImageView.performClick();
        assertEquals("Apply for main speaker", more.mainTextView.getText().toString());
        assertEquals(MeetingModel.MAIN_SPEAKER_NONE, MeetingModel.getInstance().getMainSpeakerState());
    }

    @Test
    public void shareSendsTheInvitationText() throws Exception {
        openMore("127.0.0.1:1089", "member");
        more.shareLayout.performClick();
        // The share goes out as a chooser; the actual share intent is wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(meeting.get()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("You are invited to a meeting: Weekly meeting 800001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void meetingInfoShowsTheRoomAndIsRebuiltOnRotation() throws Exception {
        openMore("127.0.0.1:1089", "member");
        Dialog info = clickAndGetDialog(more.meetingInfoLayout);
        assertEquals("Room: Weekly meeting\nRoom number: 800001\nMe: Li Member",
                ((TextView) info.findViewById(R.id.tv_meeting_info)).getText().toString());
        // A copy of the current configuration turned to landscape is passed straight to
        // onConfigurationChanged, simulating a rotation.
        Configuration land = new Configuration(more.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        more.onConfigurationChanged(land);
        // On rotation the old dialog is dismissed and a new instance is shown in its place.
        assertFalse(info.isShowing());
        assertNotSame(info, more.meetingInfoDialog);
        assertTrue(more.meetingInfoDialog.isShowing());
    }

    @Test
    public void settingsOpenOnceAndSendFeedbackAsInAMeeting() throws Exception {
        openMore("127.0.0.1:1089", "member");
        Dialog settings = clickAndGetDialog(more.settingLayout);
        assertSame(more.settingDialog, settings);
        // A second click must not create another settings dialog: the latest dialog is still the
        // first one.
        more.settingLayout.performClick();
        assertSame(settings, ShadowDialog.getLatestDialog());
        Dialog form = clickAndGetDialog(settings.findViewById(R.id.layout_feedback));
        assertTrue(form.findViewById(R.id.edtTxt_feedback) != null);
        // The feedback layout sits two parents above its EditText. Its private isInMeeting field
        // must be true when the form is opened from a meeting.
        assertTrue((Boolean) ReflectionHelpers.getField(form.findViewById(R.id.edtTxt_feedback).getParent().getParent(), "isInMeeting"));
    }

    @Test
    public void phoneMeetingNeedsTheBoughtServiceOnTheCloud() throws Exception {
        openMore("127.0.0.1:1089", "chair");
        // A cloud chair without the bought phone service gets the no-permission dialog instead of
        // the call-out.
        more.phoneMeetingLayout.performClick();
        assertEquals(more.getString(R.string.hst_no_permission_to_call),
                ((TextView) more.notPermissionDialog.findViewById(R.id.tv_dialog_content)).getText().toString());

        ConfManager.setPhoneMeetingBought(true);
        Dialog tips = clickAndGetDialog(more.phoneMeetingLayout);
        assertTrue(tips instanceof PermissionTipsDialog);
        // Confirming the tips dialog asks for READ_CONTACTS. Robolectric records that request as
        // an activity started for result, with the permission names in an extra.
        tips.findViewById(R.id.btn_permission_ok).performClick();
        Intent request = shadowOf(meeting.get()).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.READ_CONTACTS,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // Feeds back the answer to request code 1000, with 0 (PERMISSION_GRANTED) for
        // READ_CONTACTS, which leads on to the CallOutDialog.
        more.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof CallOutDialog);

        // With the permission actually granted, a second click skips the tips dialog and opens the
        // call-out directly.
        shadowOf(meeting.get()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowDialog.getLatestDialog().dismiss();
        more.phoneMeetingLayout.performClick();
        Flow.await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof CallOutDialog);
    }

    @Test
    public void aPrivateServerOpensThePhoneMeetingThatDialsTheRoom() throws Exception {
        openMore("localhost:1089", "member");
        // A private server needs no bought service, so the call-out opens straight away for a
        // member.
        more.phoneMeetingLayout.performClick();
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof CallOutDialog);
        Dialog callOut = ShadowDialog.getLatestDialog();
        // The dial-in number ends with the room number 800001.
        assertEquals("4000800001", ((TextView) callOut.findViewById(R.id.tv_dial_in_number)).getText().toString());
        // Calling hands the number to the dialer through ACTION_DIAL with a tel: URI and closes
        // the dialog.
        callOut.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(meeting.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000800001", dial.getDataString());
        assertFalse(callOut.isShowing());
    }

    /**
     * Reads the presenter's private recorder field. It is null whenever no recording is running.
     */
    private MediaRecorder recorder() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(more, "presenter"), "recorder");
    }

    @Test
    public void theChairRecordsIntoDcimUntilStoppedOrOutOfSpace() throws Exception {
        openMore("127.0.0.1:1089", "chair");
        View record = meeting.get().findViewById(R.id.btn_record);
        record.performClick();
        assertEquals("Stop recording", more.recordTextView.getText().toString());
        ShadowMediaRecorder shadow = shadowOf(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertTrue(shadow.getOutputPath().startsWith(FileUtils.SD_DCIM_DIR));
        // The default false means the assertion passes only if true was really stored.
        assertTrue(ShareUtil.getBoolean(HstApplication.getContext(), "meeting_record", false));

        record.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(recorder());
        // Here the default is true, so only a stored false passes. Stopping both releases the
        // recorder and clears the field.
        assertFalse(ShareUtil.getBoolean(HstApplication.getContext(), "meeting_record", true));
        assertEquals("Start recording", more.recordTextView.getText().toString());

        record.performClick();
        shadow = shadowOf(recorder());
        // Simulates the recorder reporting that the maximum file size was reached, which must stop
        // and release the recording and uncheck the box.
        shadow.getInfoListener().onInfo(recorder(), MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        Flow.await(() -> !more.recordCheckBox.isChecked());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        // The toast names where the recording was saved, ending with the DCIM directory.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(FileUtils.SD_DCIM_DIR));
    }

    @Test
    public void aMemberMayNotRecord() throws Exception {
        openMore("127.0.0.1:1089", "member");
        meeting.get().findViewById(R.id.btn_record).performClick();
        assertEquals(more.getString(R.string.hst_no_permission_to_record), ShadowToast.getTextOfLatestToast());
        // A refused member never gets a recorder.
        assertNull(recorder());
    }

    @Test
    public void backHidesThePanelThenLeavesTheMeeting() throws Exception {
        openMore("127.0.0.1:1089", "member");
        more.backImageView.performClick();
        // Hiding happens through a fragment transaction, so the test waits for it.
        Flow.await(more::isHidden);
        assertFalse(meeting.get().isFinishing());
        // With the panel already hidden, back leaves the meeting: the activity finishes and the
        // model has no current room.
        meeting.get().onBackPressed();
        assertTrue(meeting.get().isFinishing());
        assertNull(MeetingModel.getInstance().getCurrentRoom());
    }
}
