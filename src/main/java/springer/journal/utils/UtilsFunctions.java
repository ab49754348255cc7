/*
 * Turns an article date into month-and-year text and opens local files, video streams or a store
 * link through ACTION_VIEW intents started on the given Activity. Local files go through viewFile
 * first, so a missing PDF or video throws FileNotFoundException before any activity starts. The
 * store link is only opened after the user confirms a dialog.
 */
package springer.journal.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import springer.journal.beans.VideoInfo;

public class UtilsFunctions
{
	/**
	 * "yyyy-MM-dd" to "MMMM yyyy"; text that is no such date is returned as it is.
	 */
	public static String getArticalDateformat(String pDate)
	{
		try
		{
			// Example: "2013-03-01" becomes "March 2013". Both formats are fixed to English, so
			// month names don't follow the device locale.
			return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(pDate));
		} catch (ParseException e)
		{
			return pDate;
		}
	}

	private static void viewFile(Activity pActivity, File pFile, String pType) throws FileNotFoundException
	{
		// isFile is false both for a missing path and for a directory, so either case throws. The
		// message carries only the file name, such as "File not found: read.1.pdf".
		if (!pFile.isFile())
			throw new FileNotFoundException("File not found: " + pFile.getName());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(pFile), pType);
		pActivity.startActivity(intent);
	}

	public static void playLocalVideo(Activity pActivity, VideoInfo pVideoInfo) throws FileNotFoundException
	{
		viewFile(pActivity, new File(FileUtils.getVideoStorageDir(), pVideoInfo.getVideoName()), "video/*");
	}

	public static void streamVideo(Activity pActivity, VideoInfo pVideoInfo)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(pVideoInfo.getVideoUrl()), "video/*");
		pActivity.startActivity(intent);
	}

	public static void openPdfFile(Activity pActivity, String pDoi) throws FileNotFoundException
	{
		viewFile(pActivity, new File(FileUtils.getApplicationDir(), pDoi + ".pdf"), "application/pdf");
	}

	public static void openAndroidMarket(final Activity pActivity, String pTitle, String pMessage, String pButtonText, final String pMarketUrl)
	{
		// pMarketUrl is parsed only when the positive button is pressed. The negative button has
		// no listener, so it just dismisses the dialog.
		new AlertDialog.Builder(pActivity).setTitle(pTitle).setMessage(pMessage).setPositiveButton(pButtonText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pMarketUrl)));
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
