package org.cyvotra.lms.util;

import android.content.Context;

/**
 * dp与px换算工具类
 */
public class DensityUtils {

    /** dp to whole pixels, rounded: 170 dp at density 2.0 gives 340. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
