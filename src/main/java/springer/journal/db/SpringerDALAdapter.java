/*
 * Gives static access to the app's SQLite database of downloaded articles and videos. init must
 * run before any other call, since getDatabase dereferences the helper that init creates. The
 * helper builds both tables on first open. Inserts replace any row with the same key, and the
 * status columns hold enum names.
 */
package springer.journal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.VideoInfo;

/**
 * The app's database: the downloaded articles and videos.
 */
public class SpringerDALAdapter
{
	private static final String DATABASE_NAME = "springer.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_DOWNLOADED_ARTICLES = "downloaded_articles";
	private static final String TABLE_DOWNLOADED_VIDEOS = "downloaded_videos";

	private static SQLiteOpenHelper sOpenHelper = null;
	private static Context sContext = null;

	public static synchronized void init(Context pContext)
	{
		// Rebuilt when the context differs from the last one, while the same context keeps the
		// existing helper; a new helper still opens the same database file.
		if (sOpenHelper == null || sContext != pContext)
		{
			sContext = pContext;
			sOpenHelper = new SQLiteOpenHelper(pContext, DATABASE_NAME, null, DATABASE_VERSION)
			{
				@Override
				public void onCreate(SQLiteDatabase db)
				{
					// doi is the primary key, so inserting an article again replaces its row
					// instead of adding a duplicate.
					db.execSQL("CREATE TABLE " + TABLE_DOWNLOADED_ARTICLES + " (doi TEXT PRIMARY KEY, title TEXT, creators TEXT, volume TEXT, issue TEXT, starting_page TEXT, pub_date TEXT, abstract TEXT, journal_id TEXT, status TEXT)");
					// Videos are keyed by video_name, which the parser takes from the last path
					// segment of the file reference. Two references ending in the same name
					// therefore share one row.
					db.execSQL("CREATE TABLE " + TABLE_DOWNLOADED_VIDEOS + " (video_name TEXT PRIMARY KEY, file_ref TEXT, caption TEXT, url TEXT, doi TEXT, volume TEXT, issue TEXT, journal_id TEXT, status TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
				{
				}
			};
		}
	}

	public static synchronized SQLiteDatabase getDatabase()
	{
		// getWritableDatabase opens the file and, on first use, creates it and the tables, so it
		// may do disk work on the calling thread.
		return sOpenHelper.getWritableDatabase();
	}

	public static void insertDownloadArticle(ArticleMetadataBean pArticleBean, String pJournalId)
	{
		ContentValues values = new ContentValues();
		values.put("doi", pArticleBean.getDoi());
		values.put("title", pArticleBean.getTitle());
		values.put("creators", pArticleBean.getCreators());
		values.put("volume", pArticleBean.getVolume());
		values.put("issue", pArticleBean.getIssueNumber());
		values.put("starting_page", pArticleBean.getStartingPage());
		values.put("pub_date", pArticleBean.getPubDate());
		values.put("abstract", pArticleBean.getAbstractContent());
		values.put("journal_id", pJournalId);
		// Stores the status that getArticleStatus reports, so the DOI map wins over the bean's own
		// field.
		values.put("status", pArticleBean.getArticleStatus().name());
		// CONFLICT_REPLACE deletes any old row with this DOI and inserts the new one.
		getDatabase().insertWithOnConflict(TABLE_DOWNLOADED_ARTICLES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void insertDownloadedVideo(VideoInfo pVideoInfo, String pJournalId)
	{
		ContentValues values = new ContentValues();
		values.put("video_name", pVideoInfo.getVideoName());
		values.put("file_ref", pVideoInfo.getVideoFileRef());
		values.put("caption", pVideoInfo.getCaptionContent());
		values.put("url", pVideoInfo.getVideoUrl());
		values.put("doi", pVideoInfo.getVideoDoi());
		values.put("volume", pVideoInfo.getVideoVolume());
		values.put("issue", pVideoInfo.getVideoIssue());
		values.put("journal_id", pJournalId);
		values.put("status", pVideoInfo.getVideoStatus().name());
		getDatabase().insertWithOnConflict(TABLE_DOWNLOADED_VIDEOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void updateArticleStatus(String pDoi, ArticleStatus pStatus)
	{
		ContentValues values = new ContentValues();
		values.put("status", pStatus.name());
		// Changes only an existing row; a DOI that was never inserted matches nothing, and update
		// returns 0.
		getDatabase().update(TABLE_DOWNLOADED_ARTICLES, values, "doi = ?", new String[] { pDoi });
	}
}
