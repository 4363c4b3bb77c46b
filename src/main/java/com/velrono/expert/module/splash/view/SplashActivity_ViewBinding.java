/*
 * Looks up the views behind SplashActivity's mTvQqlogin and mIvWechatlogin fields by id, casts
 * them to ImageView and stores them on the activity, then nulls both fields again when unbind is
 * called.
 */
package com.velrono.expert.module.splash.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no root given, both lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mTvQqlogin = Utils.findRequiredViewAsType(source, R.id.tv_qqlogin, "field 'mTvQqlogin'", ImageView.class);
    target.mIvWechatlogin = Utils.findRequiredViewAsType(source, R.id.iv_wechatlogin, "field 'mIvWechatlogin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvQqlogin = null;
    target.mIvWechatlogin = null;
  }
}
