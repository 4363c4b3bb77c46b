/*
 * Binds the share fragment's RecyclerView field from the fragment's inflated view and clears it on
 * unbind. There is no single-argument constructor, so the caller must pass the source view.
 */
package com.velrono.expert.module.share.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrono.expert.R;

public class ShareFragment_ViewBinding implements Unbinder {
	private ShareFragment target;

	@UiThread
	public ShareFragment_ViewBinding(ShareFragment target, View source) {
		this.target = target;

		target.mRvShare = Utils.findRequiredViewAsType(source, R.id.rv_share, "field 'mRvShare'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ShareFragment target = this.target;
		// A second unbind throws instead of quietly repeating.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After this the fragment no longer holds the list view, so code that reads mRvShare must
		// run only while bound.
		target.mRvShare = null;
	}
}
