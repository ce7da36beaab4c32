/*
 * Wraps ConfManager for entering and leaving rooms and keeps the local user's main-speaker state,
 * which moves from none to applying to applied. Entering, leaving and releasing reset the state to
 * none. A grant from the conference is posted to the main thread and takes effect only while the
 * state is still applying; then the single registered listener runs.
 */
package com.drabefen.manager.model;

import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfManager;

/**
 * 会议: the room entered and the local user's main-speaker state.
 */
public class MeetingModel {
    public static final int MAIN_SPEAKER_NONE = 0;
    public static final int MAIN_SPEAKER_APPLYING = 1;
    public static final int MAIN_SPEAKER_APPLIED = 2;

    private static final MeetingModel instance = new MeetingModel();

    private int mainSpeakerState = MAIN_SPEAKER_NONE;
    private Runnable mainSpeakerListener;

    public static MeetingModel getInstance() {
        return instance;
    }

    /** @return the room, or null when it can't be entered */
    public RoomInfo enterRoom(long roomId) {
        // The state is reset before entering, so it cannot carry over from a previous room, even
        // when entering fails.
        mainSpeakerState = MAIN_SPEAKER_NONE;
        return ConfManager.getInstance().enterRoom(roomId);
    }

    public void exitRoom() {
        mainSpeakerState = MAIN_SPEAKER_NONE;
        ConfManager.getInstance().exitRoom();
    }

    public RoomInfo getCurrentRoom() {
        return ConfManager.getInstance().getRoom();
    }

    public int getMainSpeakerState() {
        return mainSpeakerState;
    }

    /** Runs on the main thread when the conference grants the main speaker. */
    public void setMainSpeakerListener(Runnable listener) {
        mainSpeakerListener = listener;
    }

    public void applyMainSpeaker() {
        mainSpeakerState = MAIN_SPEAKER_APPLYING;
        ConfManager.getInstance().applyMainSpeaker(() -> HandlerUtils.postToMain(() -> {
            // A grant that arrives after a release is dropped: the state is none by then, so it
            // stays none and the listener does not run.
            if (mainSpeakerState == MAIN_SPEAKER_APPLYING) {
                mainSpeakerState = MAIN_SPEAKER_APPLIED;
                if (mainSpeakerListener != null) {
                    mainSpeakerListener.run();
                }
            }
        }));
    }

    /** Cancels an application, or releases the main speaker. */
    public void releaseMainSpeaker() {
        // The state is set to none before the request, so a grant still in flight fails the check
        // in applyMainSpeaker.
        mainSpeakerState = MAIN_SPEAKER_NONE;
        ConfManager.getInstance().releaseMainSpeaker();
    }

    public interface IConnectStateListener {
        void onSessionStateChanged(SessionState state, long reason);
    }

    public enum SessionState {
        CONNECTED(1), DISCONNECTED(2);

        private final int value;

        SessionState(int value) {
            this.value = value;
        }

        /** @return the state of this value, or null when unknown */
        public static SessionState setValue(int value) {
            for (SessionState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }
}
