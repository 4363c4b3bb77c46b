package com.velrono.expert.module.tasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrono.expert.R;

/**
 * Binds five views of YmTaskDetailActivity and routes back and download taps to its onClick;
 * unbind releases them.
 */
public class YmTaskDetailActivity_ViewBinding implements Unbinder {
  private YmTaskDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View viewBack;

  private View viewDownload;

  @UiThread
  public YmTaskDetailActivity_ViewBinding(YmTaskDetailActivity target) {
    // Uses the window's decor view as root, so the ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YmTaskDetailActivity_ViewBinding(final YmTaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the inflated layout; the message names the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.iv_back_task_detail, "field 'mIvBackTaskDetail' and method 'onClick'");
    target.mIvBackTaskDetail = Utils.castView(view, R.id.iv_back_task_detail, "field 'mIvBackTaskDetail'", ImageView.class);
    viewBack = view;
    // Taps arriving in quick succession reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onClick'");
    target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlTaskDetal = Utils.findRequiredViewAsType(source, R.id.rl_task_detal, "field 'mRlTaskDetal'", RelativeLayout.class);
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mRvTaskDetail = Utils.findRequiredViewAsType(source, R.id.rv_task_detail, "field 'mRvTaskDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YmTaskDetailActivity target = this.target;
    // A second unbind throws; target is cleared first, so every later call fails the same way.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackTaskDetail = null;
    target.mTvDownload = null;
    target.mRlTaskDetal = null;
    target.mSrl = null;
    target.mRvTaskDetail = null;

    // Detaching listeners drops the anonymous callbacks that still reference the old target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
  }
}
