/*
 * Shows a horizontal progress bar for the download run by DownloadService. While started, it
 * listens for the service's local broadcasts and moves the bar on progress; on completion or
 * failure it tells the listener and closes. Cancel stops the service and reports a cancel to the
 * listener, using the file name and path from the last broadcast received. The title comes from
 * the "title" argument.
 */
package com.brironix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.brironix.download.DownloadService;

import springer.journal.utils.ActionConstants;

/**
 * The progress of the running video download, with Cancel.
 */
public class DownloadPopupFragment extends DialogFragment implements ActionConstants
{
	public interface DownloadListener
	{
		void onDownloadComplete(String fileName, String filePath);

		void onDownloadCancel(String fileName, String filePath);
	}

	/**
	 * Optional; every call site checks it for null before use.
	 */
	private DownloadListener mDownloadListener = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Filled from each broadcast; both stay null if Cancel is pressed before any broadcast
	 * arrives.
	 */
	private String mFileName = null;
	private String mFilePath = null;

	public static DownloadPopupFragment getInstance(Bundle pBundle)
	{
		DownloadPopupFragment fragment = new DownloadPopupFragment();
		fragment.setArguments(pBundle);
		return fragment;
	}

	public void setDownloadCompleteListener(DownloadListener pDownloadListener)
	{
		mDownloadListener = pDownloadListener;
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			mFileName = intent.getStringExtra("file_name");
			mFilePath = intent.getStringExtra("file_path");
			// Yields -1 when the extra is absent, which matches no case, so the broadcast is
			// ignored.
			switch (intent.getIntExtra("download_status", -1))
			{
			case DOWNLOAD_IN_PROGRESS:
				// The bar's max is 100, matching the 0 to 100 percent the service sends.
				mProgressBar.setProgress(intent.getIntExtra("progress", 0));
				break;
			case DOWNLOAD_COMPLETED:
				if (mDownloadListener != null)
					mDownloadListener.onDownloadComplete(mFileName, mFilePath);
				dismiss();
				break;
			case DOWNLOAD_FAILED:
				if (mDownloadListener != null)
					mDownloadListener.onDownloadCancel(mFileName, mFilePath);
				dismiss();
				break;
			}
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title")).setView(mProgressBar)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Stopping the service sets its stop flag, so the copy loop aborts and
						// deletes the partial file.
						getActivity().stopService(new Intent(getActivity(), DownloadService.class));
						if (mDownloadListener != null)
							mDownloadListener.onDownloadCancel(mFileName, mFilePath);
					}
				}).create();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registered in onStart and removed in onStop, so broadcasts are handled only while the
		// dialog is visible. Progress sent in between is lost, and the bar catches up on the next
		// broadcast.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDownloadReceiver, new IntentFilter("com.brironix.fileDownloader"));
	}

	@Override
	public void onStop()
	{
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDownloadReceiver);
		super.onStop();
	}
}
