/*
 * Connects a ContactActivity's views to its fields and click handling. The constructor finds the
 * back icon and the content EditText by id, stores them on the activity, and sends clicks on the
 * back icon and the commit view to the activity's onClick through debounced listeners. Both
 * clicked views are kept in fields so unbind can detach their listeners later. unbind may run only
 * once after construction; a second call throws.
 */
package com.velrono.expert.module.Setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View backView;

  private View commitView;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // The activity window's decor view is the lookup root, so every bound id must exist somewhere
    // in the activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    // The commit view has no field on the activity and only its click is bound; it is held here
    // just so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mEtContent = null;

    // Clearing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
