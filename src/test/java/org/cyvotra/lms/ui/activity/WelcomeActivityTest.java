/*
 * Robolectric tests of where the splash screen leads. Each test builds WelcomeActivity and waits
 * with afterSplash for the activity it starts. It then builds that activity from the same Intent.
 * With no saved preferences the route ends at tenant choice; with the login flag and a tenant
 * stored, it ends at the main tabs.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.CommonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** The screen the splash opens once its 2 s are up. */
    static Intent afterSplash(Activity welcome) throws InterruptedException {
        // Polls up to 60 times, 100 ms apart, idling the main looper each time so posted splash
        // work can run. It returns null if nothing was started, and the caller then fails at
        // getComponent().
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(welcome).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Walks the tree depth-first, parent before children, adding every TextView's text under view
     * (view included) to out, in layout order with duplicates kept.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void freshInstallGoesFromSplashToTenantChoice() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = afterSplash(welcome);
        assertEquals(TenantActivity.class.getName(), next.getComponent().getClassName());
        Activity tenant = Robolectric.buildActivity(TenantActivity.class, next).setup().get();
        assertNotNull(tenant.findViewById(R.id.my_toolbar));
    }

    @Test
    public void loggedInStartShowsTheMainTabs() throws Exception {
        // These two preferences are the only difference from the fresh-install test, so they must
        // be written before setup().
        CommonUtils.putBooleanPreference(RuntimeEnvironment.getApplication(), "isLogin", true);
        CommonUtils.putStringPreference(RuntimeEnvironment.getApplication(), "tenant", "lms");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = afterSplash(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work MainActivity posted during setup before the bar's texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        texts(main.findViewById(R.id.bottom_navigation_bar), shown);
        // containsAll ignores order and extra texts; the collected list is the failure message.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("主页", "学习", "测评", "学习圈", "我的")));
    }
}
