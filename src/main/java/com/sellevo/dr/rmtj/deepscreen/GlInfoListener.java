package com.sellevo.dr.rmtj.deepscreen;

public interface GlInfoListener {
	void onGlInfo(String info);
}
