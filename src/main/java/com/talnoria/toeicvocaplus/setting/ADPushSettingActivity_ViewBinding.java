/*
 * Binds ADPushSettingActivity's switch field and routes the switch's check changes and the back
 * button's clicks to the activity's methods. The one-argument constructor searches the decor view,
 * so it must run after setContentView. unbind detaches both listeners and clears the references.
 */
package com.talnoria.toeicvocaplus.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnoria.toeicvocaplus.R;

public class ADPushSettingActivity_ViewBinding implements Unbinder {

  private ADPushSettingActivity target;
  private View switchAdPushAgreeView;
  private View backView;

  public ADPushSettingActivity_ViewBinding(ADPushSettingActivity aDPushSettingActivity) {
    this(aDPushSettingActivity, aDPushSettingActivity.getWindow().getDecorView());
  }

  public ADPushSettingActivity_ViewBinding(final ADPushSettingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, which is why the message names both.
    // castView throws if the view is not a Switch.
    view = Utils.findRequiredView(source, R.id.switchAdPushAgree, "field 'switchAdPushAgree' and method 'onCheckedChangedAdPushAgree'");
    target.switchAdPushAgree = Utils.castView(view, R.id.switchAdPushAgree, "field 'switchAdPushAgree'", Switch.class);
    switchAdPushAgreeView = view;
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedAdPushAgree(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.backImgBtn, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    ADPushSettingActivity target = this.target;
    // A repeated unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAdPushAgree = null;

    ((CompoundButton)switchAdPushAgreeView).setOnCheckedChangeListener(null);
    switchAdPushAgreeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
