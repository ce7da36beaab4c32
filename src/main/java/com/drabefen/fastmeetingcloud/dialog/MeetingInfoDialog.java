/*
 * Full-screen dialog showing the current room's name and id and the local user's display name in
 * one formatted text, read once when the dialog is built.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * 会议信息: the room and the user.
 */
public class MeetingInfoDialog extends FullScreenDialog {

    public MeetingInfoDialog(Context context, boolean portrait) {
        super(context, portrait, R.layout.dialog_meeting_info, R.string.hst_meeting_info);
        // A current room must exist when the dialog is built; its fields are read only here.
        RoomInfo room = MeetingModel.getInstance().getCurrentRoom();
        ((TextView) findViewById(R.id.tv_meeting_info)).setText(context.getString(R.string.hst_meeting_info_text,
                room.getRoomName(), room.getRoomId(), UserManager.getInstance().getLocalUser().getDisplayName()));
    }
}
