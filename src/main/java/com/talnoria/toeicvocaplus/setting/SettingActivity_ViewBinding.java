/*
 * Connects SettingActivity's annotated field and handler methods to its views for ButterKnife. The
 * constructor looks up each view by id and stores it on the target or in a field. It also attaches
 * a listener that forwards each event to the matching method. unbind detaches every listener and
 * clears the references. Clicks go through DebouncingOnClickListener, while the sound switch uses
 * a plain checked-change listener.
 */
package com.talnoria.toeicvocaplus.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnoria.toeicvocaplus.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private SettingActivity target;

  private View btnSoundView;

  private View backButtonView;

  private View layoutMenu2View;

  private View layoutMenu3View;

  private View layoutMenu4View;

  private View layoutMenu5View;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, and
    // castView throws if the view is not a Switch.
    view = Utils.findRequiredView(source, R.id.btnSound, "field 'btnSound' and method 'onCheckedChangedSound'");
    target.btnSound = Utils.castView(view, R.id.btnSound, "field 'btnSound'", Switch.class);
    // Kept so that unbind can later remove the listener.
    btnSoundView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChangedSound(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'clickBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMenu2, "method 'clickPushNotiSetting'");
    layoutMenu2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPushNotiSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMenu3, "method 'clickClearStudy'");
    layoutMenu3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickClearStudy();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMenu4, "method 'clickADPushSetting'");
    layoutMenu4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickADPushSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMenu5, "method 'clickMoreApp'");
    layoutMenu5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickMoreApp();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the target's field so it no longer holds the switch.
    target.btnSound = null;

    ((CompoundButton) btnSoundView).setOnCheckedChangeListener(null);
    btnSoundView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    layoutMenu2View.setOnClickListener(null);
    layoutMenu2View = null;
    layoutMenu3View.setOnClickListener(null);
    layoutMenu3View = null;
    layoutMenu4View.setOnClickListener(null);
    layoutMenu4View = null;
    layoutMenu5View.setOnClickListener(null);
    layoutMenu5View = null;
  }
}
