/*
 * Shows a full-screen popup menu over an activity with options to change personal info, cancel the
 * registration, or close. The constructor inflates the layout, binds fields and click handlers
 * through Butter Knife, then sizes the window; show and dismiss pair a background animator with an
 * activity-liveness check. Both account options open the same user-center web address, carrying
 * the access token, in an external viewer and then close the menu.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.UiHelper;

public class PersonMenuPopWindow extends BasePopWindow implements View.OnTouchListener {

    private Activity activity;
    private static final String LOGIN_CHANGE_INFO_URL = "https://ws.sample-vendor.example/index/tokenLogin.json";

    @BindView(R.id.button_change_info)
    Button changePersonInfo;

    @BindView(R.id.button_cancellation_register)
    Button cancellationRegister;

    @BindView(R.id.button_cancel)
    Button personCancel;

    @BindView(R.id.popwindow_background)
    RelativeLayout popBackground;


    public PersonMenuPopWindow(Activity act) {
        this.activity = act;
        View root = LayoutInflater.from(activity).inflate(R.layout.person_menu_popwindow, null);
        setContentView(root);
        ButterKnife.bind(this, root);
        initViews();
        initValues();
        initListeners();
    }


    @Override
    protected void initViews(Object... parameters) {
        // Filling the whole window lets popwindow_background cover the screen, so a tap outside
        // the buttons reaches onBackGroundClick.
        initWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initListeners(Object... parameters) {

    }

    @Override
    protected void initValues(Object... parameters) {

    }


    /**
     * The fade-out animator runs for 100 ms and the real dismiss is posted on the main looper
     * after the same delay, re-checking the activity because it may finish in between.
     */
    public void dismiss() {
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    PersonMenuPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        // Skips when already showing or when the activity is not active; the popup is anchored to
        // the activity's decor view and centered.
        if (UiHelper.isActivityActive(activity) && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startBackgroundTweenAnimation(true, 350);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch delivered to this listener.
        return true;
    }


    /**
     * Runs an int animator from 0 to 153 on show (350 ms) or from 153 to 0 on dismiss (100 ms).
     */
    private void startBackgroundTweenAnimation(boolean isAppearing, int duration) {
        ValueAnimator animator;
        if (isAppearing) {
            animator = ValueAnimator.ofInt(0, 153);
        } else {
            animator = ValueAnimator.ofInt(153, 0);
        }

        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    @OnClick(R.id.button_cancel)
    void onCancelClick(View view) {
        dismiss();
    }

    @OnClick(R.id.button_cancellation_register)
    void onCancelRegisterClick(View view) {
        jumpToBossUrl();
        dismiss();
    }

    @OnClick(R.id.button_change_info)
    void onChangeInfoClick(View view) {
        jumpToBossUrl();
        dismiss();
    }

    @OnClick(R.id.popwindow_background)
    void onBackGroundClick() {
        dismiss();
    }

    /**
     * Builds the user-center address from ServerConfig with the current access token and
     * origin=android as query parameters, then lets the system choose an app for ACTION_VIEW.
     */
    private void jumpToBossUrl() {
        String url = ServerConfig.getAddress("WS_USER_CENTER") + "?accessToken=" + GlobalData.getAccessToken() + "&origin=android";
        Uri uri = Uri.parse(url);
        Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(linkIntent);
    }
}
