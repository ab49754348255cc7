/*
 * Base for the app's activities: each creation refreshes the static current journal from the
 * application object, so any screen can read sCurrentJournal.
 */
package com.brironix.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import springer.journal.beans.JournalMatadataBean;

public class BaseActivity extends FragmentActivity
{
	public static JournalMatadataBean sCurrentJournal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sCurrentJournal = SpringerApplication.getInstance().getCurrentJournal();
	}
}
