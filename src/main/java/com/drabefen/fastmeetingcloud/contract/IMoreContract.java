/*
 * MVP contract of the meeting's More panel. The view exposes setters for layouts, dialogs and the
 * record checkbox, and the presenter reacts to lifecycle, visibility and the panel's buttons.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * 会议"更多"页面的 MVP 约定
 */
public interface IMoreContract {

    /**
     * Implemented by the panel; the presenter drives it through these calls and is handed over
     * through setPresenter.
     */
    interface IMoreView {
        void setPresenter(IMorePresenter presenter);

        void setShareLayoutEnable(boolean enable);

        void setMainSpeakerLayoutVisibility(boolean visibility);

        void setShareLayoutVisibility(boolean visibility);

        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutDone();

        void showMeetingInfo();

        void showShare(String shareText);

        void showMissSpaceDialog();

        /**
         * Lets the presenter ask whether the phone-meeting dialog is on screen.
         */
        boolean getCallOutDialogShowState();

        void setRecordCheckBox(boolean isOpen);

        void dismissPhonePremissionDialog();
    }

    /**
     * Receives the panel's lifecycle and button events and decides what the view shows.
     */
    interface IMorePresenter {
        void start();

        void onResume();

        void onMoreViewVisible(boolean visible);

        void onBack();

        void onMainSpeaker();

        void onShare();

        void onMeetingInfo();

        /** @return true where services are bought (the FM cloud) */
        boolean checkBuyServers();

        /** @return true when the phone-meeting service is bought */
        boolean checkPMPermissions();

        void onRecordStart();

        /** @param keepRecordFlag false clears the saved meeting_record flag */
        void onRecordStop(boolean keepRecordFlag);
    }
}
