/*
 * Holds what the references parser collects for one article: its citations, each with unstructured
 * text and a DOI, and its videos.
 */
package springer.journal.beans;

import java.util.ArrayList;
import java.util.List;

public class ReferencesBean
{
	public static class Citation
	{
		private String mBibUnStructured = null;
		private String mOccurenceDoi = null;

		public Citation(String pBibUnStructured, String pOccurenceDoi)
		{
			mBibUnStructured = pBibUnStructured;
			mOccurenceDoi = pOccurenceDoi;
		}

		public String getBibUnStructured()
		{
			return mBibUnStructured;
		}

		public String getOccurenceDoi()
		{
			return mOccurenceDoi;
		}
	}

	/**
	 * The getters return these live lists, and the parser fills them by adding to them directly.
	 */
	private List<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
	private List<Citation> mCitationIdList = new ArrayList<Citation>();

	public List<VideoInfo> getVideoList()
	{
		return mVideoList;
	}

	public List<Citation> getCitationIdList()
	{
		return mCitationIdList;
	}
}
