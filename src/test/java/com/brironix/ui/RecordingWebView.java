/*
 * Shadows WebView so that each URL given to loadUrl and each HTML string given to
 * loadDataWithBaseURL is appended to one list, in call order, before the normal shadow behaviour
 * runs.
 */
package com.brironix.ui;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import android.webkit.WebView;

/**
 * Robolectric's WebView, keeping every page and javascript: URL loaded, in order.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView
{
	final List<String> mLoaded = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url)
	{
		mLoaded.add(url);
		super.loadUrl(url);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
	{
		// Only the HTML is kept here. Tests read the base URL from the shadow's last load.
		mLoaded.add(data);
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
}
