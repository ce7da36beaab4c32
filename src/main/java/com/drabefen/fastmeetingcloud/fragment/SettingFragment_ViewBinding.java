/*
 * Binds the six annotated SettingFragment view fields to the views with matching ids in the
 * inflated layout, and sets them back to null on unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when a view is missing or has
    // the wrong type, so the layout must contain all six ids.
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit_login, "field 'btnExit'", Button.class);
    target.personView = Utils.findRequiredViewAsType(source, R.id.ll_person, "field 'personView'", LinearLayout.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nicknameTv'", TextView.class);
    target.userCornetTv = Utils.findRequiredViewAsType(source, R.id.cornet_tv, "field 'userCornetTv'", TextView.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", RoomListSettingLayout.class);
    target.personButton = Utils.findRequiredViewAsType(source, R.id.imageview_person_button, "field 'personButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnExit = null;
    target.personView = null;
    target.nicknameTv = null;
    target.userCornetTv = null;
    target.settingLayout = null;
    target.personButton = null;

    // Clearing target here is what marks the bindings as released for the check above.
    this.target = null;
  }
}
