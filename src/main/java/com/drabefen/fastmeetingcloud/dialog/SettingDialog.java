/*
 * Full-screen dialog that shows the in-meeting settings layout under the settings title.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 会议中的设置: the settings list.
 */
public class SettingDialog extends FullScreenDialog {

    public SettingDialog(Context context, boolean portrait) {
        super(context, portrait, R.layout.dialog_setting, R.string.hst_setting);
    }
}
