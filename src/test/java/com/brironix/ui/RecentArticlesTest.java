/*
 * Checks that a finished page load puts the article's DOI at the front of the recent list. Reading
 * a DOI again moves it up instead of adding it twice. A local broadcast receiver counts update
 * notices, so each read() can wait until the list has been written.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import springer.journal.utils.RecentArticleListManager;

/** A loaded article goes to the front of the recently read list. */
public class RecentArticlesTest extends ArticleTestBase
{
	private int mNotified = 0;

	private void read(String pDoi) throws Exception
	{
		open(article(pDoi, "abstract"));
		// The count is taken before onPageFinished fires, so the wait needs exactly one new notice
		// from this read.
		int notified = mNotified;
		webViewClient().onPageFinished(webView(), "file:///android_asset/phone/");
		waitFor(() -> mNotified == notified + 1);
	}

	@Test
	public void loadedArticleGoesToTheFrontOfTheRecentList() throws Exception
	{
		BroadcastReceiver receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				mNotified++;
			}
		};
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, new IntentFilter("com.brironix.recent_article_update_notifier"));
		read("10.5555/recent.1");
		read("10.5555/recent.2");
		assertEquals(Arrays.asList("10.5555/recent.2", "10.5555/recent.1"), RecentArticleListManager.getInstance().getDoiList(activity()));
		// Reading recent.1, recent.2 and recent.1 gives [recent.1, recent.2], with two entries
		// rather than three.
		read("10.5555/recent.1");
		assertEquals(Arrays.asList("10.5555/recent.1", "10.5555/recent.2"), RecentArticleListManager.getInstance().getDoiList(activity()));
		LocalBroadcastManager.getInstance(activity()).unregisterReceiver(receiver);
	}
}
