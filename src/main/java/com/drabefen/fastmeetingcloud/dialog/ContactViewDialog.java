/*
 * Full-screen contact picker. It shows the directory users with their presence in a
 * multiple-choice list and forwards every check, the invite and abandon buttons, and the dialog's
 * show and dismiss to SelectUserPresenterImpl. The presenter decides whether a user may be
 * selected and supplies the list through showUsers.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键呼叫: picks contacts of the directory, with their presence, and invites them.
 */
public class ContactViewDialog extends FullScreenDialog {

    private final ListView contactListView;
    private final List<CompanyUserInfo> users = new ArrayList<>();
    /**
     * Must be set through setPresenter before the dialog is shown or clicked; every listener below
     * calls into it.
     */
    private SelectUserPresenterImpl presenter;

    /**
     * @param isCreateMeeting true would start a new meeting; false invites into the current one
     */
    public ContactViewDialog(Activity activity, boolean isCreateMeeting) {
        super(activity, true, R.layout.dialog_contact_view, R.string.hst_quick_call);
        contactListView = findViewById(R.id.lv_contacts);
        contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactListView.setOnItemClickListener((parent, view, position, id) -> {
            // In multiple-choice mode the list has already toggled the row, so this is the new
            // state.
            boolean checked = contactListView.isItemChecked(position);
            if (!presenter.onUserChecked(users.get(position), checked)) {
                // A refusal from the presenter unchecks the row again, so the list never shows
                // more users than the presenter accepted.
                contactListView.setItemChecked(position, false);
                ToastUtils.shortToast(R.string.hst_select_limit);
            }
        });
        findViewById(R.id.btn_invite).setOnClickListener(v -> presenter.inviteSelected());
        findViewById(R.id.btn_abandon).setOnClickListener(v -> presenter.abandonInvite());
        setOnShowListener(dialog -> presenter.onShow());
        setOnDismissListener(dialog -> presenter.onDismiss());
    }

    public void setPresenter(SelectUserPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /** Shows the users with their presence; the selected ones checked. */
    public void showUsers(List<CompanyUserInfo> companyUsers, List<CompanyUserInfo> selected) {
        // Presence labels are indexed by isMeetingState(), so every value it returns must be a
        // valid index into this array.
        String[] states = getContext().getResources().getStringArray(R.array.hst_user_states);
        users.clear();
        // users keeps the same order as the rows, so a list position maps straight to its user.
        users.addAll(companyUsers);
        List<String> rows = new ArrayList<>();
        for (CompanyUserInfo user : users) {
            rows.add(user.getDisplayName() + "  " + states[user.isMeetingState()]);
        }
        contactListView.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < users.size(); i++) {
            // Checked state comes from selected.contains, which compares by equals.
            contactListView.setItemChecked(i, selected.contains(users.get(i)));
        }
    }
}
