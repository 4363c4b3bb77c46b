/*
 * Connects DrTaskDetailActivity's annotated view fields and its onClick handler to the views of
 * its layout, and undoes both in unbind. The constructor looks up each required view by id, casts
 * it to the field's type and stores it on the target. The back and download views also get click
 * listeners that forward to target.onClick. Those two views are kept in fields so that unbind can
 * remove their listeners.
 */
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

public class DrTaskDetailActivity_ViewBinding implements Unbinder {
  private DrTaskDetailActivity target;

  private View viewBack;

  private View viewDownload;

  @UiThread
  public DrTaskDetailActivity_ViewBinding(DrTaskDetailActivity target) {
    // The one-argument form searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrTaskDetailActivity_ViewBinding(final DrTaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when source has no view with this id.
    view = Utils.findRequiredView(source, R.id.iv_back_task_detail, "field 'mIvBackTaskDetail' and method 'onClick'");
    target.mIvBackTaskDetail = Utils.castView(view, R.id.iv_back_task_detail, "field 'mIvBackTaskDetail'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener passes on a click only if no other click was passed moments
    // before, so rapid repeated taps do not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlTaskDetal = Utils.findRequiredViewAsType(source, R.id.rl_task_detal, "field 'mRlTaskDetal'", RelativeLayout.class);
    target.mRvTaskDetail = Utils.findRequiredViewAsType(source, R.id.rv_task_detail, "field 'mRvTaskDetail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onClick'");
    target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSrl'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrTaskDetailActivity target = this.target;
    // A second unbind throws an error; it is not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBackTaskDetail = null;
    target.mRlTaskDetal = null;
    target.mRvTaskDetail = null;
    target.mTvDownload = null;
    target.mSrl = null;

    // The listeners are removed so the views no longer hold a reference back to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
  }
}
