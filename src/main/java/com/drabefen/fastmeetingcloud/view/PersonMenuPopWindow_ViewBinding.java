/*
 * Binds PersonMenuPopWindow to its layout with Butter Knife: the constructor looks up four views,
 * assigns them to the popup's fields and routes each click to its handler method, and unbind
 * reverses all of it. Each view is also kept in a private field here only so unbind can detach its
 * listener.
 */
package com.drabefen.fastmeetingcloud.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class PersonMenuPopWindow_ViewBinding<T extends PersonMenuPopWindow> implements Unbinder {
  protected T target;

  private View popBackgroundView;

  private View changeInfoView;

  private View cancelView;

  private View cancellationRegisterView;

  @UiThread
  public PersonMenuPopWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from this description, when the id is
    // absent, so a layout mismatch fails at construction time.
    view = Utils.findRequiredView(source, R.id.popwindow_background, "field 'popBackground' and method 'onBackGroundClick'");
    target.popBackground = Utils.castView(view, R.id.popwindow_background, "field 'popBackground'", RelativeLayout.class);
    popBackgroundView = view;
    // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself after
    // the current one, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onBackGroundClick takes no View, so the clicked view is not passed on.
        target.onBackGroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_change_info, "field 'changePersonInfo' and method 'onChangeInfoClick'");
    target.changePersonInfo = Utils.castView(view, R.id.button_change_info, "field 'changePersonInfo'", Button.class);
    changeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'personCancel' and method 'onCancelClick'");
    target.personCancel = Utils.castView(view, R.id.button_cancel, "field 'personCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancellation_register, "field 'cancellationRegister' and method 'onCancelRegisterClick'");
    target.cancellationRegister = Utils.castView(view, R.id.button_cancellation_register, "field 'cancellationRegister'", Button.class);
    cancellationRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelRegisterClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared at the end of unbind, so a second call throws; the local copy is read
    // first for that check.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.popBackground = null;
    target.changePersonInfo = null;
    target.personCancel = null;
    target.cancellationRegister = null;

    // Each listener is detached so the views no longer keep the popup reachable through the click
    // callbacks.
    popBackgroundView.setOnClickListener(null);
    popBackgroundView = null;
    changeInfoView.setOnClickListener(null);
    changeInfoView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    cancellationRegisterView.setOnClickListener(null);
    cancellationRegisterView = null;

    this.target = null;
  }
}
