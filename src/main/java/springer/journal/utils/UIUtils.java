/*
 * Classifies the device screen by the size bucket in its configuration. isTablet holds for large
 * and xlarge screens, and isXLargeTablet only for xlarge.
 */
package springer.journal.utils;

import android.content.Context;
import android.content.res.Configuration;

public class UIUtils
{
	private static int getScreenSize(Context pContext)
	{
		// The mask keeps only the size bits of screenLayout, so the bucket constants can be
		// compared in order.
		return pContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isTablet(Context pContext)
	{
		return getScreenSize(pContext) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isXLargeTablet(Context pContext)
	{
		return getScreenSize(pContext) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
