package com.sellevo.dr.rmtj.deepscreen;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class GlInfoView extends GLSurfaceView {
	private GlInfoRenderer renderer;

	private GlInfoView(Context context) {
		super(context);
	}

	public GlInfoView(Context context, GlInfoListener listener) {
		super(context);
		this.renderer = new GlInfoRenderer(listener);
		this.setRenderer(this.renderer);
	}
}
