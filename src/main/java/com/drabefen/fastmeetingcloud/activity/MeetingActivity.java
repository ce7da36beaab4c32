/*
 * Meeting screen for one room. onCreate enters the room whose id came in the intent and shows its
 * name. It adds a More panel that stays hidden until the More button is pressed, and pairs that
 * panel with its presenter. The activity marks the user online and listens for session state
 * changes and EventBus events. Back first closes the More panel; a second Back leaves the room,
 * marks the user offline and finishes. The record button reads and shows the saved meeting_record
 * flag.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.presenter.MorePresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.RoomInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议: the room entered, and its More panel.
 */
public class MeetingActivity extends Activity implements MeetingModel.IConnectStateListener {
    public static final String EXTRA_ROOM_ID = "room_id";

    private MoreFragment moreFragment;
    private CallOutDialog callOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields room id 0; enterRoom's null result for an unknown room is handled
        // just below.
        RoomInfo room = MeetingModel.getInstance().enterRoom(getIntent().getLongExtra(EXTRA_ROOM_ID, 0));
        if (room == null) {
            ToastUtils.shortToast(R.string.hst_room_not_found);
            finish();
            // Returning here skips all registration; onDestroy relies on this through its
            // moreFragment check.
            return;
        }
        setContentView(R.layout.activity_meeting);
        ((TextView) findViewById(R.id.tv_room_name)).setText(room.getRoomName());
        findViewById(R.id.btn_more).setOnClickListener(v -> showMore(true));
        TextView recordButton = findViewById(R.id.btn_record);
        // The label is set once before any click, from the saved flag.
        showRecordState(recordButton);
        recordButton.setOnClickListener(v -> {
            // Asks the More panel to set its record checkbox to the opposite of the saved flag,
            // then re-reads the flag to refresh the label.
            moreFragment.setRecordCheckBox(!ShareUtil.getBoolean(this, "meeting_record", false));
            showRecordState(recordButton);
        });
        moreFragment = new MoreFragment();
        // Pairs a presenter with the fragment; no field here keeps the presenter.
        new MorePresenterImpl(this, moreFragment);
        // The panel is added and hidden in one transaction, so it exists from the start and
        // showMore only toggles visibility.
        getFragmentManager().beginTransaction().add(R.id.layout_more_container, moreFragment)
                .hide(moreFragment).commit();
        InstantMeetingModel.getInstance().setSessionStateListener(this);
        // Reversed in onBackPressed when the room is left.
        InstantMeetingModel.getInstance().setOnlineState(true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // moreFragment is null only when onCreate returned early for a missing room, when nothing
        // was registered, so unregistering is skipped.
        if (moreFragment != null) {
            EventBus.getDefault().unregister(this);
            InstantMeetingModel.getInstance().setSessionStateListener(null);
        }
        super.onDestroy();
    }

    private void showMore(boolean show) {
        if (show) {
            getFragmentManager().beginTransaction().show(moreFragment).commit();
        } else {
            getFragmentManager().beginTransaction().hide(moreFragment).commit();
        }
    }

    /** The record button names what its click does; the saved meeting_record flag says whether a recording runs. */
    private void showRecordState(TextView button) {
        button.setText(ShareUtil.getBoolean(this, "meeting_record", false)
                ? R.string.hst_stop_record : R.string.hst_open_record);
    }

    /** Hides the More panel, or leaves the meeting when it is hidden. */
    @Override
    public void onBackPressed() {
        // While the panel is open, Back only hides it and stays in the meeting.
        if (!moreFragment.isHidden()) {
            showMore(false);
            return;
        }
        // The room is left and the user marked offline before the activity finishes.
        MeetingModel.getInstance().exitRoom();
        InstantMeetingModel.getInstance().setOnlineState(false);
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto dto) {
        // A new dialog is built only when none is showing, so repeated events do not stack
        // dialogs.
        if (dto.getType() == BaseDto.OPEN_PHONE_MEETING && (callOutDialog == null || !callOutDialog.isShowing())) {
            callOutDialog = new CallOutDialog(this);
            callOutDialog.show();
        }
    }

    @Override
    public void onSessionStateChanged(MeetingModel.SessionState state, long reason) {
        // Any state other than CONNECTED shows the lost message; the reason code is not used.
        ToastUtils.shortToast(state == MeetingModel.SessionState.CONNECTED
                ? R.string.hst_session_connected : R.string.hst_session_lost);
    }
}
