/*
 * Shows the settings page of the meeting list. After ButterKnife binds its views, it shows or
 * hides the person button and person row based on the current server and user info, opens a person
 * menu popup on tap, and offers an exit-login dialog. Confirming the exit finishes the host
 * activity, releases GlobalData and posts a LOGOUT event on the default EventBus. Bindings made in
 * onCreateView are released in onDestroyView, and onStart asks the setting layout to refresh its
 * state each time the fragment starts.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.view.PersonMenuPopWindow;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示在会议列表的设置页面
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Set by the one-argument constructor and overwritten with getActivity() each time the exit
     * dialog opens.
     */
    private Activity activity;

    /**
     * 个人信息视图控件
     */
    @BindView(R.id.ll_person)
    LinearLayout personView;
    @BindView(R.id.imageview_person_button)
    ImageView personButton;

    /**
     * 点击显示的信息弹出框
     */
    PersonMenuPopWindow personMenuPopWindow;

    /**
     * 退出按钮
     */
    @BindView(R.id.btn_exit_login)
    Button btnExit;
    /**
     * 退出房间的Dialog
     */
    private DoubleButtonDialog exitRoomListDialog;
    /**
     * 个人名称
     */
    @BindView(R.id.nick_name_tv)
    TextView nicknameTv;

    /**
     * 显示个人的cornet
     */
    @BindView(R.id.cornet_tv)
    TextView userCornetTv;

    /**
     * Asked to refresh its state in onStart.
     */
    @BindView(R.id.setting_layout)
    RoomListSettingLayout settingLayout;

    /**
     * Leaves activity null; nothing reads it before showExitRoomListDialog assigns it.
     */
    public SettingFragment() {
    }

    /**
     * The exit dialog takes the activity from getActivity() when it opens, so a fragment that the
     * system recreates through the no-argument constructor can log out too.
     */
    @SuppressLint("ValidFragment")
    public SettingFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化UI界面
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before initViews, which reads personButton; inflating without a parent
        // means the container's layout parameters are not applied to the root.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        initListeners();
        initValues();
        return view;
    }


    /**
     * 初始化控件
     *
     * @param view 布局
     */
    protected void initViews(View view) {
        // The person button is shown only on the current FM server; onClick repeats the same check
        // before opening the menu.
        if (ServerManager.getInstance().isCurFMServer()) {
            personButton.setVisibility(View.VISIBLE);
        } else {
            personButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    protected void initValues() {
        personMenuPopWindow = new PersonMenuPopWindow(getActivity());
    }

    /**
     * 初始化监听器
     */
    protected void initListeners() {
        btnExit.setOnClickListener(this);
        personButton.setOnClickListener(this);
        personView.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible. The person row is hidden on an old private
        // server or when no OAUTH_GET_TOKEN address list is configured; otherwise it is shown with
        // the current user's display name, but only if user info exists.
        if (!hidden) {
            if (GlobalData.isOldPrivateServer() || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null) {
                personView.setVisibility(View.GONE);
            } else {
                if (GlobalData.getCurrentUserInfo() != null) {
                    personView.setVisibility(View.VISIBLE);
                    String displayName = GlobalData.getCurrentUserInfo().getDisplayName();
                    nicknameTv.setText(displayName);
                } else {
                    personView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 监听控件的点击事件
     *
     * @param view 控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit_login:
                showExitRoomListDialog();
                break;
            case R.id.imageview_person_button:
            case R.id.ll_person:
                // Both the button and the row open the menu, and only on the current FM server.
                if (ServerManager.getInstance().isCurFMServer()) {
                    personMenuPopWindow.show();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, so the settings shown are refreshed whenever the page comes back.
        settingLayout.updateSettingState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields once the view is gone; unbinding a second time throws.
        unbinder.unbind();
    }

    /**
     * 展示退出房间的界面
     */
    public void showExitRoomListDialog() {
        // A dialog that is already showing is not rebuilt.
        if (exitRoomListDialog != null && exitRoomListDialog.isShowing()) {
            return;
        }
        activity = getActivity();
        // The dialog is built only while the activity is active; otherwise the tap does nothing.
        if (UiHelper.isActivityActive(activity)) {
            exitRoomListDialog = DoubleButtonDialog.initInstance(activity)
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_exitLoginTip))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.hst_cancel))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_quit_room))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            exitRoomListDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Dismisses the dialog, finishes the activity with its exit animation,
                            // releases the global data, then posts LOGOUT.
                            exitRoomListDialog.dismiss();
                            activity.finish();
                            activity.overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                            GlobalData.releaseGlobalData();
                            EventBus.getDefault().post(new BaseDto(BaseDto.LOGOUT));
                        }
                    });
            // Being cancelable lets the back key or an outside tap close the dialog without
            // logging out.
            exitRoomListDialog.setCancelable(true);
            exitRoomListDialog.initShow();

        }
    }


}
