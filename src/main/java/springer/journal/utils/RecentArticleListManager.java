/*
 * The list is stored as one newline-joined string and capped at ten. Both methods are synchronized
 * on the singleton, so an update is never interleaved with a read.
 */
package springer.journal.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;

import springer.journal.beans.ArticleMetadataBean;

/**
 * The DOIs of the recently read articles, the latest first, kept in SharedPreferences.
 */
public class RecentArticleListManager
{
	private static final String RECENT_ARTICLES_PREFERENCES = "recent_articles_prefrences";
	private static final String DOI_LIST = "doi_list";
	private static final int MAX_RECENT_ARTICLES = 10;

	private static RecentArticleListManager sInstance = null;

	public static synchronized RecentArticleListManager getInstance()
	{
		if (sInstance == null)
			sInstance = new RecentArticleListManager();
		return sInstance;
	}

	public synchronized List<String> getDoiList(Context pContext)
	{
		String doiList = pContext.getSharedPreferences(RECENT_ARTICLES_PREFERENCES, 0).getString(DOI_LIST, "");
		// An empty stored string means no DOIs, because splitting it would give one empty entry.
		return doiList.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(doiList.split("\n")));
	}

	public synchronized void updateList(ArticleMetadataBean pArticleBean, Context pContext)
	{
		List<String> doiList = getDoiList(pContext);
		// Removing before inserting at the front moves a reread DOI to the top instead of
		// duplicating it: with [A, B, C], reading B gives [B, A, C].
		doiList.remove(pArticleBean.getDoi());
		doiList.add(0, pArticleBean.getDoi());
		// Past ten entries, the oldest are dropped.
		if (doiList.size() > MAX_RECENT_ARTICLES)
			doiList = doiList.subList(0, MAX_RECENT_ARTICLES);
		// commit writes synchronously before returning.
		pContext.getSharedPreferences(RECENT_ARTICLES_PREFERENCES, 0).edit().putString(DOI_LIST, TextUtils.join("\n", doiList)).commit();
	}
}
