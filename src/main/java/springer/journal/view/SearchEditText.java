/*
 * Adds no behaviour to ClearModeEditText, only the two-argument constructor that layout inflation
 * calls.
 */
package springer.journal.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search field of the bottom search box; its layout gives it the search action and one line.
 */
public class SearchEditText extends ClearModeEditText
{
	public SearchEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
