/*
 * Builds a one-bit-per-pixel mask from an Android bitmap: rows are read one at a time with
 * getPixels, and bit y*width+x is set wherever alpha is below 255. getBit reads back that same
 * index.
 */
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
		int height = bitmap.getHeight();
		int row[] = new int[width];
		bits = new BitSet(width * height);
		for (int y = 0; y < height; y++) {
			bitmap.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				if (Color.alpha(row[x]) < 255) bits.set(y * width + x);
			}
		}
	}

	public boolean getBit(int x, int y) {
		return bits.get(y * width + x);
	}
}
