/*
 * Fills the public static fields from one call to initDisplayMetrics, which also returns the
 * metrics it read. Until that call the width and height read 0 and density keeps its defaults, and
 * each later call overwrites all four.
 */
package org.cyvotra.lms.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类：记录当前屏幕的像素尺寸与密度。
 */
public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * The defaults are the baseline density (scale 1.0, 160 dpi), so pixel maths before the first
     * call treats 1 dp as 1 px.
     */
    public static float density = 1f;
    public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

    /**
     * Reads the display's metrics into the static fields. realSize true measures the whole
     * display including system bars; false only the area apps may draw in.
     */
    public static DisplayMetrics initDisplayMetrics(Activity activity, WindowManager windowManager, boolean realSize) {
        DisplayMetrics metrics = new DisplayMetrics();
        // A passed WindowManager wins. The activity must be non-null whenever windowManager is
        // null or gives no display.
        WindowManager wm = windowManager != null ? windowManager : activity.getWindowManager();
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null) {
            // getRealMetrics exists from API 17 only; below that a real-size request falls back to
            // getMetrics.
            if (realSize && Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
        } else {
            metrics.setTo(activity.getResources().getDisplayMetrics());
        }
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        return metrics;
    }
}
