package com.sellevo.dr.rmtj.util;

import android.view.ViewGroup;

final class FloatRect {
	float x;
	float y;
	float width;
	float height;

	FloatRect() {
	}

	FloatRect(float width, float height) {
		this.width = width;
		this.height = height;
	}

	// Origin from the margins, size from the layout params.
	FloatRect(float x, float y, ViewGroup.LayoutParams params) {
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are copied as they are, not as real sizes.
		this(params.width, params.height);
		this.x = x;
		this.y = y;
	}
}
