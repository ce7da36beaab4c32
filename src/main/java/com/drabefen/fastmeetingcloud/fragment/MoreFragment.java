/*
 * Drives the in-meeting "more" panel: it binds its controls, forwards most taps to an
 * IMoreContract presenter, and lets that presenter push state back through the IMoreView methods
 * (share row, main-speaker icon and label, recording checkbox, dialogs). The presenter must be
 * supplied through setPresenter before the view is created, because initViews calls
 * presenter.start(). Some taps are decided here from the local user's permissions: they open a
 * dialog, request the contacts permission, or post an OPEN_PHONE_MEETING event on the default
 * EventBus. Dialogs are kept in fields so that repeated taps reuse them or skip one that is
 * already showing, and the meeting info dialog is rebuilt when the configuration changes.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 更多的UI 实现
 */
public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.layout_main)
    LinearLayout mainSpeakerLayout;
    @BindView(R.id.layout_share)
    RelativeLayout shareLayout;
    @BindView(R.id.layout_info)
    RelativeLayout meetingInfoLayout;
    @BindView(R.id.layout_quick_call)
    RelativeLayout quickCallInfoLayout;


    @BindView(R.id.toolbar_more)
    Toolbar moreToolBar;
    @BindView(R.id.cb_record_enter)
    CheckBox recordCheckBox;
    @BindView(R.id.tv_record)
    TextView recordTextView;
    @BindView(R.id.layout_record)
    RelativeLayout recordLayout;


    @BindView(R.id.iv_more_main)
    ImageView mainImageView;
    @BindView(R.id.tv_more_main)
    TextView mainTextView;

    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.layout_setting)
    RelativeLayout settingLayout;
    @BindView(R.id.layout_phone_meeting)
    RelativeLayout phoneMeetingLayout;

    /**
     * Assigned only through setPresenter; the other methods use it without a null check, so it
     * must be set before onCreateView runs.
     */
    private IMoreContract.IMorePresenter presenter;
    /**
     * Created on the first call to showNotPermissionDialog and reused afterwards; its message text
     * is replaced on each call.
     */
    DoubleButtonDialog notPermissionDialog;

    /**
     * Only read by getCallOutDialogShowState, where null counts as not showing.
     */
    private CallOutDialog callOutDialog;


    /**
     * Built on the first quick-call tap and kept, so later taps show the same dialog instance.
     */
    private ContactViewDialog contactViewDialog;

    /**
     * Non-null only while a meeting info dialog exists; its dismiss listener and
     * onConfigurationChanged set it back to null.
     */
    MeetingInfoDialog meetingInfoDialog;
    /**
     * Built once in initValues with the orientation at that moment; on rotation only its toolbar
     * height is refreshed.
     */
    SettingDialog settingDialog;

    /**
     * 初始化系统方法
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化布局方法
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three init steps run in a fixed order. Listeners are attached only after initValues
        // has set the recording checkbox, so that first setChecked never reaches onCheckedChanged
        // or the presenter.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    /**
     * 初始化布局
     */
    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without a parent, so layout parameters declared on the root element are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_more, null);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews(View view) {
        titleTextView.setText(R.string.hst_title_more);
        // Starts the presenter as soon as the title is set; this throws if setPresenter has not
        // been called yet.
        presenter.start();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initValues() {
        // Only phones adjust the toolbar height here, while onConfigurationChanged adjusts it on
        // every device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));
        // The checkbox is disabled, so the user cannot toggle it directly; its checked state comes
        // from the stored meeting_record flag, which defaults to false.
        recordCheckBox.setEnabled(false);
        if (ShareUtil.getBoolean(getContext(), "meeting_record", false)) {
            setRecordCheckBox(true);
        } else {
            setRecordCheckBox(false);
        }

        showQuickLayoutVisibility();
    }

    @Override
    protected void initListeners() {
        mainImageView.setOnClickListener(this);
        mainTextView.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        quickCallInfoLayout.setOnClickListener(this);
        phoneMeetingLayout.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * 监听控件的点击事件
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Each tapped view is matched by id; the main-speaker image and text share one action.
        switch (v.getId()) {
            case R.id.back_imageview:
                presenter.onBack();
                break;
            case R.id.iv_more_main:
            case R.id.tv_more_main:
                presenter.onMainSpeaker();
                break;
            case R.id.layout_setting:
                showSettingDialog();
                break;
            case R.id.layout_quick_call:
                UmsAgent.onEvent(HstApplication.getContext(), "setting_teleinvestigation");
                BaseUser localUser = UserModel.getInstance().getLocalUser();
                // A user may invite only when online invitation is enabled for them or they are
                // the chair; otherwise the dialog shows the chair-only message (argument false).
                if (!localUser.isEnableOnlineInvitation() && !localUser.isChair()) {
                    showNotPermissionDialog(false);
                } else {
                    showSelectContactDialog();
                }
                break;
            case R.id.layout_share:
                presenter.onShare();
                break;
            case R.id.layout_info:
                presenter.onMeetingInfo();
                break;
            case R.id.layout_phone_meeting:
                // When checkBuyServers is true, the user needs phone-meeting permission and then
                // READ_CONTACTS. For example, with phone-meeting permission but no contacts
                // access, the permission tips dialog opens; without phone-meeting permission, the
                // no-call message appears. When it is false, the event is posted with no checks.
                if (presenter.checkBuyServers()) {

                    if (presenter.checkPMPermissions()){
                       if (PermissionUtils.checkPermissions(getContext(),
                               Manifest.permission.READ_CONTACTS)) {
                           gotoPhoneMeetingDialog();
                       }else {
                           showSinglePermissionDialog(Manifest.permission.READ_CONTACTS);
                       }
                    } else {
                        showNotPermissionDialog(true);
                    }
                } else {
                    gotoPhoneMeetingDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示单个权限的Dialog
     *
     * @param type 权限名称
     */
    private void showSinglePermissionDialog(String type) {
        // A null type shows nothing.
        if (type == null) {
            return;
        }
        PermissionTipsDialog permissionTipsDialog = new PermissionTipsDialog(getActivity(),
                PermissionTipsDialog.DialogType.NEED_PMS_TIP);
        ArrayList<String> list = new ArrayList<>();
        list.add(type);
        permissionTipsDialog.addTextViewByList(list);
        // Confirming requests READ_CONTACTS with request code 1000; the type argument only fills
        // the dialog's text list, and the answer arrives in onRequestPermissionsResult.
        permissionTipsDialog.setDialogClickListener(() -> {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
        });
        permissionTipsDialog.show();
    }

    /**
     * 点击跳转到一键入会
     */
    private void gotoPhoneMeetingDialog() {
        // The fragment does not open the phone meeting itself; it posts OPEN_PHONE_MEETING on the
        // default EventBus for a subscriber to handle.
        EventBus.getDefault().post(new BaseDto(BaseDto.OPEN_PHONE_MEETING));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter receives visibility, which is the inverse of hidden.
        presenter.onMoreViewVisible(!hidden);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Posts the phone-meeting event for any request code and any grant results, before passing
        // the result on to the superclass.
        gotoPhoneMeetingDialog();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
        // The meeting info dialog is dismissed, cleared and rebuilt so its constructor gets the
        // new orientation; clearing the field first stops the is-showing check in
        // showMeetingInfoDialog from returning early.
        if (isMeetingInfoDialogShowing()) {
            meetingInfoDialog.dismiss();
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }
        if (isSettingDialogShowing()) {
            // The setting dialog is kept; only its toolbar height is refreshed.
            settingDialog.setToolBarHeight();
        }
    }

    private void setToolBarHeight() {
        // Uses toolbarHeight in portrait and toolbarHeightLand otherwise, truncating the dimension
        // to whole pixels.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = moreToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            moreToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = moreToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            moreToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareLayoutEnable(boolean enable) {
        shareLayout.setEnabled(enable);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visibility) {
        // true maps to VISIBLE and false to GONE, so a hidden row takes up no layout space.
        mainSpeakerLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutVisibility(boolean visibility) {
        shareLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The three main-speaker states (none, applying, applied) differ only in the icon and label
     * passed to setMainSpeakerState.
     */
    @Override
    public void setMainSpeakerLayoutNone() {
        setMainSpeakerState(R.drawable.hst_more_speaker, R.string.hst_title_mainspeck);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applying, R.string.hst_title_mainspeck_appling);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applied, R.string.hst_title_mainspeck_applied);
    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    @Override
    public void showShare(String shareText) {
        // The shared text is the invite message with shareText appended, sent as plain text
        // through a system chooser titled with hst_share_to.
        String text = getString(R.string.hst_invite_msg);
        text += shareText;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, getString(R.string.hst_share_to)));
    }

    @Override
    public void showMissSpaceDialog() {
        // Stops recording through the presenter first, then shows a short toast saying storage ran
        // out and giving the save directory FileUtils.SD_DCIM_DIR.
        presenter.onRecordStop(false);
        ToastUtils.shortToast("内存不足，已自动停止录制，当前录制视频保存目录为：" + FileUtils.SD_DCIM_DIR);
    }

    @Override
    public boolean getCallOutDialogShowState() {
        // A dialog that was never created counts as not showing.
        return callOutDialog != null && callOutDialog.isShowing();
    }

    private void setMainSpeakerState(int imageID, int textID) {
        // Updates are dropped while the fragment is hidden; onHiddenChanged reports visibility
        // changes to the presenter.
        if (!isHidden()) {
            mainImageView.setImageResource(imageID);
            mainTextView.setText(textID);
        }
    }

    /**
     * 显示发起视频会议按钮
     */
    private void showQuickLayoutVisibility() {

        // The quick-call row is shown only when login passed and the pass info marks a registered
        // user; if either condition fails, the row is hidden.
        if (GlobalData.getLoginPass() && GlobalData.getPassInfo().isRegisterUser() ){
            quickCallInfoLayout.setVisibility(View.VISIBLE);
        }else {
            quickCallInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 进去选择联系人的界面
     */
    private void showSelectContactDialog() {
        // The dialog and its SelectUserPresenterImpl are created on the first call only; this
        // fragment does not keep a reference to that presenter.
        if (contactViewDialog == null) {
            contactViewDialog = new ContactViewDialog(getActivity(), false);
            new SelectUserPresenterImpl(getActivity(), contactViewDialog);
        }
        contactViewDialog.show();
    }


    private void showMeetingInfoDialog() {
        // Returns early while a dialog is already showing, so repeated taps do not stack dialogs.
        if (isMeetingInfoDialogShowing()) {
            return;
        }
        meetingInfoDialog = new MeetingInfoDialog(getContext(), ScreenUtils.isPortrait(getContext()));
        meetingInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops a dismissal of an older dialog from clearing the
                // reference to a newer one, as happens when onConfigurationChanged replaces it.
                if (dialog == meetingInfoDialog) {
                    meetingInfoDialog = null;
                }
            }
        });
        meetingInfoDialog.setToolBarHeight();
        meetingInfoDialog.show();
    }

    @Override
    public void setRecordCheckBox(boolean isOpen) {
        // Opening requires the highest permission; without it the user gets a toast and the
        // checkbox is left unchanged. Because listeners are attached after initValues, a later
        // call that changes the checked state also runs onCheckedChanged and so reaches the
        // presenter.
        if (isOpen && !UserModel.getInstance().getLocalUser().checkHighestPermission()) {
            ToastUtils.shortToast(R.string.hst_no_permission_to_record);
            return;
        }
        // The label reads stop-record when opened and open-record otherwise.
        if (recordCheckBox != null) {
            recordCheckBox.setChecked(isOpen);
            if (isOpen && (UserModel.getInstance().getLocalUser().checkHighestPermission())) {
                recordTextView.setText(R.string.hst_stop_record);
            } else {
                recordTextView.setText(R.string.hst_open_record);
            }
        }
    }

    /**
     * 显示设置的 Dialog
     */
    private void showSettingDialog() {
        if (isSettingDialogShowing()) {
            return;
        }
        settingDialog.show();
    }

    /**
     * 判断会议信息的Dialog是否展示
     *
     * @return true 已经显示
     */
    private boolean isMeetingInfoDialogShowing() {
        return meetingInfoDialog != null && meetingInfoDialog.isShowing();
    }

    /**
     * 判断会议设置的Dialog是否展示
     *
     * @return true 已经显示
     */
    private boolean isSettingDialogShowing() {
        return settingDialog != null && settingDialog.isShowing();
    }

    /**
     * 显示没有权限的Dialog
     */
    public void showNotPermissionDialog(boolean showCallPermission) {
        // Built once with a single right button that dismisses it; the left button is hidden and
        // its callback does nothing.
        if (notPermissionDialog == null) {
            notPermissionDialog = new DoubleButtonDialog(getContext())
                    .setTitle(getString(R.string.hst_login_tip))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_sure))
                    .hideLeftButton()
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        // true selects the no-call-permission message and false the chair-only message.
        if (showCallPermission) {
            notPermissionDialog.setContentData(getString(R.string.hst_no_permission_to_call));
        } else {
            notPermissionDialog.setContentData(getString(R.string.hst_only_by_chair));
        }
        // initShow runs only when the dialog is not already showing; a showing dialog just gets
        // its text replaced.
        if (!notPermissionDialog.isShowing()) {
            notPermissionDialog.initShow();
        }

    }

    @Override
    public void dismissPhonePremissionDialog() {
        if (notPermissionDialog != null && notPermissionDialog.isShowing()) {
            notPermissionDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking starts recording only for a user with the highest permission and otherwise
        // shows a toast; unchecking always stops recording with false.
        if (isChecked) {
            if (UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                presenter.onRecordStart();
            } else {
                ToastUtils.shortToast(R.string.hst_no_permission_to_record);
            }
        } else {
            presenter.onRecordStop(false);
        }
    }
}
