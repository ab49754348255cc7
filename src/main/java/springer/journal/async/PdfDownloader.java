/*
 * Queues article PDF downloads on one background thread, so they run one after another in submit
 * order. Each job broadcasts a start notice with the DOI and fetches the PDF, built from the DOI,
 * into the given directory. It then records the outcome in the database as VIEW_ARTICLE, or back
 * to DOWNLOAD. Last, it broadcasts a completion notice with the DOI and the success flag.
 */
package springer.journal.async;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.FileUtils;

/**
 * Downloads the articles' PDFs from the content server, one at a time on a background thread.
 */
public class PdfDownloader
{
	private static final String TAG = "PdfDownloader";
	private static final String PDF_URL = "http://rd.brironix.com/content/pdf/";

	private static PdfDownloader sInstance = null;

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private Context mContext = null;

	public static synchronized PdfDownloader getInstance(int pType, Context pContext)
	{
		if (sInstance == null)
			sInstance = new PdfDownloader();
		// Replaced by the application context on every call, so the singleton never holds an
		// activity.
		sInstance.mContext = pContext.getApplicationContext();
		return sInstance;
	}

	public void submitFileForDownload(final File pDir, final String pDoi, final String pFileName)
	{
		final Context context = mContext;
		mExecutor.execute(new Runnable()
		{
			public void run()
			{
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
				manager.sendBroadcast(new Intent("com.brironix.download_start_notifier").putExtra("doi", pDoi));
				boolean isSuccess = true;
				try
				{
					// With no service passed, no progress is reported and the download cannot be
					// stopped; a failure deletes the partial file.
					FileUtils.download(PDF_URL + pDoi + ".pdf", new File(pDir, pFileName + ".pdf"), null);
				} catch (IOException e)
				{
					Log.e(TAG, "PDF download failed", e);
					isSuccess = false;
				}
				// Initialised on each job so the database helper exists even when no screen has
				// called init.
				SpringerDALAdapter.init(context);
				SpringerDALAdapter.updateArticleStatus(pDoi, isSuccess ? ArticleStatus.VIEW_ARTICLE : ArticleStatus.DOWNLOAD);
				manager.sendBroadcast(new Intent("com.brironix.download_complete_notifier").putExtra("doi", pDoi).putExtra("isSuccess", isSuccess));
			}
		});
	}
}
