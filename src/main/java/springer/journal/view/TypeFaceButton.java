/*
 * Keeps the button's current typeface family and turns on bold once, at construction. A later
 * setTypeface call can replace it.
 */
package springer.journal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that draws its text bold.
 */
public class TypeFaceButton extends Button
{
	public TypeFaceButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTypeface(getTypeface(), Typeface.BOLD);
	}
}
