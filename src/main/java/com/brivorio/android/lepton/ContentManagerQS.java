package com.brivorio.android.lepton;

/**
 * Where the app's content is served from. Apps other than the QA build set their own BASE_URL.
 */
public class ContentManagerQS {

	public static String BASE_URL = "https://qa.contenthost.example/QA_APP_ID";
}
