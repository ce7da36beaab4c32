/*
 * Provides a feedback form view where the user types a message and optional phone text, and Send
 * packages them, with logs, for upload off the main thread. Input flows from the two edit texts
 * through the character filter into a Feedback object, which resets a temp directory, writes XML,
 * zips logs and uploads, in that order, on a pool thread. Results come back as Handler messages to
 * UIHanlder, which drives a progress dialog and shows a success or failure dialog. Back navigation
 * from the back button, the success dialog's OK and the hardware back key is handed to an optional
 * FeedbackListener.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.wbtech.ums.UmsAgent;

import java.io.File;

public class FeedbackLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FeedbackLayout";

    /**
     * Chooses whether the local user from UserManager is written into the feedback XML; when
     * false, null is passed instead.
     */
    private boolean isInMeeting = false;

    private ImageView btnBack;
    private Button btnSend;
    private EditText edtTxtFeedback;
    private EditText edtTxtPhoneNumber;
    private TextView tvNumber;

    private Feedback feedBack;
    private ProgressDialog progressDialog;
    /**
     * Built during construction with no looper argument, so it binds to the constructing thread's
     * looper; the pool task posts to it so dialogs are only changed on that thread.
     */
    private UIHanlder hanlder;

    private Context context;
    private Dialog feedbackSuccessDialog, feedbackFailDialog;
    private Button btnTryoutFeedback, btnCancel, btnFeedbackOK;

    private NoNetDialog noNetDialog;

    /**
     * Holds the time of the last accepted Send; starting at 0 means the first press always passes
     * the 500 ms check in startSendFeedback.
     */
    private long lastClickSendTimeMillis = 0;

    private FeedbackLayout.FeedbackListener feedbackListener;


    /**
     * Style arguments are dropped; every constructor ends in the two-argument one, so initView and
     * initData run once per instance.
     */
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run first because initData attaches listeners to the views it looks up.
        initView();
        initData();
    }

    public void setFeedbackListener(FeedbackLayout.FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    private void initView() {
        // Inflating with attachToRoot true makes the layout's children children of this
        // RelativeLayout, so the lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_feedback_layout, this, true);

        btnBack = view.findViewById(R.id.btn_back);
        btnSend = view.findViewById(R.id.btn_send);
        edtTxtFeedback = view.findViewById(R.id.edtTxt_feedback);
        edtTxtPhoneNumber = view.findViewById(R.id.edtTxt_phone);
        tvNumber = view.findViewById(R.id.tv_number);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // Keeps the character counter and Send button state in step with the feedback text; the
        // phone field has no watcher.
        edtTxtFeedback.addTextChangedListener(editTextWatcher);
        feedBack = new Feedback(context);


        // One non-cancelable dialog is reused for every send and stays up until a 102 or 103
        // message dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.hst_sending));
        hanlder = new UIHanlder();

        // Both result dialogs are built once and later only shown or dismissed; their buttons
        // route back into this view's onClick.
        feedbackSuccessDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackSuccessDialog.setContentView(R.layout.dialog_feedback_success);
        btnFeedbackOK = feedbackSuccessDialog.findViewById(R.id.btn_ok);
        btnFeedbackOK.setOnClickListener(this);

        feedbackFailDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackFailDialog.setContentView(R.layout.dialog_feedback_fail);
        btnTryoutFeedback = feedbackFailDialog.findViewById(R.id.btn_tryout);
        btnCancel = feedbackFailDialog.findViewById(R.id.btn_cancel);
        btnTryoutFeedback.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        noNetDialog = new NoNetDialog(context, R.style.inputRoomPasswordDialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (feedbackListener != null) {
                    feedbackListener.onBack();
                }
                break;
            case R.id.btn_send:
                // The analytics event is recorded for each press, even one the debounce or network
                // check then rejects.
                UmsAgent.onEvent(context, "feedback_send");
                startSendFeedback();
                break;
            case R.id.btn_ok:
                // Dismissing only while the activity is active avoids touching a finishing window;
                // the listener is still notified either way.
                if (isActivityActive()) {
                    feedbackSuccessDialog.dismiss();
                }
                if (feedbackListener != null) {
                    feedbackListener.onBack();
                }
                break;
            case R.id.btn_cancel:
                if (isActivityActive()) {
                    feedbackFailDialog.dismiss();
                }
                break;
            // Retry closes the failure dialog and reruns the same send path, so the 500 ms
            // debounce and network check apply again.
            case R.id.btn_tryout:
                if (isActivityActive()) {
                    feedbackFailDialog.dismiss();
                }
                startSendFeedback();
            default:
                break;
        }
    }

    public void setIsInMeeting(boolean isInMeeting) {
        this.isInMeeting = isInMeeting;
    }

    public void clearEditContent() {
        if (edtTxtFeedback != null && edtTxtPhoneNumber != null) {
            edtTxtFeedback.getText().clear();
            edtTxtPhoneNumber.getText().clear();
            edtTxtFeedback.requestFocus();
        }
    }

    /**
     * Finds the Activity behind context via UiHelper and reports whether UiHelper considers it
     * active; dialog code checks this before touching windows.
     */
    private boolean isActivityActive() {
        Activity activity = UiHelper.scanForActivity(context);
        return UiHelper.isActivityActive(activity);
    }

    public interface FeedbackListener {
        void onBack();
    }

    /**
     * Turns message codes into dialog changes: 102 closes progress and shows failure, 103 closes
     * progress and shows success, 104 sets progress to arg1 only while the dialog is showing, 101
     * switches the progress text. 102 is the only code this file posts itself; the others can only
     * come from code holding this handler, such as uploadFTP.
     */
    private class UIHanlder extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the activity is gone are dropped, so no dialog is shown or
            // changed on a dead window.
            if (!isActivityActive()) {
                return;
            }
            if (msg.what == 102) {
                progressDialog.dismiss();
                feedbackFailDialog.show();
            } else if (msg.what == 104) {
                if (progressDialog.isShowing()) {
                    progressDialog.setProgress(msg.arg1);
                }
            } else if (msg.what == 103) {
                progressDialog.dismiss();
                feedbackSuccessDialog.show();
            } else if (msg.what == 101) {
                progressDialog.setMessage(context.getString(R.string.hst_startUpload));
            }
        }

    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: 12 characters in the field show "12/400".
            int count = edtTxtFeedback.length();
            tvNumber.setText(count + "/400");

            // Send is enabled only when StringUtils.isEmptyChat does not report the text as empty,
            // so clearing the field disables it again.
            if (StringUtils.isEmptyChat(editable.toString())) {
                btnSend.setEnabled(false);
            } else {
                btnSend.setEnabled(true);
            }
        }
    };

    /**
     * Steps run in order: debounce, hide keyboard, network check, show progress, then queue work,
     * so the dialog is up before any result message can dismiss it. Text is read and filtered on
     * the UI thread; the pool thread only receives the final strings.
     */
    private void startSendFeedback() {

        // Example: an accepted press at t=1000 ms; a press at 1400 (400 ≤ 500) is ignored without
        // updating the time, while one at 1600 is accepted.
        if (System.currentTimeMillis() - lastClickSendTimeMillis <= 500) {
            return;
        }
        lastClickSendTimeMillis = System.currentTimeMillis();

        InputUtils.hideSoftInput(context, btnSend);

        // Without a network nothing is queued and the progress dialog never appears.
        if (!NetUtils.isNetworkAvailable()) {
            noNetDialog.show();
            return;
        }

        progressDialog.show();

        // deEmoji returns null for empty input, which the isEmpty check inside the task turns into
        // a failure message.
        final String feedbackContent = deEmoji(edtTxtFeedback.getText().toString());

        final String phonesStr = edtTxtPhoneNumber.getText().toString();
        // An empty phone field stays "" rather than null; a non-empty one can still become "" if
        // every character is filtered out.
        final String phones = phonesStr.isEmpty() ? "" : deEmoji(phonesStr);
        ThreadPoolManager.getInstance().execute(() -> {
            // Empty content is reported from the pool thread after the progress dialog is already
            // showing, so the user sees the failure dialog rather than nothing.
            if (TextUtils.isEmpty(feedbackContent)) {
                hanlder.sendEmptyMessage(102);
                return;
            }

            try {
                // Each send starts from a freshly reset temp directory; a null result means it
                // could not be prepared and the send fails.
                File tmpDir = feedBack.resetTempDir();
                if (tmpDir == null) {
                    hanlder.sendEmptyMessage(102);
                    return;
                }

                // The XML and zipped logs are written into tmpDir before uploadFTP is called, and
                // the handler is passed on so the upload can post progress and results to
                // UIHanlder.
                feedBack.createFeedbackXML(tmpDir, feedbackContent, phones, "User Feedback",
                        isInMeeting ? UserManager.getInstance().getLocalUser() : null);
                feedBack.zipLogFile(tmpDir);
                feedBack.uploadFTP(hanlder);
            } catch (Throwable t) {
                // Any throwable, errors included, is logged and turned into the failure dialog so
                // an exception here does not leave the progress dialog open.
                Logger.error(TAG, t);
                hanlder.sendEmptyMessage(102);
            }
        });
    }

    /**
     * Keeps each UTF-16 char that isNoEmoji accepts and drops the rest; returns null, not "", for
     * null or empty input.
     */
    private String deEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isNoEmoji(codePoint)) {
                buf.append(codePoint);
            }
        }
        return buf.toString();
    }

    /**
     * Tests a single UTF-16 unit against the allowed ranges. Characters beyond the Basic
     * Multilingual Plane are stored as surrogate units 0xD800 to 0xDFFF, which no range accepts,
     * so they are removed; 0xFFFE, 0xFFFF and control chars such as 0x1 are removed too, while "A"
     * (0x41) is kept.
     */
    private boolean isNoEmoji(char codePoint) {
        return
                (codePoint == 0x0) ||
                        (codePoint == 0x9) ||
                        (codePoint == 0xA) ||
                        (codePoint == 0xD) ||
                        ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                        ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                        ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event of a press goes to the listener, and it is consumed even with
        // no listener set; repeats from a held key and all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (feedbackListener != null) {
                feedbackListener.onBack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
