/*
 * Checks AccountLoginManager end to end against the local test servers: screen logins, direct
 * logins through Flow, fallback across a server list, the cached login after a restart,
 * cancelling, and clearing the saved account. The manager is the shared singleton, so tearDown
 * empties its server list, cancels any pending login and releases GlobalData to keep tests
 * independent.
 */
package com.drabefen.fastmeetingcloud.model.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.Flow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private final AccountLoginManager manager = AccountLoginManager.getInstance();
    private ActivityController<LoginActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // An empty list stops the fallback servers of one test from affecting the next.
        manager.setServers(List.of());
        // Cancels any login still running, with no callback to notify.
        manager.cancelLogin(null);
        GlobalData.releaseGlobalData();
    }

    private LoginActivity loginFromScreen(String server, String account, String password) throws Exception {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_server)).setText(server);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the intent queued for the test to take later. The wait
        // ends on either outcome: a started activity on success or a toast on failure.
        Flow.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void cloudLoginFromTheScreenOpensTheRoomListAndRecordsThePassSession() throws Exception {
        LoginActivity activity = loginFromScreen("127.0.0.1:1089", "chair", "chair123");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(GlobalData.getLoginPass());
        assertTrue(GlobalData.getPassInfo().isRegisterUser());
        assertEquals("Chen Chair", GlobalData.getCurrentUserInfo().getDisplayName());
        assertNotNull(GlobalData.getAccessToken());
        // After a cloud login only the account name is kept; the saved password is empty.
        assertArrayEquals(new String[]{"chair", ""}, manager.getLastUserNameAndPassword());
    }

    @Test
    public void privateServerLoginRecordsNoPassSession() throws Exception {
        assertEquals(0, Flow.login("localhost:1089", "member", "member123"));
        assertFalse(GlobalData.getLoginPass());
        // localhost logs into an old private server, so no pass session is recorded.
        assertTrue(GlobalData.isOldPrivateServer());
    }

    @Test
    public void aWrongPasswordIsToldAs8449() throws Exception {
        LoginActivity activity = loginFromScreen("127.0.0.1:1089", "chair", "wrong");

        // The failure code 8449 is formatted into the hst_login_failed message.
        assertEquals(activity.getString(R.string.hst_login_failed, 8449), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalData.getLoginPass());
    }

    @Test
    public void anEmptyFieldIsToldAndNothingIsSent() throws Exception {
        LoginActivity activity = loginFromScreen("127.0.0.1:1089", "chair", "");

        assertEquals(activity.getString(R.string.hst_input_empty), ShadowToast.getTextOfLatestToast());
        // Nothing is started when a field is empty.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theNextServerIsTriedWhenOneCantBeReached() throws Exception {
        // Names under .invalid never resolve, so the first server fails and the login moves on to
        // localhost, which becomes the current server.
        manager.setServers(List.of(new ServerParam("nowhere.invalid", 1089), new ServerParam("localhost", 1089)));
        assertEquals(0, Flow.login(null, "member", "member123"));
        assertEquals("localhost:1089", ServerManager.getInstance().getCurServer());

        manager.setServers(List.of(new ServerParam("nowhere.invalid", 1089), new ServerParam("gone.invalid", 1089)));
        // When every server in the list is unreachable, the login answers 2001.
        assertEquals(2001, Flow.login(null, "member", "member123"));
    }

    @Test
    public void theLastCachedLoginWorksAfterARestart() throws Exception {
        // A restart: the SDK's cache in memory is gone, its saved copy stays.
        ReflectionHelpers.setField(ConfDataContainer.getInstance(), "cache", null);
        // With no login yet in this test, the cached login fails with 8449.
        assertEquals(8449, Flow.result(manager::loginByLastCache));

        assertEquals(0, Flow.login("127.0.0.1:1089", "inviter", "inviter123"));
        ReflectionHelpers.setField(ConfDataContainer.getInstance(), "cache", null);
        GlobalData.releaseGlobalData();
        // After a real login, the saved copy alone is enough to log in again, even with the memory
        // cache and GlobalData cleared, and it restores the user's display name.
        assertEquals(0, Flow.result(manager::loginByLastCache));
        assertEquals("Wang Inviter", GlobalData.getCurrentUserInfo().getDisplayName());
    }

    @Test
    public void cancelReportsTheCancelAndClearingForgetsThePair() throws Exception {
        manager.saveUserNameAndPassword("chair", "chair123");
        // Clearing the cache forgets both fields, leaving two empty strings.
        manager.clearAccountCache();
        assertArrayEquals(new String[]{"", ""}, manager.getLastUserNameAndPassword());

        boolean[] canceled = {false};
        // The cancel callback runs even though no login is pending; the wait pumps the threads it
        // may be posted to.
        manager.cancelLogin(() -> canceled[0] = true);
        Flow.await(() -> canceled[0]);
    }
}
