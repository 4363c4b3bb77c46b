/*
 * Binds the settings fragment's RecyclerView field to the view with id rv_setting under the given
 * root. unbind clears the field again, and a second unbind throws.
 */
package com.velrono.expert.module.Setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.mRvSetting = Utils.findRequiredViewAsType(source, R.id.rv_setting, "field 'mRvSetting'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With this field null, the fragment no longer holds the destroyed view's list after its view
    // is gone.
    target.mRvSetting = null;
  }
}
