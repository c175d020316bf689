/*
 * Launches whatever activity the app's launch intent names, through Robolectric, and casts it to
 * NetApp. It then checks the window flags, the orientation requested for a phone-sized and a
 * tablet-sized screen, and the settings the app assigns.
 */
package com.brivorio.android.lepton.netapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import com.brivorio.android.lepton.ContentManagerQS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NetAppTest {

	private NetApp launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launch intent, and the cast to NetApp fails if that
		// activity is a different class.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start and resume, so onCreate has already chosen the orientation.
		return (NetApp) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void startsFullscreenInPortraitOnAPhone() throws Exception {
		NetApp app = launch();
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The default configuration is below 600dp smallest width, so the phone orientation
		// applies.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		// BASE_URL is static, so this expects the app to have overwritten the QA default.
		assertEquals("https://apps.contenthost.example/YOUR_APP_ID", ContentManagerQS.BASE_URL);
		assertEquals("com.brivorio.android.lepton.netapp.fileprovider", app.FILE_PROVIDER);
		assertTrue(app.ACTUAL_MD5);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void startsInLandscapeOnATablet() throws Exception {
		// The sw600dp qualifier meets Lepton's 600dp threshold, so TABLET_ORIENTATION is
		// requested.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
	}
}
