/*
 * Stand-in for the native SDK's conference (see com.drabefen.nativeapi.NativeServer): rooms from
 * the stand-in's data, entered by the signed-in user; the main speaker is granted on the SDK's
 * thread to the one applicant of the room. The phone-meeting service is not bought.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.NativeServer;
import com.drabefen.nativeapi.adaptor.RoomInfo;

import org.json.JSONObject;

public class ConfManager {
    private static final ConfManager instance = new ConfManager();

    private static volatile boolean phoneMeetingBought;

    private volatile RoomInfo room;
    private volatile boolean applying;

    public static ConfManager getInstance() {
        return instance;
    }

    /** The company's purchase of the phone-meeting service: not bought, unless a test sets it. */
    public static void setPhoneMeetingBought(boolean bought) {
        phoneMeetingBought = bought;
    }

    public boolean isPhoneMeetingBought() {
        return phoneMeetingBought;
    }

    /** @return the room entered, or null when nobody is signed in or the room is unknown */
    public RoomInfo enterRoom(long roomId) {
        JSONObject found = NativeServer.findRoom(roomId);
        room = (found == null || UserManager.getInstance().getLocalUser() == null) ? null : new RoomInfo(found);
        return room;
    }

    public void exitRoom() {
        releaseMainSpeaker();
        room = null;
    }

    public RoomInfo getRoom() {
        return room;
    }

    public void applyMainSpeaker(Runnable onGranted) {
        applying = true;
        NativeServer.SDK_THREAD.execute(() -> {
            if (applying && room != null) {
                applying = false;
                onGranted.run();
            }
        });
    }

    /** Withdraws an application, or gives the main speaker back. */
    public void releaseMainSpeaker() {
        applying = false;
    }
}
