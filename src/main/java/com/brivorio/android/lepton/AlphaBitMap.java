package com.brivorio.android.lepton;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.BitSet;

/**
 * One bit a texel, set where the pixel is not fully opaque.
 */
public class AlphaBitMap {

	private int width;
	private BitSet bits;

	public AlphaBitMap(Bitmap bitmap) {
		width = bitmap.getWidth();
		bits = new BitSet(width * bitmap.getHeight());
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < width; x++) {
				if (Color.alpha(bitmap.getPixel(x, y)) < 255) bits.set(y * width + x);
			}
		}
	}

	public boolean getBit(int x, int y) {
		return bits.get(y * width + x);
	}
}
