/*
 * An immutable pair of journal id and name; the application builds one at startup from its string
 * resources.
 */
package springer.journal.beans;

public class JournalMatadataBean
{
	private String mJournalID = null;
	private String mJournalName = null;

	public JournalMatadataBean(String pJournalID, String pJournalName)
	{
		mJournalID = pJournalID;
		mJournalName = pJournalName;
	}

	public String getJournalID()
	{
		return mJournalID;
	}

	public String getJournalName()
	{
		return mJournalName;
	}
}
