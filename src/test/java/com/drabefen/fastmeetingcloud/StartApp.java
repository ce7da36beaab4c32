/*
 * Launches LoginActivity under Robolectric and prints its visible text widgets, so the login
 * screen can be inspected from the console. print walks the decor view depth first and writes one
 * formatted row per visible TextView.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, as the launcher does: the feedback's FTP server on this
 * machine, then LoginActivity, whose screen it prints. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The FTP server is started before the activity and stopped after it is destroyed.
     */
    @Test
    public void start() throws Exception {
        FeedbackFtpServer ftp = new FeedbackFtpServer();
        // setup takes the activity through create, start and resume, so its layout is inflated
        // before printing.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        System.out.println("\n=== " + login.get().getClass().getSimpleName() + " ===");
        print(login.get().getWindow().getDecorView());
        login.destroy();
        ftp.stop();
    }

    private static void print(View view) {
        // Skipping INVISIBLE and GONE views also skips their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so they are printed here too. Other leaf views
        // print nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print an empty id column.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // The columns are the class name padded to 12 characters, the id padded to 14, then
            // the text. An empty text shows the hint in parentheses, and a missing hint shows
            // "(null)".
            System.out.println(String.format("%-12s %-14s %s", view.getClass().getSimpleName(), id,
                    text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
