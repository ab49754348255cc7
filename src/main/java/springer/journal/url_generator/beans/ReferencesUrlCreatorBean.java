/*
 * Requests the content/references path, and the base class appends the query attributes.
 */
package springer.journal.url_generator.beans;

public class ReferencesUrlCreatorBean extends UrlCreatorInfoBean
{
	@Override
	protected String getPath()
	{
		return "content/references";
	}
}
