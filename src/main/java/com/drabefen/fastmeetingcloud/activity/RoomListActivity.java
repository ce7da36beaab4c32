/*
 * Room list with two tabs. The meetings tab joins a room by its typed number, and the settings tab
 * hosts SettingFragment. When a pass session exists, onCreate registers this activity for
 * invitations and online-state callbacks, then logs in to PAAS presence with the user's id and the
 * PAAS_SERVER address. An incoming invite opens a two-button dialog. Reject and accept both answer
 * the model; accept also opens MeetingActivity for that room. Online and reconnect callbacks only
 * show toasts, and onDestroy clears both callbacks.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * 会议列表: the meetings tab (join a room by its number) and the settings tab.
 */
public class RoomListActivity extends Activity implements InstantMeetingModel.OnReciverInviteCallBack,
        InstantMeetingModel.OnOnlineStateCallBack {

    private View meetingsLayout;
    private EditText roomNumberEditText;
    private SettingFragment settingFragment;
    /**
     * Holds the latest invite dialog so onInviteCanceled can close it.
     */
    private DoubleButtonDialog inviteDialog;
    private final InstantMeetingModel instantMeetingModel = InstantMeetingModel.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);
        meetingsLayout = findViewById(R.id.layout_meetings);
        roomNumberEditText = findViewById(R.id.et_room_number);
        findViewById(R.id.btn_join).setOnClickListener(v -> join());
        findViewById(R.id.btn_tab_meetings).setOnClickListener(v -> showSettingTab(false));
        findViewById(R.id.btn_tab_setting).setOnClickListener(v -> showSettingTab(true));
        // After recreation the FragmentManager may already hold the fragment; reusing it avoids
        // adding a second copy.
        settingFragment = (SettingFragment) getFragmentManager().findFragmentById(R.id.layout_setting_container);
        if (settingFragment == null) {
            settingFragment = new SettingFragment(this);
            getFragmentManager().beginTransaction().add(R.id.layout_setting_container, settingFragment)
                    .hide(settingFragment).commit();
        } else if (!settingFragment.isHidden()) {
            meetingsLayout.setVisibility(View.GONE);
        }
        // Presence and invitations exist only with a pass session from GlobalData; without it none
        // of these callbacks are set.
        if (GlobalData.getLoginPass()) {
            instantMeetingModel.setOnReciverInviteCallBack(this);
            instantMeetingModel.setOnOnlineStateCallBack(this);
            PaasOnlineParam onlineParam = new PaasOnlineParam();
            onlineParam.userId = GlobalData.getPassInfo().getUserId();
            onlineParam.serverAddr = ServerConfig.getAddress("PAAS_SERVER");
            // A false result only shows a toast; the room list stays usable for joining by number.
            if (!instantMeetingModel.loginPaas(onlineParam, true)) {
                ToastUtils.shortToast(R.string.hst_presence_unavailable);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the model no longer calls back into a destroyed activity.
        instantMeetingModel.setOnReciverInviteCallBack(null);
        instantMeetingModel.setOnOnlineStateCallBack(null);
        super.onDestroy();
    }

    private void showSettingTab(boolean show) {
        // Exactly one of the two tabs is visible at a time.
        meetingsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            getFragmentManager().beginTransaction().show(settingFragment).commit();
        } else {
            getFragmentManager().beginTransaction().hide(settingFragment).commit();
        }
    }

    private void join() {
        String roomNumber = roomNumberEditText.getText().toString().trim();
        // TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty check is what
        // rejects "".
        if (!TextUtils.isDigitsOnly(roomNumber) || roomNumber.isEmpty()) {
            ToastUtils.shortToast(R.string.hst_input_empty);
            return;
        }
        enterRoom(Long.parseLong(roomNumber));
    }

    private void enterRoom(long roomId) {
        // Room ids travel to MeetingActivity as a long extra under EXTRA_ROOM_ID.
        startActivity(new Intent(this, MeetingActivity.class).putExtra(MeetingActivity.EXTRA_ROOM_ID, roomId));
    }

    @Override
    public void onInviteIncome(long invitationID, long inviter, InviteData inviteDetail) {
        // Each invite replaces the field, so a cancel dismisses only the newest dialog.
        inviteDialog = new DoubleButtonDialog(this)
                .setTitle(getString(R.string.hst_invite_title))
                .setContentData(getString(R.string.hst_invite_income, inviteDetail.getRoomName(), inviteDetail.getRoomId()))
                .setLeftButtonText(getString(R.string.hst_reject))
                .setRightButtonText(getString(R.string.hst_accept))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // Rejecting reuses acceptInvite, with false as the answer.
                        instantMeetingModel.acceptInvite(inviteDetail.getRoomId(), invitationID, false);
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        instantMeetingModel.acceptInvite(inviteDetail.getRoomId(), invitationID, true);
                        // The answer is sent before the meeting screen opens.
                        enterRoom(inviteDetail.getRoomId());
                    }
                });
        inviteDialog.initShow();
    }

    @Override
    public void onInviteCanceled(long inviteAdaptorId, long inviter, int inviteType) {
        // The toast appears only when a dialog was actually on screen.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
            ToastUtils.shortToast(R.string.hst_invite_canceled);
        }
    }

    @Override
    public void onOnline() {
        ToastUtils.shortToast(R.string.hst_online);
    }

    @Override
    public void onOffline(int reason) {
        ToastUtils.shortToast(R.string.hst_offline);
    }

    /**
     * Reconnect progress is ignored; only reconnect success and stop are reported.
     */
    @Override
    public void onReadyReconnect() {
    }

    @Override
    public void onReconnectStart() {
    }

    @Override
    public void onReconnectSuccess() {
        // A reconnect success shows the same toast as coming online.
        ToastUtils.shortToast(R.string.hst_online);
    }

    @Override
    public void onReconnectFail(int reason) {
    }

    @Override
    public void onStopReconnect() {
        // Stopping reconnection is reported as being offline.
        ToastUtils.shortToast(R.string.hst_offline);
    }
}
