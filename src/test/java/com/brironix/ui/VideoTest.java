/*
 * Exercises an article's video links end to end: a tap on a video link goes through the web view
 * client, a list dialog offers Download then Stream, and DownloadService is run by hand under
 * Robolectric. The tests then check the video's status, the stored file, its database row and the
 * intents the activity starts. openVideo must run first, because the other helpers read the
 * references it waits for and act on the activity that ArticleTestBase provides.
 */
package com.brironix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.download.DownloadService;

import springer.journal.beans.VideoInfo;
import springer.journal.beans.VideoInfo.VideoStatus;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ArticlesPagingDataManager;
import springer.journal.utils.FileUtils;

/** A video link offers Download / Stream; a downloaded video plays. */
public class VideoTest extends ArticleTestBase
{
	/**
	 * Opens the article and returns its video at pIndex after the link has been tapped. Index 0
	 * (flow1.mp4) downloads fine; index 1 ends without a file.
	 */
	private VideoInfo openVideo(int pIndex) throws Exception
	{
		open(article("10.5555/art.1", "abstract"));
		// References load asynchronously and the lookup gives null until then, so without this
		// wait the next line would throw NullPointerException.
		waitFor(() -> ArticlesPagingDataManager.getInstance().getRefrencesForDoi("10.5555/art.1") != null);
		VideoInfo video = ArticlesPagingDataManager.getInstance().getRefrencesForDoi("10.5555/art.1").getReferencesBean().getVideoList().get(pIndex);
		clickVideo(video);
		return video;
	}

	private void clickVideo(VideoInfo pVideo)
	{
		// A true result means the app handled the link itself instead of letting the web view load
		// it. The URL is the asset base plus the video's file reference.
		assertTrue(webViewClient().shouldOverrideUrlLoading(webView(), "file:///android_asset/phone/" + pVideo.getVideoFileRef()));
	}

	private DialogFragment popup()
	{
		// Idling lets pending fragment transactions commit, so the lookup sees the popup while it
		// is open and null once it has been dismissed.
		idle();
		return (DialogFragment) activity().getSupportFragmentManager().findFragmentByTag("download_popup");
	}

	/**
	 * Chooses the first list item, which must be Download, and expects the progress popup. It then
	 * takes the service intent the activity asked for and runs DownloadService with that intent,
	 * because Robolectric never starts services on its own.
	 */
	private Intent startDownload() throws Exception
	{
		assertEquals("Download", clickListItem(0).getAdapter().getItem(0));
		assertNotNull(popup());
		Intent intent = shadowOf(activity()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		return intent;
	}

	@Test
	public void downloadsVideoThenPlaysIt() throws Exception
	{
		VideoInfo video = openVideo(0);
		startDownload();
		// Status becomes DOWNLOADING as soon as the download starts. The popup closing afterwards
		// marks the end of the download.
		assertEquals(VideoStatus.DOWNLOADING, video.getVideoStatus());
		waitFor(() -> popup() == null);
		assertEquals(VideoStatus.VIEW_VIDEO, video.getVideoStatus());
		File file = new File(FileUtils.getVideoStorageDir(), "flow1.mp4");
		// The stored copy must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/content/esm/art:10.5555/art.1/file/MediaObjects/flow1.mp4").toPath()), Files.readAllBytes(file.toPath()));
		Intent play = shadowOf(activity()).getNextStartedActivity();
		// Action, MIME type and data are joined into one string so that a single assertion shows
		// all three.
		assertEquals(Intent.ACTION_VIEW + " video/* " + Uri.fromFile(file), play.getAction() + " " + play.getType() + " " + play.getData());
		Cursor cursor = SpringerDALAdapter.getDatabase().rawQuery("SELECT journal_id, status, doi FROM downloaded_videos WHERE video_name = ?", new String[] { "flow1.mp4" });
		assertTrue(cursor.moveToFirst());
		// The row records journal id 100 and, as asserted here, still holds DOWNLOADING after the
		// file is complete.
		assertEquals("100 DOWNLOADING 10.5555/art.1", cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
		cursor.close();

		// A video that is already downloaded plays straight away, without the Download/Stream
		// list.
		clickVideo(video);
		assertEquals(Uri.fromFile(file), shadowOf(activity()).getNextStartedActivity().getData());

		// A delete notice naming the file sets the video back to DOWNLOAD once idle() has
		// delivered it.
		LocalBroadcastManager.getInstance(activity()).sendBroadcast(new Intent("com.brironix.video_delete_notifier").putExtra("video_name", "flow1.mp4"));
		idle();
		assertEquals(VideoStatus.DOWNLOAD, video.getVideoStatus());
	}

	@Test
	public void cancelOrFailureMakesVideoDownloadableAgainAndStreamPlaysItsUrl() throws Exception
	{
		VideoInfo missing = openVideo(1);
		startDownload();
		waitFor(() -> popup() == null);
		// A failed download leaves the video downloadable again and stores no file.
		assertEquals(VideoStatus.DOWNLOAD, missing.getVideoStatus());
		assertFalse(new File(FileUtils.getVideoStorageDir(), "flow2.mp4").exists());

		VideoInfo video = ArticlesPagingDataManager.getInstance().getRefrencesForDoi("10.5555/art.1").getReferencesBean().getVideoList().get(0);
		clickVideo(video);
		assertEquals("Download", clickListItem(0).getAdapter().getItem(0));
		// The service is requested but not run here, so nothing downloads while the test drives
		// the popup.
		Intent intent = shadowOf(activity()).getNextStartedService();
		// Posts a download_status update for flow1.mp4 and lets idle() deliver it before the
		// popup's dialog is read.
		LocalBroadcastManager.getInstance(activity()).sendBroadcast(new Intent("com.brironix.fileDownloader").putExtra("download_status", 105).putExtra("file_name", "flow1.mp4"));
		idle();
		((AlertDialog) popup().getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button cancels the download by stopping DownloadService.
		assertEquals(DownloadService.class.getName(), shadowOf(activity()).getNextStoppedService().getComponent().getClassName());
		assertEquals(VideoStatus.DOWNLOAD, video.getVideoStatus());
		File file = new File(FileUtils.getVideoStorageDir(), "flow1.mp4");
		try
		{
			// The download is given a service that has been created and then destroyed. It must
			// throw IOException and leave no partial file, and fail() catches a silent success.
			FileUtils.download(intent.getStringExtra("download_url"), file, Robolectric.buildService(DownloadService.class, intent).create().destroy().get());
			fail();
		} catch (IOException e)
		{
			assertFalse(file.exists());
		}

		clickVideo(video);
		// Item 1 is Stream, which opens the remote URL instead of a local file.
		clickListItem(1);
		Intent stream = shadowOf(activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/* http://rd.brironix.com/content/esm/art:10.5555/art.1/file/MediaObjects/flow1.mp4", stream.getAction() + " " + stream.getType() + " " + stream.getData());
	}
}
