/*
 * Callbacks for a background task's start, result, progress, error and cancellation.
 */
package springer.journal.async;

import springer.journal.beans.ErrorInfoBean;

public interface AsyncListener
{
	void onPreExecute();

	void onTaskComplete(Object result);

	void onProgressUpdate();

	void error(ErrorInfoBean errorInfo);

	void cancelled();
}
