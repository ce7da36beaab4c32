/*
 * Simple dialog telling the user there is no network; its single button closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 无网络提示
 */
public class NoNetDialog extends Dialog {

    public NoNetDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_no_net);
        findViewById(R.id.btn_no_net_ok).setOnClickListener(v -> dismiss());
    }
}
