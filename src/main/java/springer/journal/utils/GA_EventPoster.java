/*
 * Logs the same two article events as the other poster, under the GA_EventPoster tag, each with
 * the article's DOI.
 */
package springer.journal.utils;

import android.content.Context;
import android.util.Log;

import springer.journal.beans.ArticleMetadataBean;

/**
 * Stand-in for the Google Analytics service, which is not to be had here: each event is written to the log with its DOI.
 */
public class GA_EventPoster
{
	private static final String TAG = "GA_EventPoster";

	/**
	 * Reads the DOI from the bean, so the bean must not be null.
	 */
	public static void articleAbstractViewed(Context pContext, ArticleMetadataBean pArticleBean)
	{
		Log.i(TAG, "Article abstract viewed: " + pArticleBean.getDoi());
	}

	/**
	 * Logs the separately passed DOI and the time value unchanged.
	 */
	public static void PdfShare(ArticleMetadataBean pArticleBean, String pDoi, long pTime)
	{
		Log.i(TAG, "Article shared: " + pDoi + " at " + pTime);
	}
}
