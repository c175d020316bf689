package com.brivorio.android.lepton;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The engine's base activity. An app sets the settings below before it calls onCreate.
 */
public class Lepton extends Activity {

	public String APP_NAME;
	public String FILE_PROVIDER;
	public boolean INSTART_ENABLED;
	public boolean ARCORE_ENABLED;
	public boolean ACTUAL_MD5;
	public boolean LANDSCAPE_ONLY;
	public boolean PORTRAIT_ONLY;
	public int PHONE_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	public int TABLET_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public static LeptonModel MODEL = new LeptonModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tablet is a device whose smallest screen width is at least 600dp
		if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
			setRequestedOrientation(TABLET_ORIENTATION);
		}
		else {
			setRequestedOrientation(PHONE_ORIENTATION);
		}
	}
}
