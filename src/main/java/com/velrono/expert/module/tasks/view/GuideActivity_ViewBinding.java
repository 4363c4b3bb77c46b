/*
 * Binds GuideActivity's WebView field to the wv_step view, searching the window's decor view when
 * no source is given. unbind clears the field and throws if it is called twice.
 */
package com.velrono.expert.module.tasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Throws if the layout has no wv_step view or if that view is not a WebView.
    target.mWvStep = Utils.findRequiredViewAsType(source, R.id.wv_step, "field 'mWvStep'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWvStep = null;
  }
}
