/*
 * Takes one URL request, opens it on a background thread and hands the stream to Parser for the
 * chosen type. Any exception becomes an ErrorInfoBean result. onPostExecute routes that result to
 * the listener's error callback and any other result to onTaskComplete.
 */
package springer.journal.async;

import java.io.InputStream;

import android.content.Context;
import android.os.AsyncTask;

import springer.journal.beans.ErrorInfoBean;
import springer.journal.parsers.Parser;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;
import springer.journal.utils.FileUtils;

/**
 * Fetches a document from the content server and parses it in the background.
 */
public class SearchAsyncTask extends AsyncTask<UrlCreatorInfoBean, Void, Object>
{
	private Parser.ParserType mParserType = null;
	private AsyncListener mAsyncListener = null;

	public SearchAsyncTask(Parser.ParserType pParserType, Context pContext)
	{
		mParserType = pParserType;
	}

	public void setmAsyncListener(AsyncListener pAsyncListener)
	{
		mAsyncListener = pAsyncListener;
	}

	@Override
	protected void onPreExecute()
	{
		if (mAsyncListener != null)
			mAsyncListener.onPreExecute();
	}

	@Override
	protected Object doInBackground(UrlCreatorInfoBean... params)
	{
		try
		{
			// Only the first request is used; the stream is closed in finally whether parsing
			// returns or throws.
			InputStream in = FileUtils.openUrl(params[0].getUrl()).getInputStream();
			try
			{
				return Parser.parse(mParserType, in);
			} finally
			{
				in.close();
			}
		} catch (Exception e)
		{
			// Errors are returned rather than thrown, since doInBackground cannot pass an
			// exception to the main thread.
			return new ErrorInfoBean(e.toString());
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if (mAsyncListener == null)
			return;
		if (result instanceof ErrorInfoBean)
			mAsyncListener.error((ErrorInfoBean) result);
		else
			mAsyncListener.onTaskComplete(result);
	}

	@Override
	protected void onCancelled()
	{
		if (mAsyncListener != null)
			mAsyncListener.cancelled();
	}
}
