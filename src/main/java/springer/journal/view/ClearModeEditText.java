/*
 * Keeps a clear mark in the right compound-drawable slot only while the field has text. An
 * ACTION_UP touch inside the mark's strip at the right edge empties the field, tells the optional
 * listener, and consumes the event. The text watcher and the touch check share the same drawable
 * and slot 2, and the hit test uses its intrinsic width.
 */
package springer.journal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear mark at its right while it holds text; touching the mark empties it.
 */
public class ClearModeEditText extends EditText
{
	public interface OnTextClearListener
	{
		void onTextClear();
	}

	private Drawable mClearDrawable = null;
	private OnTextClearListener mOnTextClearListener = null;

	public ClearModeEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set here or
		// the mark would have no size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
				Drawable[] drawables = getCompoundDrawables();
				// Only the right slot changes and the other three are kept. Because of this,
				// setText("") in onTouchEvent also removes the mark through this watcher.
				setCompoundDrawables(drawables[0], drawables[1], s.length() > 0 ? mClearDrawable : null, drawables[3]);
			}
		});
	}

	public void setOnTextClearListener(OnTextClearListener pOnTextClearListener)
	{
		mOnTextClearListener = pOnTextClearListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Example: with width 300, right padding 10 and a mark 48 wide, an up event at x >= 242
		// clears the field. Only x is checked, so any height in that strip counts.
		if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
		{
			setText("");
			if (mOnTextClearListener != null)
				mOnTextClearListener.onTextClear();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
