/*
 * Drives the in-meeting "more" panel. The share and main-speaker rows show only while a room is
 * entered, the main speaker is toggled through MeetingModel, and the microphone is recorded to an
 * MP4 file in the DCIM directory. The constructor registers this presenter with the view and
 * becomes MeetingModel's main-speaker listener, so the row redraws when a grant arrives. The
 * recorder field is the only recording state: non-null means recording, and onRecordStop releases
 * and clears it.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;
import android.media.MediaRecorder;

import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfManager;

import java.io.File;
import java.io.IOException;

/**
 * 会议"更多"页面的逻辑
 */
public class MorePresenterImpl implements IMoreContract.IMorePresenter {
    private static final String TAG = "MorePresenterImpl";
    /** Space kept free on the disk while recording. */
    private static final long MIN_RECORD_SPACE = 50L * 1024 * 1024;

    private final Activity activity;
    private final IMoreContract.IMoreView view;
    private final MeetingModel meetingModel = MeetingModel.getInstance();
    private MediaRecorder recorder;

    public MorePresenterImpl(Activity activity, IMoreContract.IMoreView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
        // MeetingModel holds a single listener, so a later presenter replaces this registration.
        meetingModel.setMainSpeakerListener(this::showMainSpeakerState);
    }

    @Override
    public void start() {
        showRows();
    }

    @Override
    public void onResume() {
        showRows();
    }

    @Override
    public void onMoreViewVisible(boolean visible) {
        if (visible) {
            showRows();
        }
    }

    private void showRows() {
        // A null current room means no meeting, so sharing and the main speaker have no target and
        // their rows are hidden.
        boolean inRoom = meetingModel.getCurrentRoom() != null;
        view.setShareLayoutVisibility(inRoom);
        view.setMainSpeakerLayoutVisibility(inRoom);
        showMainSpeakerState();
    }

    private void showMainSpeakerState() {
        switch (meetingModel.getMainSpeakerState()) {
            case MeetingModel.MAIN_SPEAKER_APPLYING:
                view.setMainSpeakerLayoutWait();
                break;
            case MeetingModel.MAIN_SPEAKER_APPLIED:
                view.setMainSpeakerLayoutDone();
                break;
            default:
                view.setMainSpeakerLayoutNone();
                break;
        }
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void onMainSpeaker() {
        // Any state other than none, including applying, makes the tap cancel or release. The row
        // is redrawn at once because a grant only arrives later through the listener.
        if (meetingModel.getMainSpeakerState() == MeetingModel.MAIN_SPEAKER_NONE) {
            meetingModel.applyMainSpeaker();
        } else {
            meetingModel.releaseMainSpeaker();
        }
        showMainSpeakerState();
    }

    @Override
    public void onShare() {
        // The share text is the room name and id joined by a space, for example "Weekly 123456".
        RoomInfo room = meetingModel.getCurrentRoom();
        view.showShare(room.getRoomName() + " " + room.getRoomId());
    }

    @Override
    public void onMeetingInfo() {
        view.showMeetingInfo();
    }

    @Override
    public boolean checkBuyServers() {
        // True only while the current server is the FM cloud default.
        return ServerManager.getInstance().isCurFMServer();
    }

    @Override
    public boolean checkPMPermissions() {
        return ConfManager.getInstance().isPhoneMeetingBought();
    }

    @Override
    public void onRecordStart() {
        // A second start while recording is ignored, and the running recorder keeps going.
        if (recorder != null) {
            return;
        }
        File dir = new File(FileUtils.SD_DCIM_DIR);
        // The directory is created first so getUsableSpace measures its volume, because File
        // reports 0 for a path that does not exist.
        dir.mkdirs();
        long space = dir.getUsableSpace();
        if (space < MIN_RECORD_SPACE) {
            view.showMissSpaceDialog();
            return;
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The name carries the current time in milliseconds, so each recording gets its own
            // file.
            recorder.setOutputFile(new File(dir, "meeting_" + System.currentTimeMillis() + ".mp4").getPath());
            // The size cap keeps MIN_RECORD_SPACE free. With 200 MiB usable, the file may reach
            // 150 MiB. When it does, the info listener posts the low-space dialog to the main
            // thread, because views may only be touched there.
            recorder.setMaxFileSize(space - MIN_RECORD_SPACE);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    HandlerUtils.postToMain(view::showMissSpaceDialog);
                }
            });
            // MediaRecorder requires prepare after all setters and before start. Any failure goes
            // to onRecordStop(false), which releases the half-configured recorder and unticks the
            // box.
            recorder.prepare();
            recorder.start();
            // The "meeting_record" preference is set to true only after start has succeeded.
            ShareUtil.setShare(activity, "meeting_record", true);
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, e);
            onRecordStop(false);
        }
    }

    @Override
    public void onRecordStop(boolean keepRecordFlag) {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no data was recorded, for example right
                // after start. It is logged so that release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                Logger.error(TAG, e);
            }
            recorder.release();
            recorder = null;
        }
        // This runs even when no recorder exists, so every stop writes the flag and unticks the
        // record check box.
        ShareUtil.setShare(activity, "meeting_record", keepRecordFlag);
        view.setRecordCheckBox(false);
    }
}
