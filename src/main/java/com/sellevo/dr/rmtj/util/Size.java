package com.sellevo.dr.rmtj.util;

/**
 * Immutable pair of integer width and height.
 */
final class Size {
	final int width;
	final int height;

	Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
