/*
 * Checks the HTML page the article screen builds for each article status and screen size. It looks
 * at the base asset folder, the formatted date line, the onload script chosen by status,
 * spacedivLarge, the viewport line, the loaders shown before references arrive, and the analytics
 * log lines. Each case either opens a new activity or refreshes the current fragment, then reads
 * the captured HTML.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;

/** Open an article, with its status and screen-size branches. */
public class ArticleScreenTest extends ArticleTestBase
{
	@Test
	public void opensArticleForEachStatusAndScreenSize() throws Exception
	{
		open(article("10.5555/open.1", "<p>Secondary flow in curved pipes.</p>"));
		String page = loaded().get(0);
		// Default qualifiers give a phone-sized screen, so the phone asset folder is the base URL
		// and no viewport line is written.
		assertEquals("file:///android_asset/phone/", shadowOf(webView()).getLastLoadDataWithBaseURL().baseUrl);
		// The bean's "2013-03-01" reaches the page as "March 2013", followed by its volume, issue
		// and first page.
		assertTrue(page.contains("March 2013, Volume 14, Issue 3, pp 201"));
		assertTrue(page.contains("Laminar flow in a bent pipe") && page.contains("Ann Lee, Bo Chen"));
		assertTrue(page.contains("<p>Secondary flow in curved pipes.</p>") && !page.contains("spacedivLarge"));
		assertTrue(page.contains("onload=\"show_download_pdf()\""));
		assertTrue(page.contains("Videos (0)") && page.contains("video_loader"));
		assertTrue(page.contains("References (0)") && page.contains("reference_loader"));
		assertFalse(page.contains("viewport"));
		assertTrue(ShadowLog.getLogsForTag("GA_EventPoster").get(0).msg.contains("10.5555/open.1"));
		assertTrue(ShadowLog.getLogsForTag("FlurryEventPoster").get(0).msg.contains("10.5555/open.1"));

		ArticleMetadataBean other = new ArticleMetadataBean("10.5555/open.2", "Vortex shedding", "Cy Park", "15", "1", "7", "2014-11-20", null);
		other.setArticleStatus(ArticleStatus.DOWNLOADING);
		// refreshArticle reloads the same WebView without a new activity. The page is therefore
		// read from the shadow's last load, since loaded().get(0) still holds the first page.
		fragment().refreshArticle(other);
		page = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("November 2014, Volume 15, Issue 1, pp 7") && page.contains("Vortex shedding"));
		// spacedivLarge appears with the downloading status even on a phone.
		assertTrue(page.contains("onload=\"show_in_progress()\"") && page.contains("spacedivLarge"));

		ArticleMetadataBean read = article("10.5555/open.3", "");
		read.setArticleStatus(ArticleStatus.VIEW_ARTICLE);
		// "+large" makes isTablet true but isXLargeTablet false. The read status then gives
		// show_read_pdf, and the viewport line appears.
		RuntimeEnvironment.setQualifiers("+large");
		open(read);
		assertEquals("file:///android_asset/large_tablet/", shadowOf(webView()).getLastLoadDataWithBaseURL().baseUrl);
		page = loaded().get(0);
		assertTrue(page.contains("onload=\"show_read_pdf()\"") && page.contains("spacedivLarge") && page.contains("viewport"));

		RuntimeEnvironment.setQualifiers("+xlarge");
		open(article("10.5555/open.4", "text"));
		assertEquals("file:///android_asset/xlarge_tablet/", shadowOf(webView()).getLastLoadDataWithBaseURL().baseUrl);
		// On xlarge the viewport line is absent again, so it belongs to the large bucket alone.
		assertFalse(loaded().get(0).contains("viewport"));
	}
}
