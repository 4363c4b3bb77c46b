/*
 * Finds the payout fragment's list, swipe-refresh layout and empty-state text view by id under the
 * given root and stores them in the fragment's fields, and unbind clears them. Each lookup is
 * required, so a missing id fails immediately when binding.
 */
package com.velrono.expert.module.Setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class PayoutRecordFragment_ViewBinding implements Unbinder {
  private PayoutRecordFragment target;

  @UiThread
  public PayoutRecordFragment_ViewBinding(PayoutRecordFragment target, View source) {
    this.target = target;

    target.mRvAccountDetail = Utils.findRequiredViewAsType(source, R.id.rv_account_detail, "field 'mRvAccountDetail'", RecyclerView.class);
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoutRecordFragment target = this.target;
    // The first unbind nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's callbacks test to tell that the view has been torn down.
    target.mRvAccountDetail = null;
    target.mSrl = null;
    target.mTv = null;
  }
}
