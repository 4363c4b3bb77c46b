/*
 * Binder that fills QrcodeInviteActivity's @BindView fields from the layout and routes taps on the
 * ivBack view to the activity's onClick. The constructor does all lookups in one pass, and unbind
 * clears the fields and that listener exactly once.
 */
package com.velrono.expert.module.tasks.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class QrcodeInviteActivity_ViewBinding implements Unbinder {
  private QrcodeInviteActivity target;

  /**
   * Only field keeping ivBack. The activity has no field for it, so unbind needs this to remove
   * the listener.
   */
  private View viewBackIcon;

  /**
   * Searches the whole window via the decor view.
   */
  @UiThread
  public QrcodeInviteActivity_ViewBinding(QrcodeInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup throws if its id is missing or the view has the wrong class. The quoted text
   * names the field or method in that error.
   */
  @UiThread
  public QrcodeInviteActivity_ViewBinding(final QrcodeInviteActivity target, View source) {
    this.target = target;

    View view;
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tvBack, "field 'mTvBack'", TextView.class);
    target.mLlBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'mLlBack'", LinearLayout.class);
    target.mTvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'mTvPageTitle'", TextView.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'mRlTitle'", RelativeLayout.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.ivQrCode, "field 'mIvQrCode'", ImageView.class);
    target.mRlQrcode = Utils.findRequiredViewAsType(source, R.id.rlQrcode, "field 'mRlQrcode'", RelativeLayout.class);
    target.mBtSendTo = Utils.findRequiredViewAsType(source, R.id.btSendTo, "field 'mBtSendTo'", Button.class);
    target.mRlBtn = Utils.findRequiredViewAsType(source, R.id.rlBtn, "field 'mRlBtn'", RelativeLayout.class);
    target.mLinearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'mLinearLayout1'", LinearLayout.class);
    // ivBack is looked up only to attach the click handler, so no cast is done and no activity
    // field is set.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewBackIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulling target first makes a second call throw, and removing the listener drops the view's
   * captured reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    QrcodeInviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mLlBack = null;
    target.mTvPageTitle = null;
    target.mRlTitle = null;
    target.mIvQrCode = null;
    target.mRlQrcode = null;
    target.mBtSendTo = null;
    target.mRlBtn = null;
    target.mLinearLayout1 = null;

    viewBackIcon.setOnClickListener(null);
    viewBackIcon = null;
  }
}
