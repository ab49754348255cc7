/*
 * Shared Robolectric setup for the article screen tests. One ContentServer per test class serves
 * files from stubs/data, and the JVM-wide http proxy properties route the app's HTTP requests to
 * it. Each open() builds and sets up a fresh ArticalDetailActivity and puts its controller first,
 * so activity(), fragment(), webView() and loaded() always refer to the newest screen. After each
 * test every controller is paused, stopped and destroyed. idle() and waitFor() drive the main
 * looper so posted and background results reach the UI.
 */
package com.brironix.ui;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.brironix.JZUSA.R;

import springer.journal.beans.ArticleMetadataBean;
import stubs.ContentServer;

/**
 * Opens ArticalDetailActivity as the host does, with the app's requests going through the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public abstract class ArticleTestBase
{
	protected static ContentServer sServer = null;
	private final List<ActivityController<ArticalDetailActivity>> mControllers = new ArrayList<ActivityController<ArticalDetailActivity>>();

	@BeforeClass
	public static void startServer() throws IOException
	{
		sServer = new ContentServer(new File("stubs/data"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port is read back from the server, so the proxy follows whichever port it bound.
		System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
	}

	@AfterClass
	public static void stopServer()
	{
		sServer.stop();
	}

	@After
	public void destroyActivities()
	{
		// Every screen opened during the test is torn down, not only the newest one.
		for (ActivityController<ArticalDetailActivity> controller : mControllers)
			controller.pause().stop().destroy();
	}

	protected static ArticleMetadataBean article(String pDoi, String pAbstract)
	{
		return new ArticleMetadataBean(pDoi, "Laminar flow in a bent pipe", "Ann Lee, Bo Chen", "14", "3", "201", "2013-03-01", pAbstract);
	}

	protected ArticalDetailActivity open(ArticleMetadataBean pBean)
	{
		// Inserting at index 0 keeps the newest activity first. The bean travels under the "data"
		// extra, where the screen reads its article.
		mControllers.add(0, Robolectric.buildActivity(ArticalDetailActivity.class, new Intent().putExtra("data", pBean)).setup());
		return activity();
	}

	protected ArticalDetailActivity activity()
	{
		return mControllers.get(0).get();
	}

	protected ArticalDetailFragment fragment()
	{
		// Returns null while the container holds no fragment, and the cast fails if the container
		// holds another type.
		return (ArticalDetailFragment) activity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	protected WebView webView()
	{
		return activity().findViewById(R.id.webView);
	}

	protected WebViewClient webViewClient()
	{
		return shadowOf(webView()).getWebViewClient();
	}

	/** Every page and javascript: URL the open screen's WebView loaded, in order. */
	protected List<String> loaded()
	{
		// Reads the list kept by the RecordingWebView shadow that @Config installs for WebView.
		return ((RecordingWebView) Shadow.extract(webView())).mLoaded;
	}

	protected String lastLoaded()
	{
		// Throws IndexOutOfBoundsException if nothing has been loaded yet.
		return loaded().get(loaded().size() - 1);
	}

	/** Clicks an item of the open list dialog ("list_dialog"), as a user would. */
	protected ListView clickListItem(int pPosition)
	{
		// The first idle lets the dialog fragment commit so findFragmentByTag can see it. The
		// second idle runs whatever the click posts.
		idle();
		DialogFragment dialog = (DialogFragment) activity().getSupportFragmentManager().findFragmentByTag("list_dialog");
		// The list is taken as the first child of the dialog's custom view container.
		ListView listView = (ListView) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
		// No row view is passed, and the position doubles as the row id.
		listView.performItemClick(null, pPosition, pPosition);
		idle();
		return listView;
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	protected static void waitFor(Callable<Boolean> pCondition) throws Exception
	{
		// Gives up after 10 seconds and polls every 10 ms. The condition is checked after each
		// idle, so results posted from other threads are seen once the looper runs them.
		long end = System.currentTimeMillis() + 10000;
		for (idle(); !pCondition.call(); idle())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
