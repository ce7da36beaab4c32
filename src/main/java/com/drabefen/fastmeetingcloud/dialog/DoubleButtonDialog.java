/*
 * Dialog with a title, a message and two buttons, configured through chainable setters and shown
 * with initShow. Both buttons route to onClick, which hands the dialog to IOnClickListener. The
 * dialog never dismisses itself on a click, so the listener must do it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 双按钮提示框: a title, a message, a left and a right button.
 */
public class DoubleButtonDialog extends Dialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView contentView;
    private final Button leftButton;
    private final Button rightButton;
    /**
     * While null, button clicks do nothing.
     */
    private IOnClickListener listener;

    public DoubleButtonDialog(Context context) {
        super(context, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.dialog_double_button);
        titleView = findViewById(R.id.tv_dialog_title);
        contentView = findViewById(R.id.tv_dialog_content);
        leftButton = findViewById(R.id.btn_dialog_left);
        rightButton = findViewById(R.id.btn_dialog_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Same as calling the constructor with the activity.
     */
    public static DoubleButtonDialog initInstance(Activity activity) {
        return new DoubleButtonDialog(activity);
    }

    public DoubleButtonDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public DoubleButtonDialog setContentData(String content) {
        contentView.setText(content);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    /**
     * Hides the left button and takes it out of the layout, for a one-button prompt.
     */
    public DoubleButtonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void initShow() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the two buttons use this listener, so anything but the left button is the right
        // one.
        if (v == leftButton) {
            listener.leftButtonClick(this);
        } else {
            listener.rightButtonClick(this);
        }
    }

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }
}
