/*
 * Login screen for the server, account and password. onCreate prefills the fields from
 * ServerManager and from the last saved credentials. login() validates the input, stores the
 * server host and port, and hands the account to AccountLoginManager, which reports back through
 * OnLoginCallback. Credentials are saved only on success, and then the room list opens. While the
 * activity lives it also listens on EventBus, so a LOGOUT event ends the PAAS presence login.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号登录: the server, the account and the password.
 */
public class LoginActivity extends Activity implements AccountLoginManager.OnLoginCallback {

    private EditText serverEditText;
    private EditText accountEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        serverEditText = findViewById(R.id.et_server);
        accountEditText = findViewById(R.id.et_account);
        passwordEditText = findViewById(R.id.et_password);
        serverEditText.setText(ServerManager.getInstance().getCurServer());
        // Index 0 is the user name and index 1 is the password; both are shown as last saved.
        String[] last = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        accountEditText.setText(last[0]);
        passwordEditText.setText(last[1]);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        // Registered here and unregistered in onDestroy, so onEvent runs only while this activity
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void login() {
        String server = serverEditText.getText().toString().trim();
        String account = accountEditText.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces stay part of it.
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.shortToast(R.string.hst_input_empty);
            return;
        }
        // Requires at least one character, a colon, then one to five digits, as in "abc:443";
        // anything else is rejected before the login starts.
        if (!server.matches(".+:\\d{1,5}")) {
            ToastUtils.shortToast(R.string.hst_server_invalid);
            return;
        }
        // The last colon splits host from port, so a host that itself holds colons survives:
        // "a:b:80" gives host "a:b" and port 80.
        int colon = server.lastIndexOf(':');
        ServerManager.getInstance().setCurServer(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        AccountLoginManager.getInstance().login(account, password, this);
    }

    @Override
    public void onLoginSuccess() {
        // The fields are read again here, so what is saved is what the fields show at the moment
        // of success.
        AccountLoginManager.getInstance().saveUserNameAndPassword(accountEditText.getText().toString().trim(),
                passwordEditText.getText().toString());
        startActivity(new Intent(this, RoomListActivity.class));
    }

    @Override
    public void onLoginFailed(int errorMsg) {
        // The numeric error code is formatted into the failure message.
        ToastUtils.shortToast(getString(R.string.hst_login_failed, errorMsg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto dto) {
        if (dto.getType() == BaseDto.LOGOUT) {
            InstantMeetingModel.getInstance().logoutPaas();
        }
    }
}
