/*
 * Drives the share button and its list dialog. The first test covers three cases. An installed
 * target gets a SEND intent pinned to its package. A target that isn't installed gets a dialog
 * whose confirm opens a store link. The mail entry builds a subject and body and writes analytics
 * log lines. The second test covers the daily cap on distinct articles shared by mail, and how the
 * cap resets once the saved date is cleared.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;

import com.brironix.JZUSA.R;

/** Share an article, with the daily limit on new articles. */
public class ShareTest extends ArticleTestBase
{
	private ListAdapter mItems = null;

	private Intent share(int pPosition)
	{
		// Clicks share, picks a row from the list dialog, then pops the next started activity,
		// which is null when nothing started.
		activity().findViewById(R.id.btn_share).performClick();
		mItems = clickListItem(pPosition).getAdapter();
		return shadowOf(activity()).getNextStartedActivity();
	}

	private Intent mail(String pDoi)
	{
		fragment().refreshArticle(article(pDoi, "abstract"));
		return share(3);
	}

	@Test
	public void sharesToAnInstalledAppOffersGooglePlayOtherwiseAndMails()
	{
		open(article("10.5555/share.1", "abstract"));
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "ShareActivity";
		// Registering one resolver for a text/plain SEND intent is what makes this package count
		// as installed for the first list entry.
		shadowOf(activity().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		Intent sent = share(0);
		assertEquals("Facebook Twitter LinkedIn Email", mItems.getItem(0) + " " + mItems.getItem(1) + " " + mItems.getItem(2) + " " + mItems.getItem(3));
		assertEquals(Intent.ACTION_SEND + " text/plain com.facebook.katana", sent.getAction() + " " + sent.getType() + " " + sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Laminar flow in a bent pipe") && sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://dx.doi.org/10.5555/share.1"));

		// No resolver matches the second entry's key, so nothing starts and the not-installed
		// dialog appears instead.
		assertNull(share(1));
		AlertDialog notInstalled = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The Twitter app is not installed on this device.", shadowOf(notInstalled).getMessage().toString());
		notInstalled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.twitter.android", shadowOf(activity()).getNextStartedActivity().getDataString());

		// The chooser wraps the mail, so the real intent is read from EXTRA_INTENT.
		Intent mail = share(3).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Laminar flow in a bent pipe", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body joins the journal name, volume, issue, first page, authors and DOI.
		assertEquals("Journal Reader,Volume 14, Issue 3, pages 201\nAnn Lee, Bo Chen\ndoi:10.5555/share.1", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(ShadowLog.getLogsForTag("GA_EventPoster").get(ShadowLog.getLogsForTag("GA_EventPoster").size() - 1).msg.startsWith("Article shared: 10.5555/share.1"));
		assertTrue(ShadowLog.getLogsForTag("FlurryEventPoster").get(ShadowLog.getLogsForTag("FlurryEventPoster").size() - 1).msg.startsWith("Article shared: 10.5555/share.1"));
	}

	@Test
	public void limitsNewArticlesPerDayAndRestartsOnTheNextDay()
	{
		open(article("10.5555/day.0", "abstract"));
		// Eleven distinct DOIs, day.0 to day.10, are allowed, and the twelfth is refused with the
		// limit message. day.3 is already counted, so sharing it again still goes through.
		for (int i = 0; i <= 10; i++)
			assertNotNull(mail("10.5555/day." + i));
		assertNull(mail("10.5555/day.11"));
		assertEquals(activity().getString(R.string.msg_article_limit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotNull(mail("10.5555/day.3"));

		// Setting the saved date to 0 makes the next open start a new day, so both the next share
		// and a fresh DOI are allowed.
		activity().getSharedPreferences("date_prefrences", 0).edit().putLong("date_prefrences", 0).commit();
		open(article("10.5555/next.1", "abstract"));
		assertNotNull(share(3));
		assertNotNull(mail("10.5555/next.2"));
	}
}
