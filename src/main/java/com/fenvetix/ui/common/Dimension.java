/*
 * Converts dp to pixels by multiplying by the display density and rounding, e.g. 3dp at density
 * 1.5 gives (int)(4.5 + 0.5) = 5; both methods compute the same thing.
 */
package com.fenvetix.ui.common;

import android.content.Context;

public class Dimension
{
	private static float getDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(float dp, Context context)
	{
		return (int) (dp * getDensity(context) + 0.5f);
	}

	public static int dipToPx(float dip, Context context)
	{
		return (int) (dip * getDensity(context) + 0.5f);
	}
}
