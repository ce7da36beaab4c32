/*
 * Dialog that lists the permissions still needed, one TextView per entry. Its button first closes
 * the dialog and then calls the optional click listener.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

import java.util.List;

/**
 * 权限提示框: lists the permissions needed; its button asks for them.
 */
public class PermissionTipsDialog extends Dialog {

    public enum DialogType {
        NEED_PMS_TIP
    }

    public interface OnDialogClickListener {
        void onClick();
    }

    private final LinearLayout permissionLayout;
    private OnDialogClickListener listener;

    public PermissionTipsDialog(Activity activity, DialogType type) {
        super(activity, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_permission_tips);
        permissionLayout = findViewById(R.id.layout_permissions);
        findViewById(R.id.btn_permission_ok).setOnClickListener(v -> {
            dismiss();
            // Without a listener the button only closes the dialog.
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    /**
     * Each call appends rows, so calling twice shows the entries twice.
     */
    public void addTextViewByList(List<String> permissions) {
        for (String permission : permissions) {
            TextView textView = new TextView(getContext());
            textView.setText(permission);
            permissionLayout.addView(textView);
        }
    }

    public void setDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
