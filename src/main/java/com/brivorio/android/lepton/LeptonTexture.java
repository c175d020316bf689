/*
 * Describes an image by name, with alpha and ASTC flags, alpha-mask size and mask.
 */
package com.brivorio.android.lepton;

public class LeptonTexture {

	public String imageName;
	public boolean hasAlpha;
	public boolean isASTC;
	public int alphaWidth;
	public int alphaHeight;
	public AlphaBitMap alphaBitmap;
}
