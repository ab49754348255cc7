/*
 * Base for fragments: on attach it keeps the host activity in a static field and a
 * LocalBroadcastManager for subclasses. It also offers a lazily created loading dialog and a
 * one-button alert.
 */
package com.brironix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

public class BaseFragment extends Fragment
{
	/**
	 * Static, so it holds whichever fragment's activity attached last; the dialogs below are built
	 * against it.
	 */
	protected static FragmentActivity sActivityInstance = null;
	protected LocalBroadcastManager mManager = null;

	private ProgressDialog mProgressDialog = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		sActivityInstance = (FragmentActivity) activity;
		mManager = LocalBroadcastManager.getInstance(activity);
	}

	protected void showProgressDialog()
	{
		// Created once and then reused, so repeated show and hide calls toggle the same dialog.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(sActivityInstance);
			mProgressDialog.setMessage("Loading...");
		}
		mProgressDialog.show();
	}

	protected void hideProgressDialog()
	{
		// Dismisses only while showing, so calling this with no dialog, or twice, does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	protected void showAlertDialog(String pTag, String pTitle, String pMessage)
	{
		new AlertDialog.Builder(sActivityInstance).setTitle(pTitle).setMessage(pMessage).setPositiveButton(android.R.string.ok, null).show();
	}
}
