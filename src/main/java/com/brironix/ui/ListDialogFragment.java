/*
 * Builds a titled AlertDialog around a ListView of the strings in the "item_array" argument. A tap
 * forwards the adapter view, row view, position and id to the optional listener, then dismisses
 * the dialog.
 */
package com.brironix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog listing "item_array" under "title"; a click goes to the listener, then the dialog closes.
 */
public class ListDialogFragment extends DialogFragment
{
	public interface PopupItemClickListener
	{
		void onPopupListItemClick(AdapterView<?> adapterView, View view, int position, long id);
	}

	private PopupItemClickListener mPopupItemClickListener = null;

	/**
	 * The bundle must carry "item_array" and "title", which are read when the dialog is built.
	 */
	public static ListDialogFragment getInstance(Context pContext, Bundle pBundle)
	{
		ListDialogFragment fragment = new ListDialogFragment();
		fragment.setArguments(pBundle);
		return fragment;
	}

	public void setOnPopupItemClickListener(PopupItemClickListener pPopupItemClickListener)
	{
		mPopupItemClickListener = pPopupItemClickListener;
	}

	/**
	 * Sets cancelability before showing. With false, the back key and taps outside do not close
	 * the dialog, so only an item tap does. Returns the commit id from DialogFragment.show.
	 */
	public int show(FragmentTransaction pTransaction, String pTag, boolean pCancelable)
	{
		setCancelable(pCancelable);
		return show(pTransaction, pTag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getArguments().getStringArray("item_array")));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mPopupItemClickListener != null)
					mPopupItemClickListener.onPopupListItemClick(parent, view, position, id);
				// Runs after the listener, so the listener still sees the dialog attached.
				dismiss();
			}
		});
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title")).setView(listView).create();
	}
}
