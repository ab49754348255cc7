/*
 * A process-wide, in-memory cache that maps a DOI to the article bean carrying its loaded
 * references; it is lost when the process ends.
 */
package springer.journal.utils;

import java.util.HashMap;
import java.util.Map;

import springer.journal.beans.ArticleMetadataBean;

/**
 * Keeps the articles whose references are loaded, by DOI.
 */
public class ArticlesPagingDataManager
{
	private static ArticlesPagingDataManager sInstance = null;

	private Map<String, ArticleMetadataBean> mReferencesMap = new HashMap<String, ArticleMetadataBean>();

	public static synchronized ArticlesPagingDataManager getInstance()
	{
		if (sInstance == null)
			sInstance = new ArticlesPagingDataManager();
		return sInstance;
	}

	/**
	 * Returns null when no bean was stored for the DOI; adding the same DOI again replaces the
	 * earlier bean.
	 */
	public ArticleMetadataBean getRefrencesForDoi(String pDoi)
	{
		return mReferencesMap.get(pDoi);
	}

	public void addReferencesToMap(String pDoi, ArticleMetadataBean pArticleBean)
	{
		mReferencesMap.put(pDoi, pArticleBean);
	}
}
