/*
 * Checks the text-size buttons, which step the page through three stylesheets and disable at
 * either end. It also checks in-article search: opening the search box, highlighting a term,
 * stepping through results, clearing the field and cancelling. The test calls onResultCount on the
 * registered "search" interface itself to report counts as the page would.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brironix.JZUSA.R;

import springer.journal.view.SearchEditText;

/** Text size, and search within the article. */
public class TextSizeAndSearchTest extends ArticleTestBase
{
	@Test
	public void textSizeSwitchesStyleAndDisablesAtTheEnds()
	{
		open(article("10.5555/size.1", "text"));
		View increase = activity().findViewById(R.id.btn_increase);
		View decrease = activity().findViewById(R.id.btn_decrease);
		// The screen starts at style1, so decrease is off at first. Two increases reach style3 and
		// turn increase off.
		assertFalse(decrease.isEnabled());
		increase.performClick();
		assertEquals("javascript:uiWebview_changeCSS('style2.css')", lastLoaded());
		increase.performClick();
		assertEquals("javascript:uiWebview_changeCSS('style3.css')", lastLoaded());
		assertFalse(increase.isEnabled());
		decrease.performClick();
		assertEquals("javascript:uiWebview_changeCSS('style2.css')", lastLoaded());
		assertTrue(increase.isEnabled() && decrease.isEnabled());
	}

	@Test
	public void searchHighlightsStepsThroughAndCancels()
	{
		open(article("10.5555/search.1", "Flow, flow and more flow."));
		View cancel = activity().findViewById(R.id.btnAdvSearch);
		View done = activity().findViewById(R.id.btnDone);
		View next = activity().findViewById(R.id.btn_next);
		View previous = activity().findViewById(R.id.btn_previous);
		TextView resultCount = activity().findViewById(R.id.result_count);
		SearchEditText field = activity().findViewById(R.id.search_edit_text_cont);
		activity().findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, activity().findViewById(R.id.bottom_search_box).getVisibility());
		assertEquals(View.GONE, activity().findViewById(R.id.bottom_panel).getVisibility());

		int count = loaded().size();
		done.performClick();
		// Done on an empty field loads nothing.
		assertEquals(count, loaded().size());
		field.setText("it's");
		// Typing swaps cancel for done, and emptying the field later swaps them back.
		assertTrue(done.getVisibility() == View.VISIBLE && cancel.getVisibility() == View.GONE);
		done.performClick();
		// The highlight call is second to last, so one more load follows it. The apostrophe is
		// escaped as \'.
		assertEquals("javascript:uiWebview_HighlightAllOccurencesOfString('it\\'s')", loaded().get(loaded().size() - 2));
		field.setText("flow");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("javascript:uiWebview_HighlightAllOccurencesOfString('flow')", loaded().get(loaded().size() - 2));

		ArticalDetailFragment.SearchJavaScriptInterface search = (ArticalDetailFragment.SearchJavaScriptInterface) shadowOf(webView()).getJavascriptInterface("search");
		// The count arrives as a string. At the first of 3 results, next is on and previous is
		// off.
		search.onResultCount("3");
		assertEquals("3 Results", resultCount.getText().toString());
		assertTrue(next.isEnabled() && !previous.isEnabled());
		next.performClick();
		next.performClick();
		// From result 1, two next clicks reach highlight id 3, the last one, so next turns off.
		assertEquals("javascript:document.getElementById('uiWebviewHighlight_3').scrollIntoView()", lastLoaded());
		assertTrue(!next.isEnabled() && previous.isEnabled());
		search.onResultCount("0");
		assertEquals("No Results", resultCount.getText().toString());

		// An up event at width - 1 lands in ClearModeEditText's clear strip and empties the field.
		field.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
		assertEquals("", field.getText().toString());
		assertTrue(cancel.getVisibility() == View.VISIBLE && done.getVisibility() == View.GONE);
		cancel.performClick();
		// Cancel removes all highlights, hides the search box and shows the bottom panel again.
		assertEquals("javascript:uiWebview_RemoveAllHighlights()", lastLoaded());
		assertEquals(View.GONE, activity().findViewById(R.id.bottom_search_box).getVisibility());
		assertEquals(View.VISIBLE, activity().findViewById(R.id.bottom_panel).getVisibility());
	}
}
