/*
 * ButterKnife binding for AboutActivity. It assigns the text view field and routes back-button
 * clicks to onClick. unbind clears both, so the binding no longer refers to the activity or its
 * views.
 */
package com.velrono.expert.module.Setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewIvBack;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no explicit source view, lookups search the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    // findRequiredView throws if iv_back is missing from the layout, and the message names the
    // method being bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
