/*
 * Turns a references XML stream into a ReferencesBean in a single pull-parser pass. Loose state
 * carries values between events: the current citation's text and DOI, whether the open Occurrence
 * has type DOI, and the video being built. A Citation or Video is added to the bean when its end
 * tag is seen.
 */
package springer.journal.parsers;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import springer.journal.beans.ReferencesBean;
import springer.journal.beans.VideoInfo;

public class Parser
{
	public enum ParserType
	{
		REFERENCES
	}

	public static Object parse(ParserType pType, InputStream pInput) throws XmlPullParserException, IOException
	{
		switch (pType)
		{
		// Only one type exists, and default also routes to it.
		case REFERENCES:
		default:
			return parseReferences(pInput);
		}
	}

	/**
	 * Each Citation gives its BibUnstructured text and the Handle of its DOI Occurrence; each Video its FileRef and
	 * CaptionContent.
	 */
	private static ReferencesBean parseReferences(InputStream pInput) throws XmlPullParserException, IOException
	{
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser detect it from the stream.
		parser.setInput(pInput, null);
		ReferencesBean referencesBean = new ReferencesBean();
		String bibUnStructured = null;
		String occurenceDoi = null;
		boolean isDoiOccurence = false;
		VideoInfo videoInfo = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			// Null for text events, but it is only compared inside the tag branches, where it is
			// set.
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG)
			{
				if (name.equals("Citation"))
				{
					// Cleared at each Citation start so values from the previous citation do not
					// carry over; a citation lacking them is stored with nulls.
					bibUnStructured = null;
					occurenceDoi = null;
				} else if (name.equals("BibUnstructured"))
					bibUnStructured = parser.nextText();
				else if (name.equals("Occurrence"))
					isDoiOccurence = "DOI".equals(parser.getAttributeValue(null, "Type"));
				else if (name.equals("Handle") && isDoiOccurence)
					occurenceDoi = parser.nextText();
				else if (name.equals("Video"))
				{
					// FileRef must be present. The name is the text after the last slash, so
					// "media/clip.mp4" gives "clip.mp4", and a reference without a slash is used
					// whole.
					String fileRef = parser.getAttributeValue(null, "FileRef");
					videoInfo = new VideoInfo();
					videoInfo.setVideoFileRef(fileRef);
					videoInfo.setVideoName(fileRef.substring(fileRef.lastIndexOf('/') + 1));
				} else if (name.equals("CaptionContent") && videoInfo != null)
					videoInfo.setCaptionContent(parser.nextText());
			} else if (event == XmlPullParser.END_TAG)
			{
				// Adds whatever was last collected; Handle text counts only inside an Occurrence
				// whose Type is DOI.
				if (name.equals("Citation"))
					referencesBean.getCitationIdList().add(new ReferencesBean.Citation(bibUnStructured, occurenceDoi));
				else if (name.equals("Occurrence"))
					isDoiOccurence = false;
				else if (name.equals("Video"))
				{
					referencesBean.getVideoList().add(videoInfo);
					videoInfo = null;
				}
			}
		}
		return referencesBean;
	}
}
