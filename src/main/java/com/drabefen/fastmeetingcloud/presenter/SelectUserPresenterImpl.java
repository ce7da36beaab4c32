/*
 * Backs the contact dialog used to call users into the current meeting. onShow registers this
 * presenter for the model's invite and data callbacks and as an observer of
 * InstantMeetingOperation. It loads the company directory once if the cached user list is empty,
 * draws the list, and then asks for presence; onDismiss removes only the observer. Checked users
 * collect in the operation's selection, which inviteSelected and abandonInvite pass on as copies.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.UserInfo;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 一键呼叫的逻辑: the directory with presence, the selection, and the invitations into the room.
 */
public class SelectUserPresenterImpl implements InstantMeetingModel.OnInviteStateCallBack,
        InstantMeetingModel.OnDataUpdateCallBack, Observer {
    private static final String TAG = "SelectUserPresenterImpl";

    private final Activity activity;
    private final ContactViewDialog dialog;
    private final InstantMeetingModel model = InstantMeetingModel.getInstance();
    private final InstantMeetingOperation operation = InstantMeetingOperation.getInstance();

    public SelectUserPresenterImpl(Activity activity, ContactViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        dialog.setPresenter(this);
    }

    public void onShow() {
        model.setOnInviteStateCallBack(this);
        model.setOnDataUpdateCallBack(this);
        operation.addObserver(this);
        // The directory is fetched only while the cached list is empty, so later openings reuse
        // it. A failed parse leaves the list empty, and the next onShow tries again.
        if (operation.getCompanyUserData().isEmpty()) {
            loadDirectory();
        }
        showUsers();
        // Presence is queried after the first draw, so the list appears before any states arrive
        // through update.
        model.queryUserStatus(operation.getCompanyUserData());
    }

    public void onDismiss() {
        operation.deleteObserver(this);
    }

    private void loadDirectory() {
        try {
            // The directory is a JSON object holding a departments tree and a users array. A
            // missing key throws JSONException, which is only logged; departments already stored
            // stay in place if only the users array fails.
            JSONObject directory = new JSONObject(new OnlineManagerRequest().getCompanyDirectory());
            operation.setDepartmentData(new DepartmentResultDto.SubDepartments(directory.getJSONObject("departments")));
            JSONArray users = directory.getJSONArray("users");
            List<CompanyUserInfo> companyUsers = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                companyUsers.add(new CompanyUserInfo(users.getJSONObject(i)));
            }
            long localUserId = UserManager.getInstance().getLocalUser().getUserId();
            operation.addCompanyUserData(companyUsers, String.valueOf(localUserId), true);
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    private void showUsers() {
        dialog.showUsers(operation.getCompanyUserData(), operation.getSelectUserData());
    }

    /** @return false when the selection is full */
    public boolean onUserChecked(CompanyUserInfo user, boolean checked) {
        // Unchecking always succeeds; only adding can be refused.
        if (checked) {
            return operation.addSelectUserData(user);
        }
        operation.removeSelectUserData(user);
        return true;
    }

    public void inviteSelected() {
        RoomInfo room = MeetingModel.getInstance().getCurrentRoom();
        UserInfo localUser = UserManager.getInstance().getLocalUser();
        // The inviter is the local user, wrapped with the fixed value 2. The room's id and name
        // travel with the invitation.
        InviteData inviteData = new InviteData(new OnlineUserInfo(localUser.getUserId(), 2),
                room.getRoomId(), room.getRoomName());
        // The selection is copied, so later checks or a clear cannot change the list the model
        // received. A result of 0 shows the sent toast; anything else shows the failed one.
        int result = model.inviteUsers(new ArrayList<>(operation.getSelectUserData()), inviteData);
        ToastUtils.shortToast(result == 0 ? R.string.hst_invite_sent : R.string.hst_invite_failed);
    }

    /** Withdraws the invitations to the selected users, and clears the selection. */
    public void abandonInvite() {
        // A copy of the selection is handed over with 0 before the selection is cleared, so
        // clearing cannot empty the list being withdrawn.
        model.abandonInvite(0, new ArrayList<>(operation.getSelectUserData()));
        operation.clearSelectUserData();
        showUsers();
    }

    @Override
    public void onInviteAccepted(long inviteAdaptorId, long invitee) {
        // Names come from the cached directory; an id that is not found is shown as the number
        // itself.
        ToastUtils.shortToast(activity.getString(R.string.hst_invite_accepted, nameOf(invitee)));
    }

    @Override
    public void onInviteRejected(long inviteAdaptorId, long invitee, int reason) {
        ToastUtils.shortToast(activity.getString(R.string.hst_invite_rejected, nameOf(invitee)));
    }

    private String nameOf(long userId) {
        CompanyUserInfo user = operation.queryUserByID(userId);
        return user == null ? String.valueOf(userId) : user.getDisplayName();
    }

    @Override
    public void onUpdateStateSuccess() {
    }

    @Override
    public void onUpdateStateFail() {
        ToastUtils.shortToast(R.string.hst_presence_unavailable);
    }

    /** A user's presence changed, on the SDK's thread. */
    @Override
    public void update(Observable o, Object arg) {
        // Views may only be changed on the main thread, so the redraw is posted to the main
        // looper.
        HandlerUtils.postToMain(this::showUsers);
    }
}
