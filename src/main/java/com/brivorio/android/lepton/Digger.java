/*
 * Process-wide static flag and two lists, one of object ids and one of image names, shared by all
 * callers.
 */
package com.brivorio.android.lepton;

import java.util.Vector;

public class Digger {

	public static boolean HAS_DIGGER = false;
	public static Vector<String> diggerPlanes = new Vector<String>(); // Object ids
	public static Vector<String> diggerImages = new Vector<String>(); // Image names
}
