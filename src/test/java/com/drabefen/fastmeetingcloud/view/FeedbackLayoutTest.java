/*
 * Drives the feedback form opened from the room list's settings tab, without logging in. It checks
 * the character counter and send button, a successful upload to a local FTP server, the no-network
 * dialog, and the failure dialog with retry. send fills the form, waits out the send debounce,
 * clicks send and returns the result dialog that follows the progress dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.FeedbackFtpServer;
import com.drabefen.fastmeetingcloud.Flow;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLayoutTest {
    private ActivityController<RoomListActivity> roomList;
    private Dialog form;

    @Before
    public void openTheFormFromTheSettingsList() {
        // No login happens, so the uploaded XML carries no user element.
        roomList = Robolectric.buildActivity(RoomListActivity.class).setup();
        roomList.get().findViewById(R.id.btn_tab_setting).performClick();
        roomList.get().findViewById(R.id.layout_feedback).performClick();
        form = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        roomList.destroy();
    }

    private Dialog send(String content) throws Exception {
        ((EditText) form.findViewById(R.id.edtTxt_feedback)).setText(content);
        ((EditText) form.findViewById(R.id.edtTxt_phone)).setText("13800000000");
        Thread.sleep(600); // past the form's debounce of sends
        form.findViewById(R.id.btn_send).performClick();
        // The wait skips the form itself and any ProgressDialog, ending on the dialog that reports
        // the result.
        Flow.await(() -> ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void typingShowsTheCountAndEnablesSendForRealContent() {
        EditText feedback = form.findViewById(R.id.edtTxt_feedback);
        feedback.setText("   ");
        // The counter counts every character, including spaces, out of 400. Text that is only
        // spaces keeps send disabled.
        assertEquals("3/400", ((TextView) form.findViewById(R.id.tv_number)).getText().toString());
        assertFalse(form.findViewById(R.id.btn_send).isEnabled());
        feedback.setText("crash");
        assertEquals("5/400", ((TextView) form.findViewById(R.id.tv_number)).getText().toString());
        assertTrue(form.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void sendUploadsTheZipWithTheXmlAndTheLogs() throws Exception {
        FeedbackFtpServer ftp = new FeedbackFtpServer();
        try {
            // Writes a log line first so a log file exists to be zipped.
            Logger.info("FeedbackLayoutTest", "a line for the log file");
            Dialog success = send("The video froze");
            assertTrue(success.findViewById(R.id.btn_ok) != null);

            File[] uploaded = ftp.home.listFiles();
            // Exactly one file, the zip, is expected in the server's home directory.
            assertEquals(1, uploaded.length);
            List<String> names = new ArrayList<>();
            try (ZipFile zip = new ZipFile(uploaded[0])) {
                Collections.list(zip.entries()).forEach(e -> names.add(e.getName()));
                String xml = new String(zip.getInputStream(zip.getEntry("feedback.xml")).readAllBytes(), "UTF-8");
                assertTrue(xml.contains("<content>The video froze</content>"));
                assertTrue(xml.contains("<phone>13800000000</phone>"));
                // With no logged-in user the XML has no user element.
                assertFalse(xml.contains("<user"));
            }
            // At least one entry named hst_*.log holds the logs.
            assertTrue(names.stream().anyMatch(n -> n.startsWith("hst_") && n.endsWith(".log")));

            // OK closes both the result dialog and the form.
            success.findViewById(R.id.btn_ok).performClick();
            assertFalse(success.isShowing());
            assertFalse(form.isShowing());
        } finally {
            ftp.stop();
        }
    }

    @Test
    public void withNoNetworkTheNoNetworkDialogShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) roomList.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the form report no network instead of trying to upload.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog noNet = send("The video froze");
        assertTrue(noNet.findViewById(R.id.btn_no_net_ok) != null);
    }

    @Test
    public void failuresShowTheFailureDialogWithRetryAndCancel() throws Exception {
        // No FTP server is started in this test, so every upload fails whatever the content. The
        // first send uses a single character written as a surrogate pair.
        Dialog failure = send("\uD83D\uDE00");
        assertTrue(failure.findViewById(R.id.btn_tryout) != null);
        failure.findViewById(R.id.btn_cancel).performClick();
        assertFalse(failure.isShowing());

        // No FTP server listens: the upload fails, and so does the retry.
        send("The video froze");
        // Waits out the debounce again before retrying. Retry is clicked on the dialog from the
        // first send, so the test relies on the form reusing that failure dialog.
        Thread.sleep(600);
        failure.findViewById(R.id.btn_tryout).performClick();
        assertFalse(failure.isShowing());
        // The retry hides the dialog, fails again, and shows it once more.
        Flow.await(failure::isShowing);
    }
}
