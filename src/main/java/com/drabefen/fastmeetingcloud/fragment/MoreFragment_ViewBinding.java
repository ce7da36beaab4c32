/*
 * View binding for MoreFragment. The constructor looks up each required view by id in the inflated
 * layout and stores it in the fragment's matching field. findRequiredViewAsType throws when the id
 * is missing or the view has another type; the quoted field name appears in that error.
 * BaseFragment.onCreateView creates this through ButterKnife.bind. onDestroyView calls unbind,
 * which nulls every field. Because the fields are assigned directly from this class, MoreFragment
 * must keep them non-private and the layout must contain all fourteen ids.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MoreFragment_ViewBinding<T extends MoreFragment> implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks this binding as used up.
   */
  protected T target;

  @UiThread
  public MoreFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.mainSpeakerLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainSpeakerLayout'", LinearLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'shareLayout'", RelativeLayout.class);
    target.meetingInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'meetingInfoLayout'", RelativeLayout.class);
    target.quickCallInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_quick_call, "field 'quickCallInfoLayout'", RelativeLayout.class);
    target.moreToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_more, "field 'moreToolBar'", Toolbar.class);
    target.recordCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_record_enter, "field 'recordCheckBox'", CheckBox.class);
    target.recordTextView = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'recordTextView'", TextView.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.layout_record, "field 'recordLayout'", RelativeLayout.class);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.iv_more_main, "field 'mainImageView'", ImageView.class);
    target.mainTextView = Utils.findRequiredViewAsType(source, R.id.tv_more_main, "field 'mainTextView'", TextView.class);
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.layout_setting, "field 'settingLayout'", RelativeLayout.class);
    target.phoneMeetingLayout = Utils.findRequiredViewAsType(source, R.id.layout_phone_meeting, "field 'phoneMeetingLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.mainSpeakerLayout = null;
    target.shareLayout = null;
    target.meetingInfoLayout = null;
    target.quickCallInfoLayout = null;
    target.moreToolBar = null;
    target.recordCheckBox = null;
    target.recordTextView = null;
    target.recordLayout = null;
    target.mainImageView = null;
    target.mainTextView = null;
    target.backImageView = null;
    target.settingLayout = null;
    target.phoneMeetingLayout = null;

    // Releases the fragment so this binding holds no reference to it.
    this.target = null;
  }
}
