/*
 * Float pair whose scaleX and scaleY multiply x or y by a given size.
 */
package com.norterix.Ebox.widget;

class Vector2 {
	public float x;
	public float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float scaleX(float w) {
		return x * w;
	}

	public float scaleY(float h) {
		return y * h;
	}
}
