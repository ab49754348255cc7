/*
 * Checks how the article screen fills its videos and references sections from the content server.
 * It fetches once per DOI, caches the result and writes it into the first page on later opens.
 * Quotes are escaped inside the javascript: calls, and reference links open outside the app. The
 * server's request counter tells cached results apart from new fetches. The second test checks
 * that an unknown DOI or bad data still reloads the page with zero counts and no loaders.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import springer.journal.beans.VideoInfo;
import springer.journal.utils.ArticlesPagingDataManager;

/** References and videos from the content server, cached; CrossRef links. */
public class ReferencesTest extends ArticleTestBase
{
	@Test
	public void fillsReferencesAndVideosOnceThenOpensCrossRef() throws Exception
	{
		int requests = sServer.getRequestCount();
		open(article("10.5555/art.1", "abstract"));
		// Videos are set just before references, so once the reference call is last, the videos
		// call is the one before it.
		waitFor(() -> lastLoaded().startsWith("javascript:setCollapsibleContent('reference_div'"));
		assertTrue(loaded().contains("javascript:hideCollasibleDivLoaders('video_loader','reference_loader')"));
		String videos = loaded().get(loaded().size() - 2);
		assertTrue(videos.startsWith("javascript:setCollapsibleContent('video_div'") && videos.endsWith("'Videos (2)')"));
		// A single quote is written as \' so it survives inside the quoted JavaScript argument.
		assertTrue(videos.contains("href=\"MediaObjects/flow1.mp4\">flow1.mp4</a>") && videos.contains("Flow behind the step\\'s edge"));
		String references = lastLoaded();
		assertTrue(references.endsWith("'References (2)')") && references.contains("Laminar flow in pipes") && references.contains("O\\'Brien A (2008) Turbulence"));
		// split with limit -1 keeps a trailing empty piece, so the piece count minus one is the
		// number of occurrences. Here that is one CrossRef link across the two references.
		assertEquals(1, references.split("CrossRef</a>", -1).length - 1);
		assertTrue(references.contains("<a href=\"http://dx.doi.org/10.5555/ref.1\">"));
		List<VideoInfo> videoList = ArticlesPagingDataManager.getInstance().getRefrencesForDoi("10.5555/art.1").getReferencesBean().getVideoList();
		// Each video also carries the article's DOI, volume and issue, taken from the bean ("14"
		// and "3").
		assertEquals("10.5555/art.1 14 3", videoList.get(1).getVideoDoi() + " " + videoList.get(1).getVideoVolume() + " " + videoList.get(1).getVideoIssue());
		assertEquals(requests + 1, sServer.getRequestCount());

		// A second open of the same DOI comes from the cache. Both counts are already in the first
		// page, no loaders are shown, and the request count doesn't change.
		open(article("10.5555/art.1", "abstract"));
		assertTrue(loaded().get(0).contains("Videos (2)") && loaded().get(0).contains("References (2)") && !loaded().get(0).contains("_loader"));
		assertEquals(requests + 1, sServer.getRequestCount());

		// Paging on before art.2's references arrive: they must not land on art.1
		fragment().refreshArticle(article("10.5555/art.2", "abstract"));
		fragment().refreshArticle(article("10.5555/art.1", "abstract"));
		// SERIAL_EXECUTOR runs tasks one after another in order, so once this empty task has run,
		// every fetch queued before it has finished.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get(10, TimeUnit.SECONDS);
		idle();
		assertTrue(lastLoaded().contains("References (2)"));

		assertTrue(webViewClient().shouldOverrideUrlLoading(webView(), "http://dx.doi.org/10.5555/ref.1"));
		Intent intent = shadowOf(activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://dx.doi.org/10.5555/ref.1", intent.getAction() + " " + intent.getDataString());
	}

	@Test
	public void reloadsWithoutLoadersOnHttpErrorOrBadXml() throws Exception
	{
		for (String doi : new String[] { "10.5555/unknown", "10.5555/bad" })
		{
			open(article(doi, "abstract"));
			assertTrue(loaded().get(0).contains("video_loader"));
			// Two loads mean the first page plus one reload after the failed fetch, with no
			// javascript: calls in between.
			waitFor(() -> loaded().size() == 2);
			assertFalse(lastLoaded().contains("video_loader") || lastLoaded().contains("reference_loader"));
			assertTrue(lastLoaded().contains("Videos (0)") && lastLoaded().contains("References (0)"));
		}
		// Sends a download status broadcast to the open screen and runs the looper. The test only
		// needs this not to throw.
		LocalBroadcastManager.getInstance(activity()).sendBroadcast(new Intent("com.brironix.fileDownloader").putExtra("download_status", 106).putExtra("file_name", "flow1.mp4"));
		idle();
	}
}
