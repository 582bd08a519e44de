/*
 * Converts dp to px with rounding: 3 dp at density 1.5 gives 5.
 */
package com.zallavan.util;

import android.content.Context;

public class EDensityUtil {

	/** dp转px */
	public static int Dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
