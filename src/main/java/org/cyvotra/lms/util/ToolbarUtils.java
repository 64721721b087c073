package org.cyvotra.lms.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.cyvotra.lms.R;

/**
 * 标题栏工具类。
 * The toolbar is used on its own (not as the support action bar): screens add their menu items
 * straight to toolbar.getMenu() or inflate a menu into it, and an action bar would clear those
 * items when it rebuilds its menu. The back arrow finishes the hosting activity; screens may
 * replace that with their own navigation listener afterwards.
 */
public class ToolbarUtils {

    private static final String RIGHT_BUTTON_TAG = "toolbar_right_button";

    /** Coloured bar (colorPrimary) with a white title and a white back arrow. */
    public static void initToolbar(final Context context, Toolbar toolbar, String title) {
        if (toolbar == null) {
            return;
        }
        style(context, toolbar, title, ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.white));
        setBackArrow(context, toolbar, ContextCompat.getColor(context, R.color.white));
    }

    /** Coloured bar with a white title and no navigation icon. */
    public static void initToolbarNoIcon(Context context, Toolbar toolbar, String title) {
        if (toolbar == null) {
            return;
        }
        style(context, toolbar, title, ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.white));
        toolbar.setNavigationIcon(null);
    }

    /** Coloured bar whose navigation icon is iconRes; the caller sets what a tap on it does. */
    public static void initToolbarWithIcon(Context context, Toolbar toolbar, String title, int iconRes) {
        if (toolbar == null) {
            return;
        }
        style(context, toolbar, title, ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.white));
        toolbar.setNavigationIcon(iconRes);
    }

    /** White bar with a dark title (colorTitle) and a dark back arrow that finishes the activity. */
    public static void initWhiteToolbar(Context context, Toolbar toolbar, String title) {
        if (toolbar == null) {
            return;
        }
        int dark = ContextCompat.getColor(context, R.color.colorTitle);
        style(context, toolbar, title, ContextCompat.getColor(context, R.color.white), dark);
        setBackArrow(context, toolbar, dark);
    }

    /** Only changes the title (tab pages keep the bar's look from their layout). */
    public static void setToolbarTitle(Toolbar toolbar, String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * A text button at the right end of the bar, in the colour colorRes. Calling it again on the
     * same bar reuses the button (without its old click listener), so buttons never stack up.
     */
    public static View setRightButton(Toolbar toolbar, String text, int colorRes) {
        Button button = rightButton(toolbar, text);
        button.setTextColor(ContextCompat.getColor(toolbar.getContext(), colorRes));
        return button;
    }

    /** Like setRightButton, in white (the title colour of the coloured bar). */
    public static Button setRightButtonText(Toolbar toolbar, String text) {
        Button button = rightButton(toolbar, text);
        button.setTextColor(ContextCompat.getColor(toolbar.getContext(), android.R.color.white));
        return button;
    }

    /** A menu item shown as the icon iconRes (title is its label for accessibility). */
    public static MenuItem addMenuIcon(Context context, Toolbar toolbar, int iconRes, String title) {
        MenuItem item = toolbar.getMenu().add(title);
        item.setIcon(iconRes);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /** A menu item shown as text at the right end of the bar. */
    public static MenuItem addMenuText(Toolbar toolbar, String title) {
        MenuItem item = toolbar.getMenu().add(title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return item;
    }

    // ----------------------------------------------------------------

    private static void style(Context context, Toolbar toolbar, String title, int background, int textColor) {
        toolbar.setBackgroundColor(background);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(textColor);
    }

    private static void setBackArrow(final Context context, Toolbar toolbar, int tint) {
        Drawable arrow = AppCompatResources.getDrawable(toolbar.getContext(),
                android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        if (arrow != null) {
            arrow = DrawableCompat.wrap(arrow.mutate());
            DrawableCompat.setTint(arrow, tint);
            toolbar.setNavigationIcon(arrow);
        }
        toolbar.setNavigationContentDescription("返回");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityOf(context);
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    private static Button rightButton(Toolbar toolbar, String text) {
        Button button = (Button) toolbar.findViewWithTag(RIGHT_BUTTON_TAG);
        if (button == null) {
            button = new Button(toolbar.getContext(), null, android.R.attr.borderlessButtonStyle);
            button.setTag(RIGHT_BUTTON_TAG);
            button.setAllCaps(false);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            toolbar.addView(button, lp);
        }
        // A reused button drops the old click action; the caller sets the new one.
        button.setOnClickListener(null);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        return button;
    }
}
