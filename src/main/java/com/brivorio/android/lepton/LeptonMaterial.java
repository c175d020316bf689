/*
 * Pairs a texture with a swaps flag and per-axis UV wrapping flags.
 */
package com.brivorio.android.lepton;

public class LeptonMaterial {

	public LeptonTexture texture;
	public boolean hasSwaps;
	public boolean wrapU;
	public boolean wrapV;
}
