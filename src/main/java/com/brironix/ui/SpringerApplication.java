/*
 * Holds the process-wide application instance and the single current journal, built at startup
 * from the journal_id and app_name string resources.
 */
package com.brironix.ui;

import android.app.Application;

import com.brironix.JZUSA.R;

import springer.journal.beans.JournalMatadataBean;

/**
 * The application: it serves one journal, named by its string resources.
 */
public class SpringerApplication extends Application
{
	private static SpringerApplication sInstance = null;

	private JournalMatadataBean mCurrentJournal = null;

	/**
	 * Null until onCreate has run; BaseActivity and FileUtils rely on it being set first.
	 */
	public static SpringerApplication getInstance()
	{
		return sInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		sInstance = this;
		mCurrentJournal = new JournalMatadataBean(getString(R.string.journal_id), getString(R.string.app_name));
	}

	public JournalMatadataBean getCurrentJournal()
	{
		return mCurrentJournal;
	}
}
