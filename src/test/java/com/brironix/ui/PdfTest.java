/*
 * Drives the PDF buttons of the article page by calling the WebView client with the button URLs
 * the page would load. It then checks the script calls sent back, the file under the application
 * directory and the row in downloaded_articles. status() reads that row as its journal id and
 * status joined by a space, or null when there is no row. The second test covers reading with and
 * without the file, and the switch back after a delete broadcast.
 */
package com.brironix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.FileUtils;

/** Download the PDF, then read it. */
public class PdfTest extends ArticleTestBase
{
	private static String status(String pDoi)
	{
		// Reads straight from the app's database, so it sees what the download code stored, not
		// what the page shows.
		Cursor cursor = SpringerDALAdapter.getDatabase().rawQuery("SELECT journal_id, status FROM downloaded_articles WHERE doi = ?", new String[] { pDoi });
		String status = cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getString(1) : null;
		cursor.close();
		return status;
	}

	@Test
	public void downloadsPdfOrFallsBackOnFailure() throws Exception
	{
		open(article("10.5555/art.1", "abstract"));
		// A true return means the client handled the click instead of letting the WebView
		// navigate.
		assertTrue(webViewClient().shouldOverrideUrlLoading(webView(), "file:///android_asset/phone/downloadBtnClicked"));
		assertTrue(loaded().contains("javascript:show_in_progress()"));
		// The download finishes off the main thread, so the test waits until the last script call
		// switches the button to read.
		waitFor(() -> lastLoaded().equals("javascript:show_read_pdf()"));
		// The saved PDF must match the served file byte for byte. The slash in the DOI puts it
		// under a "10.5555" sub-directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/content/pdf/10.5555/art.1.pdf").toPath()),
				Files.readAllBytes(new File(FileUtils.getApplicationDir(), "10.5555/art.1.pdf").toPath()));
		assertEquals("100 VIEW_ARTICLE", status("10.5555/art.1"));

		open(article("10.5555/art.2", "abstract"));
		webViewClient().shouldOverrideUrlLoading(webView(), "file:///android_asset/phone/downloadBtnClicked");
		// For art.2 the download fails. The button returns to download, the row keeps DOWNLOAD,
		// and no file is left behind.
		waitFor(() -> lastLoaded().equals("javascript:show_download_pdf()"));
		assertEquals("100 DOWNLOAD", status("10.5555/art.2"));
		assertFalse(new File(FileUtils.getApplicationDir(), "10.5555/art.2.pdf").exists());
	}

	@Test
	public void readsDownloadedPdfAndSwitchesBackWhenDeleted() throws Exception
	{
		ArticleMetadataBean bean = article("10.5555/read.1", "abstract");
		bean.setArticleStatus(ArticleStatus.VIEW_ARTICLE);
		open(bean);
		assertTrue(webViewClient().shouldOverrideUrlLoading(webView(), "file:///android_asset/phone/readArticleClicked"));
		// With no file, the FileNotFoundException message "File not found: read.1.pdf" shows as a
		// toast and no activity starts.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("read.1.pdf"));
		assertNull(shadowOf(activity()).getNextStartedActivity());

		File pdf = new File(FileUtils.getApplicationDir(), "10.5555/read.1.pdf");
		pdf.getParentFile().mkdirs();
		// Four bytes are enough, because only the file's existence is checked before the viewer
		// intent is built.
		Files.write(pdf.toPath(), new byte[] { '%', 'P', 'D', 'F' });
		webViewClient().shouldOverrideUrlLoading(webView(), "file:///android_asset/phone/readArticleClicked");
		Intent intent = shadowOf(activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " application/pdf " + Uri.fromFile(pdf), intent.getAction() + " " + intent.getType() + " " + intent.getData());

		// The delete notifier carries the DOI. The screen showing that DOI goes back to the
		// download button.
		LocalBroadcastManager.getInstance(activity()).sendBroadcast(new Intent("com.brironix.pdf_delete_notifier").putExtra("doi", "10.5555/read.1"));
		idle();
		assertEquals("javascript:show_download_pdf()", lastLoaded());
	}
}
