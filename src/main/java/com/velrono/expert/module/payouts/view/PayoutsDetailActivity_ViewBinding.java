/*
 * Binds the payouts detail screen's views into the activity's fields, sends taps on the back image
 * and the commit button to the activity's onClick, and undoes all of this in unbind. The
 * constructor looks up each view by id in the source view and assigns it to the matching field. It
 * fails at once if an id is absent or the view has the wrong type. The two clickable views are
 * also kept in this object, so unbind can detach their listeners after the activity's fields are
 * nulled. Call unbind at most once after construction.
 */
package com.velrono.expert.module.payouts.view;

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

public class PayoutsDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null in unbind to mark the bindings as cleared; a non-null value means the fields are
	 * still bound.
	 */
	private PayoutsDetailActivity target;

	/**
	 * Kept here, apart from the activity's field, so unbind can still reach the view to remove its
	 * listener.
	 */
	private View viewIvBackPayoutsdetail;

	private View viewBtnCommit;

	@UiThread
	public PayoutsDetailActivity_ViewBinding(PayoutsDetailActivity target) {
		// The window's decor view is used as the lookup root, so every id in the activity's
		// content can be found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PayoutsDetailActivity_ViewBinding(final PayoutsDetailActivity target,
			View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is missing or the view is not of the given
		// class; the quoted text names the field in that error message.
		target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
		target.mRvLimit = Utils.findRequiredViewAsType(source, R.id.rv_limit, "field 'mRvLimit'", RecyclerView.class);
		target.mTvPhoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_title, "field 'mTvPhoneTitle'", TextView.class);
		target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
		target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", LinearLayout.class);
		target.mTvAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_account_title, "field 'mTvAccountTitle'", TextView.class);
		target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
		target.mLlAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'mLlAccount'", LinearLayout.class);
		target.mTvNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_name_title, "field 'mTvNameTitle'", TextView.class);
		target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
		target.mLlName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mLlName'", LinearLayout.class);
		target.mRlPayoutsdetailHead = Utils.findRequiredViewAsType(source, R.id.rl_payoutsdetail_head, "field 'mRlPayoutsdetailHead'", RelativeLayout.class);
		target.mTvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'mTvHeadTitle'", TextView.class);
		// The view is fetched untyped first, so the same reference can be cast into the field and
		// also given a click listener.
		view = Utils.findRequiredView(source, R.id.iv_back_payoutsdetail, "field 'mIvBackPayoutsdetail' and method 'onClick'");
		target.mIvBackPayoutsdetail = Utils.castView(view, R.id.iv_back_payoutsdetail, "field 'mIvBackPayoutsdetail'", ImageView.class);
		viewIvBackPayoutsdetail = view;
		// Butterknife's DebouncingOnClickListener suppresses rapid repeat clicks, so a quick
		// double tap does not call onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Both clickable views share the activity's single onClick, which must tell them
				// apart by the view it receives.
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
		target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
		viewBtnCommit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		PayoutsDetailActivity target = this.target;
		// A second unbind throws instead of quietly repeating the cleanup.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields stops the activity from holding the views once it is unbound.
		target.mTvHint = null;
		target.mRvLimit = null;
		target.mTvPhoneTitle = null;
		target.mEtPhone = null;
		target.mLlPhone = null;
		target.mTvAccountTitle = null;
		target.mEtAccount = null;
		target.mLlAccount = null;
		target.mTvNameTitle = null;
		target.mEtName = null;
		target.mLlName = null;
		target.mRlPayoutsdetailHead = null;
		target.mTvHeadTitle = null;
		target.mIvBackPayoutsdetail = null;
		target.mBtnCommit = null;
		target.mTvBalance = null;

		// The listeners are removed through the saved views because the activity's own fields were
		// nulled just above.
		viewIvBackPayoutsdetail.setOnClickListener(null);
		viewIvBackPayoutsdetail = null;
		viewBtnCommit.setOnClickListener(null);
		viewBtnCommit = null;
	}
}
