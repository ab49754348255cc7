/*
 * Carries one article's metadata and download status, and can be passed between screens as a
 * Parcelable. The status is read through a static map keyed by DOI. A status set on one bean is
 * therefore seen by every other bean with the same DOI, including beans rebuilt from a parcel. The
 * bean's own field is the fallback for DOIs that were never set.
 */
package springer.journal.beans;

import java.util.HashMap;
import java.util.Map;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleMetadataBean implements Parcelable
{
	public enum ArticleStatus
	{
		DOWNLOAD, DOWNLOADING, VIEW_ARTICLE, VIEWED_ARTICLE
	}

	/**
	 * The status of each article by its DOI, shared by every bean of the same article.
	 */
	private static Map<String, ArticleStatus> sDoiStatusMap = new HashMap<String, ArticleStatus>();

	private String mDoi = null;
	private String mTitle = null;
	private String mCreators = null;
	private String mVolume = null;
	private String mIssueNumber = null;
	private String mStartingPage = null;
	private String mPubDate = null;
	private String mAbstractContent = null;
	/**
	 * The default for a new article; it applies only until the article's DOI has an entry in the
	 * static map.
	 */
	private ArticleStatus mArticleStatus = ArticleStatus.DOWNLOAD;
	private ReferencesBean mReferencesBean = null;

	public ArticleMetadataBean(String pDoi, String pTitle, String pCreators, String pVolume, String pIssueNumber, String pStartingPage, String pPubDate, String pAbstractContent)
	{
		mDoi = pDoi;
		mTitle = pTitle;
		mCreators = pCreators;
		mVolume = pVolume;
		mIssueNumber = pIssueNumber;
		mStartingPage = pStartingPage;
		mPubDate = pPubDate;
		mAbstractContent = pAbstractContent;
	}

	public static void setDoiMapping(String pDoi, ArticleStatus pStatus)
	{
		sDoiStatusMap.put(pDoi, pStatus);
	}

	public String getDoi()
	{
		return mDoi;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getCreators()
	{
		return mCreators;
	}

	public String getVolume()
	{
		return mVolume;
	}

	public String getIssueNumber()
	{
		return mIssueNumber;
	}

	public String getStartingPage()
	{
		return mStartingPage;
	}

	public String getPubDate()
	{
		return mPubDate;
	}

	public String getAbstractContent()
	{
		return mAbstractContent;
	}

	public ArticleStatus getArticleStatus()
	{
		// Map first, field second: with the map holding {X: VIEWED_ARTICLE}, a bean for X whose
		// field is DOWNLOAD reports VIEWED_ARTICLE.
		ArticleStatus status = sDoiStatusMap.get(mDoi);
		return status != null ? status : mArticleStatus;
	}

	public void setArticleStatus(ArticleStatus pArticleStatus)
	{
		// Updates both the field and the map, so this bean and all others with its DOI report the
		// new status.
		mArticleStatus = pArticleStatus;
		setDoiMapping(mDoi, pArticleStatus);
	}

	public ReferencesBean getReferencesBean()
	{
		return mReferencesBean;
	}

	public void setReferencesBean(ReferencesBean pReferencesBean)
	{
		mReferencesBean = pReferencesBean;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here must match the indices read in createFromParcel, and the array must
		// be written before the status string.
		dest.writeStringArray(new String[] { mDoi, mTitle, mCreators, mVolume, mIssueNumber, mStartingPage, mPubDate, mAbstractContent });
		// Writes the bean's own field; after unparcelling, getArticleStatus still prefers the map
		// entry for the DOI.
		dest.writeString(mArticleStatus.name());
	}

	public static final Parcelable.Creator<ArticleMetadataBean> CREATOR = new Parcelable.Creator<ArticleMetadataBean>()
	{
		public ArticleMetadataBean createFromParcel(Parcel source)
		{
			String[] fields = source.createStringArray();
			ArticleMetadataBean bean = new ArticleMetadataBean(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7]);
			// valueOf reverses name(); an unknown name would throw IllegalArgumentException.
			bean.mArticleStatus = ArticleStatus.valueOf(source.readString());
			return bean;
		}

		public ArticleMetadataBean[] newArray(int size)
		{
			return new ArticleMetadataBean[size];
		}
	};
}
