/*
 * Wraps the message of a failed background task for the listener's error callback.
 */
package springer.journal.beans;

public class ErrorInfoBean
{
	private String mMessage = null;

	public ErrorInfoBean(String pMessage)
	{
		mMessage = pMessage;
	}

	public String getMessage()
	{
		return mMessage;
	}
}
