/*
 * Configures the inherited Lepton settings for this app, hides the title bar and picks the content
 * server URL, all before super.onCreate reads them, then switches the window to fullscreen.
 */
package com.brivorio.android.lepton.netapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brivorio.android.lepton.ContentManagerQS;
import com.brivorio.android.lepton.Lepton;

public class NetApp extends Lepton {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.APP_NAME = "NetApp";
		// Resolves to "com.brivorio.android.lepton.netapp.fileprovider".
		super.FILE_PROVIDER = BuildConfig.APPLICATION_ID + ".fileprovider";
		super.INSTART_ENABLED = true;
		super.ARCORE_ENABLED = true;
		// APP_NAME is "NetApp" here, so this is true.
		super.ACTUAL_MD5 = !super.APP_NAME.equals("LeptonQA");

		super.PHONE_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Portrait was just assigned, so this branch is skipped and LANDSCAPE_ONLY keeps its
		// inherited value.
		if (super.PHONE_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			super.LANDSCAPE_ONLY = true;
		}
		super.TABLET_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (super.TABLET_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			super.PORTRAIT_ONLY = true;
		}

		// Android requires this before any content is added, so it precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// QA builds keep the default content server
		if (!super.APP_NAME.equals("LeptonQA")) {
			// Always taken for "NetApp".
			ContentManagerQS.BASE_URL = "https://apps.contenthost.example/YOUR_APP_ID";
		}

		super.onCreate(savedInstanceState);

		// hide android status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
}
