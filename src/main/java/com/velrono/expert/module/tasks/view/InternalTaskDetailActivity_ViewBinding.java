/*
 * ButterKnife-style binder that copies the task detail screen's views from a layout into fields of
 * InternalTaskDetailActivity and routes taps on six of them to the activity's single
 * onClick(View). The two-argument constructor does all lookups in one pass and fails fast if any
 * id is missing. unbind undoes both kinds of wiring and may run only once per binder. The activity
 * must tell the six clickable views apart by id inside onClick, since all of them call the same
 * method.
 */
package com.velrono.expert.module.tasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class InternalTaskDetailActivity_ViewBinding implements Unbinder {
  private InternalTaskDetailActivity target;

  /**
   * The six clickable views are kept here, apart from the activity's fields, so unbind can still
   * reach them to remove their listeners after it has nulled the activity's fields.
   */
  private View viewStarttask;

  private View viewCommit;

  private View viewBackTaskDetail;

  private View viewGuideIcon;

  private View viewGuideText;

  private View viewGetCode;

  /**
   * Uses the window's decor view as the lookup root, so every id is searched across the activity's
   * whole view tree.
   */
  @UiThread
  public InternalTaskDetailActivity_ViewBinding(InternalTaskDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws if its id is absent from source or the view has a
   * different class. The quoted description names the field in that error. Lookups run in order,
   * so a failure leaves the fields before it already set on the activity.
   */
  @UiThread
  public InternalTaskDetailActivity_ViewBinding(final InternalTaskDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mIvTasksIcon = Utils.findRequiredViewAsType(source, R.id.iv_tasks_icon, "field 'mIvTasksIcon'", ImageView.class);
    target.mTvTasksTitle = Utils.findRequiredViewAsType(source, R.id.tv_tasks_title, "field 'mTvTasksTitle'", TextView.class);
    target.mTvPayout = Utils.findRequiredViewAsType(source, R.id.tv_payout, "field 'mTvPayout'", TextView.class);
    target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mTvTasktag = Utils.findRequiredViewAsType(source, R.id.tv_tasktag, "field 'mTvTasktag'", TextView.class);
    target.mRlTaskDetail = Utils.findRequiredViewAsType(source, R.id.rl_task_detail, "field 'mRlTaskDetail'", RelativeLayout.class);
    target.mTvDetailDesc = Utils.findRequiredViewAsType(source, R.id.tv_detail_desc, "field 'mTvDetailDesc'", TextView.class);
    // Lookup and cast are split so the same View object is stored both in the activity field and
    // in viewStarttask, and also gets the listener. The description names the field and the method
    // so a missing id points at both.
    view = Utils.findRequiredView(source, R.id.btn_starttask, "field 'mBtnStarttask' and method 'onClick'");
    target.mBtnStarttask = Utils.castView(view, R.id.btn_starttask, "field 'mBtnStarttask'", Button.class);
    viewStarttask = view;
    // ButterKnife's debouncing listener suppresses rapid repeated taps before calling doClick. The
    // anonymous listener captures the final target, so the view holds a reference to the activity
    // until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_task_detail, "field 'mIvBackTaskDetail' and method 'onClick'");
    target.mIvBackTaskDetail = Utils.castView(view, R.id.iv_back_task_detail, "field 'mIvBackTaskDetail'", ImageView.class);
    viewBackTaskDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlTaskDetal = Utils.findRequiredViewAsType(source, R.id.rl_task_detal, "field 'mRlTaskDetal'", RelativeLayout.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_guide, "field 'mIvGuide' and method 'onClick'");
    target.mIvGuide = Utils.castView(view, R.id.iv_guide, "field 'mIvGuide'", ImageView.class);
    viewGuideIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guide, "field 'mTvGuide' and method 'onClick'");
    target.mTvGuide = Utils.castView(view, R.id.tv_guide, "field 'mTvGuide'", TextView.class);
    viewGuideText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The plain (non-clickable) bindings below need only the view's type to match; no listener is
    // attached.
    target.mRvFields = Utils.findRequiredViewAsType(source, R.id.rv_fields, "field 'mRvFields'", RecyclerView.class);
    target.mLlCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'mLlCode'", LinearLayout.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mTvCountdown'", TextView.class);
    target.mTvHintStarttask = Utils.findRequiredViewAsType(source, R.id.tv_hint_starttask, "field 'mTvHintStarttask'", TextView.class);
    target.mRvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvImage'", RecyclerView.class);
    target.mLlUpload = Utils.findRequiredViewAsType(source, R.id.ll_upload, "field 'mLlUpload'", LinearLayout.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    target.mRvGuide = Utils.findRequiredViewAsType(source, R.id.rv_guide, "field 'mRvGuide'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InternalTaskDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of a layout that may be gone.
    target.mIvTasksIcon = null;
    target.mTvTasksTitle = null;
    target.mTvPayout = null;
    target.mTvSize = null;
    target.mTvAmount = null;
    target.mTvTasktag = null;
    target.mRlTaskDetail = null;
    target.mTvDetailDesc = null;
    target.mBtnStarttask = null;
    target.mBtnCommit = null;
    target.mIvBackTaskDetail = null;
    target.mRlTaskDetal = null;
    target.mTvHint = null;
    target.mIvGuide = null;
    target.mTvGuide = null;
    target.mRvFields = null;
    target.mLlCode = null;
    target.mTvCode = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
    target.mTvCountdown = null;
    target.mTvHintStarttask = null;
    target.mRvImage = null;
    target.mLlUpload = null;
    target.mRlContent = null;
    target.mRvGuide = null;

    // The saved views still hold listeners that capture the activity. Clearing them breaks that
    // link, and then the binder drops the views. These fields are set only in the constructor, so
    // if that constructor threw part-way, the binder is never created.
    viewStarttask.setOnClickListener(null);
    viewStarttask = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewBackTaskDetail.setOnClickListener(null);
    viewBackTaskDetail = null;
    viewGuideIcon.setOnClickListener(null);
    viewGuideIcon = null;
    viewGuideText.setOnClickListener(null);
    viewGuideText = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
  }
}
