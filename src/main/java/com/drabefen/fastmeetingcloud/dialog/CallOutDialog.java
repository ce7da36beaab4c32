/*
 * Phone-meeting dialog. When built, it reads the current room's dial-in number, shows it, and
 * wires a button that opens the phone dialer with that number and then closes the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.MeetingModel;

/**
 * 电话会议: the room's dial-in number, and a button that dials it.
 */
public class CallOutDialog extends Dialog {

    public CallOutDialog(Context context) {
        super(context, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_call_out);
        // Read once at construction; a later change of room number is not reflected.
        String number = MeetingModel.getInstance().getCurrentRoom().getDialInNumber();
        ((TextView) findViewById(R.id.tv_dial_in_number)).setText(number);
        findViewById(R.id.btn_call).setOnClickListener(v -> {
            // ACTION_DIAL only fills in the dialer; the user still places the call.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            dismiss();
        });
    }
}
