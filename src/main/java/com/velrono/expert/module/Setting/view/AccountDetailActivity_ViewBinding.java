/*
 * ButterKnife binding for AccountDetailActivity. It looks up the back button, tab indicator and
 * view pager in the given source view, stores them in the activity's fields and routes back-button
 * clicks to onClick. unbind reverses this, so the binding releases the activity and its views.
 */
package com.velrono.expert.module.Setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrono.expert.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  private AccountDetailActivity target;

  private View viewIvBack;

  @UiThread
  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountDetailActivity_ViewBinding(final AccountDetailActivity target, View source) {
    this.target = target;

    View view;
    // iv_back is fetched once and then cast, because the same view serves both the mIvBack field
    // and the click handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener filters rapid repeated taps before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
