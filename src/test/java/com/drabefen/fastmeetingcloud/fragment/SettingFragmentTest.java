/*
 * Checks the settings tab of the room list after a login. A cloud login shows the person row with
 * its popup menu and a private server hides it; the settings list shows the server and opens the
 * feedback form; and the exit button confirms before logging out. openSettingTab logs in, builds
 * RoomListActivity, switches to the settings tab and returns its fragment. tearDown destroys what
 * was built, logs out of the instant-meeting service and clears the global login data.
 */
package com.drabefen.fastmeetingcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.Flow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.view.FeedbackLayout;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private ActivityController<LoginActivity> login;
    private ActivityController<RoomListActivity> roomList;

    @After
    public void tearDown() {
        roomList.destroy();
        // Only the exit test builds a LoginActivity, so login stays null elsewhere.
        if (login != null) {
            login.destroy();
        }
        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.releaseGlobalData();
    }

    private SettingFragment openSettingTab(String server, String account, String password) throws Exception {
        assertEquals(0, Flow.login(server, account, password));
        roomList = Robolectric.buildActivity(RoomListActivity.class).setup();
        roomList.get().findViewById(R.id.btn_tab_setting).performClick();
        // One drain so the tab's fragment transaction commits before the lookup.
        Flow.await(() -> true);
        return (SettingFragment) roomList.get().getFragmentManager().findFragmentById(R.id.layout_setting_container);
    }

    @Test
    public void aCloudLoginShowsThePersonRowAndItsMenuOpensTheUserCenter() throws Exception {
        SettingFragment fragment = openSettingTab("127.0.0.1:1089", "chair", "chair123");
        assertEquals(View.VISIBLE, fragment.personView.getVisibility());
        assertEquals("Chen Chair", fragment.nicknameTv.getText().toString());
        assertEquals(View.VISIBLE, fragment.personButton.getVisibility());

        // Clicking the person row opens the popup menu.
        fragment.personView.performClick();
        assertTrue(fragment.personMenuPopWindow.isShowing());
        fragment.personMenuPopWindow.getContentView().findViewById(R.id.button_change_info).performClick();
        Intent intent = shadowOf(roomList.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The user centre opens in a browser on port 8080 of the login host, carrying the current
        // access token and origin=android.
        assertEquals("http://127.0.0.1:8080/usercenter?accessToken=" + GlobalData.getAccessToken() + "&origin=android",
                intent.getDataString());
        // The popup closes after the choice; the test waits because closing may be posted.
        Flow.await(() -> !fragment.personMenuPopWindow.isShowing());

        fragment.personButton.performClick();
        fragment.personMenuPopWindow.getContentView().findViewById(R.id.button_cancel).performClick();
        Flow.await(() -> !fragment.personMenuPopWindow.isShowing());
        // Cancel closes the menu without starting any activity.
        assertNull(shadowOf(roomList.get()).getNextStartedActivity());
    }

    @Test
    public void aPrivateServerHidesThePersonRowAndButton() throws Exception {
        SettingFragment fragment = openSettingTab("localhost:1089", "member", "member123");
        assertEquals(View.GONE, fragment.personView.getVisibility());
        assertEquals(View.GONE, fragment.personButton.getVisibility());

        // performClick runs on a GONE view too; the popup must stay closed for a private login.
        fragment.personView.performClick();
        assertFalse(fragment.personMenuPopWindow.isShowing());
    }

    @Test
    public void theSettingsListShowsTheServerAndOpensTheFeedbackForm() throws Exception {
        SettingFragment fragment = openSettingTab("127.0.0.1:1089", "member", "member123");
        // The server row shows the same "host:port" that was used to log in.
        assertEquals("127.0.0.1:1089", ((TextView) fragment.settingLayout.findViewById(R.id.tv_setting_server)).getText());

        fragment.settingLayout.findViewById(R.id.layout_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The form's FeedbackLayout sits two parents above its EditText.
        assertTrue(dialog.findViewById(R.id.edtTxt_feedback).getParent().getParent() instanceof FeedbackLayout);
        dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitLoginAsksThenFinishesTheRoomListAndLogsOut() throws Exception {
        // LoginActivity is built before logging in, so it sits beneath the room list as it would
        // after a real login.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        SettingFragment fragment = openSettingTab("127.0.0.1:1089", "chair", "chair123");

        fragment.btnExit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button cancels: the dialog closes and the room list stays open.
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(roomList.get().isFinishing());

        // Recreating destroys the old fragment, so it is looked up again. The settings tab must
        // still be selected, with the meetings list GONE.
        roomList.recreate();
        fragment = (SettingFragment) roomList.get().getFragmentManager().findFragmentById(R.id.layout_setting_container);
        assertEquals(View.GONE, roomList.get().findViewById(R.id.layout_meetings).getVisibility());
        fragment.btnExit.performClick();
        // The right button confirms: the room list finishes and the login state is cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(roomList.get().isFinishing());
        assertFalse(GlobalData.getLoginPass());
        assertNull(GlobalData.getCurrentUserInfo());
    }
}
