/*
 * Synchronises tests with the app's asynchronous work and drives logins. await repeatedly drains
 * the SDK thread and the Robolectric main looper and then checks a condition. result wraps a login
 * call in a callback whose answer await waits for, and login first points ServerManager at a
 * "host:port" string. All helpers block the test thread until the answer arrives or roughly five
 * seconds pass.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.nativeapi.NativeServer;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Test helpers: waits for the SDK's thread, the pool and the main looper; logs in. */
public final class Flow {

    /**
     * Private so the class only offers its static helpers.
     */
    private Flow() {
    }

    /** Runs the main looper and waits for the background threads until the condition holds. */
    public static void await(BooleanSupplier condition) throws Exception {
        // The condition is checked up to 1001 times with 1000 sleeps of 5 ms between them, about
        // five seconds, before the assertion fails with "timed out".
        for (int i = 0; ; i++) {
            // Waiting on an empty task blocks until the SDK thread reaches it, so work queued
            // there earlier has a chance to finish and post its results.
            NativeServer.SDK_THREAD.submit(() -> { }).get();
            // Runs everything now due on the main looper, which is where posted callbacks and UI
            // updates happen under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", i < 1000);
            Thread.sleep(5);
        }
    }

    /** Logs in through AccountLoginManager, on this server unless null; returns the error code, or 0. */
    public static int login(String server, String account, String password) throws Exception {
        if (server != null) {
            int colon = server.lastIndexOf(':');
            ServerManager.getInstance().setCurServer(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        }
        return result(callback -> AccountLoginManager.getInstance().login(account, password, callback));
    }

    /** Runs a login call and waits for its answer: the error code, or 0. */
    public static int result(Consumer<AccountLoginManager.OnLoginCallback> call) throws Exception {
        // A one-element array lets the anonymous callback write the answer. The value -1 means no
        // answer yet, so a failure code of -1 could not be told apart and would time out.
        int[] result = {-1};
        call.accept(new AccountLoginManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                result[0] = 0;
            }

            @Override
            public void onLoginFailed(int errorMsg) {
                result[0] = errorMsg;
            }
        });
        // Callbacks may arrive on the SDK thread or through the main looper; await pumps both.
        await(() -> result[0] != -1);
        return result[0];
    }
}
