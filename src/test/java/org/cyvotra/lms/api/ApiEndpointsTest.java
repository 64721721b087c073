/*
 * Checks the URLs and common request parameters that ApiEndpoints builds. Routes are appended to
 * the tenant URL set on LMSApplication, with the route's API version and a trailing "&". The
 * common params carry the session values stored in PrefsHelper.
 */
package org.cyvotra.lms.api;

import android.app.Activity;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ApiEndpointsTest {

    @Test
    public void routesGoToTheTenantUrlWithTheApiVersion() {
        LMSApplication.getInstance().setTenantUrl("http://127.0.0.1:8080/lms_api/");
        assertEquals("http://127.0.0.1:8080/lms_api/?s=App/Auth/logout&apiv=5.0&", ApiEndpoints.logoutUrl());
        assertEquals("http://127.0.0.1:8080/lms_api/?s=App/Exam/check_exam_permission&apiv=1.0&", ApiEndpoints.checkExamPermissionUrl());
        // With false as the last argument, buildUrl returns only the query part, even though a
        // tenant URL is set.
        assertEquals("?s=App/Auth/auth&apiv=5.0&", ApiEndpoints.buildUrl("App/Auth/auth", "5.0", false));
    }

    @Test
    public void commonParamsCarryTheStoredSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        prefs.putString("sessionId", "tok-1");
        prefs.putString("username", "alice");
        prefs.putInt("userId", 7);

        HttpParams params = ApiEndpoints.buildCommonParams(activity);
        assertEquals(Collections.singletonList("tok-1"), params.urlParamsMap.get("token"));
        assertEquals(Collections.singletonList("alice"), params.urlParamsMap.get("username"));
        assertEquals(Collections.singletonList("7"), params.urlParamsMap.get("user_id"));
        // client_id is added only once it has been stored; userId, stored as an int, is sent as
        // the string "7".
        assertFalse(params.urlParamsMap.containsKey("client_id"));

        prefs.putString("client_id", "dev-9");
        assertEquals(Collections.singletonList("dev-9"), ApiEndpoints.buildCommonParams(activity).urlParamsMap.get("client_id"));
    }
}
