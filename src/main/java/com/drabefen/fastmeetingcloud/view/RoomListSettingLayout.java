/*
 * A vertical settings panel inflated from its own layout. A text row shows ServerManager's current
 * server, and tapping the feedback row opens a dialog holding a FeedbackLayout. The server text is
 * filled once in the constructor, so callers must call updateSettingState after the server
 * changes.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.model.MeetingModel;

/**
 * 设置列表: the current server, and the feedback row that opens the feedback form.
 */
public class RoomListSettingLayout extends LinearLayout {

    private final TextView serverTextView;

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes this layout the parent, so the findViewById calls
        // below find the rows.
        LayoutInflater.from(context).inflate(R.layout.view_room_list_setting, this, true);
        serverTextView = findViewById(R.id.tv_setting_server);
        findViewById(R.id.layout_feedback).setOnClickListener(v -> showFeedback());
        updateSettingState();
    }

    public void updateSettingState() {
        serverTextView.setText(ServerManager.getInstance().getCurServer());
    }

    private void showFeedback() {
        Dialog dialog = new Dialog(getContext(), R.style.AppTheme);
        FeedbackLayout feedbackLayout = new FeedbackLayout(getContext());
        // The form is told whether a room is entered, and its feedback listener dismisses the
        // dialog when it finishes.
        feedbackLayout.setIsInMeeting(MeetingModel.getInstance().getCurrentRoom() != null);
        feedbackLayout.setFeedbackListener(dialog::dismiss);
        dialog.setContentView(feedbackLayout);
        dialog.show();
    }
}
