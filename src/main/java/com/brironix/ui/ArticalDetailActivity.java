/*
 * Hosts one article screen: it takes the parcelled article from the intent's "data" extra and adds
 * its detail fragment once.
 */
package com.brironix.ui;

import android.os.Bundle;

import com.brironix.JZUSA.R;

import springer.journal.beans.ArticleMetadataBean;

/**
 * The article screen: ArticalDetailFragment for the intent's "data" above the bottom panel.
 */
public class ArticalDetailActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_detail);
		// Skipped on recreation, where the fragment manager restores the fragment already added;
		// adding it again would stack a second copy.
		if (savedInstanceState == null)
		{
			ArticleMetadataBean articleBean = getIntent().getParcelableExtra("data");
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, ArticalDetailFragment.init(articleBean)).commit();
		}
	}
}
