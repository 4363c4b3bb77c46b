package com.sellevo.dr.rmtj.deepscreen;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlInfoRenderer implements GLSurfaceView.Renderer {
	private GlInfoListener listener;
	private StringBuffer glInfoBuffer;

	public GlInfoRenderer(GlInfoListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.glInfoBuffer = new StringBuffer();
		this.glInfoBuffer.append(gl.glGetString(GL10.GL_RENDERER));
		this.listener.onGlInfo(this.glInfoBuffer.toString());
	}
}
