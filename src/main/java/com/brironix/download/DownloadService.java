/*
 * Runs one download per intent on the IntentService worker thread. The intent's extras name the
 * target file, and FileUtils.download copies the bytes while calling back publishProgress and
 * polling isStopped. Each step goes out as a local broadcast carrying status, percent, file name
 * and path. onDestroy sets the flag the copy loop polls, so stopping the service turns into an
 * IOException and a DOWNLOAD_FAILED broadcast.
 */
package com.brironix.download;

import java.io.File;
import java.io.IOException;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;

/**
 * Downloads a file ("download_url") into "storage_location"/"file_name", broadcasting "com.brironix.fileDownloader"
 * with its progress and its end. Stopping the service ends the download.
 */
public class DownloadService extends IntentService implements ActionConstants
{
	private static final String TAG = "DownloadService";

	/**
	 * Written on the main thread by onDestroy and read on the worker thread by the copy loop,
	 * which is why it is volatile.
	 */
	private volatile boolean mStopped = false;
	private File mFile = null;

	public DownloadService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Must be set before the first sendStatus, because that method reads the file's name and
		// path.
		mFile = new File(intent.getStringExtra("storage_location"), intent.getStringExtra("file_name"));
		publishProgress(0);
		try
		{
			FileUtils.download(intent.getStringExtra("download_url"), mFile, this);
			sendStatus(DOWNLOAD_COMPLETED, 100);
		} catch (IOException e)
		{
			Log.e(TAG, "Download failed", e);
			sendStatus(DOWNLOAD_FAILED, 0);
		}
	}

	@Override
	public void onDestroy()
	{
		mStopped = true;
		super.onDestroy();
	}

	public boolean isStopped()
	{
		return mStopped;
	}

	public void publishProgress(int pProgress)
	{
		sendStatus(DOWNLOAD_IN_PROGRESS, pProgress);
	}

	private void sendStatus(int pStatus, int pProgress)
	{
		Intent intent = new Intent("com.brironix.fileDownloader");
		intent.putExtra("download_status", pStatus);
		intent.putExtra("progress", pProgress);
		intent.putExtra("file_name", mFile.getName());
		intent.putExtra("file_path", mFile.getPath());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
