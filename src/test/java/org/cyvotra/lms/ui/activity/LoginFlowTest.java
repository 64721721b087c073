/*
 * Runs the login screen against the test server. A wrong password shows a toast and starts
 * nothing. The right one starts the main screen and stores the login flag, a client id and a
 * session token, and logging out from the more-options screen makes the server reject that token.
 * The second test first logs the same student in on another registered device, then shows that
 * confirming the takeover on this device lets it in and gets the other device's token refused.
 * change_password serves as a probe of whether a token is still accepted.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginFlowTest extends LmsTest {

    /**
     * Reads a string from the app's prefs helper, where login stores client_id and sessionId.
     */
    private static String pref(String key) {
        return PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    @Test
    public void loginRegistersTheDeviceThenOpensMainAndLogoutEndsTheSession() throws Exception {
        Activity wrong = logIn("student", "nope");
        waitFor(() -> "用户名或密码错误!".equals(lastToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        Activity login = logIn("student", "123456");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(CommonUtils.getBooleanPreference(login, "isLogin", false));
        assertFalse(pref("client_id").isEmpty());
        String token = pref("sessionId");
        // A live token gets past authentication to the password check, so the reply is about the
        // old password rather than an auth code.
        assertEquals("原密码错误", call("UserCenter/change_password", "token", token, "user_id", "1").get("message").getAsString());

        MoreOptionsActivity more = open(MoreOptionsActivity.class, new Intent());
        more.findViewById(R.id.btnLogout).performClick();
        confirmDialog();
        // Logout is confirmed through a dialog and reaches the server asynchronously; a 401 on the
        // same call shows the token was dropped.
        waitFor(() -> call("UserCenter/change_password", "token", token, "user_id", "1").get("code").getAsInt() == 401);
    }

    @Test
    public void accountOnlineElsewhereIsTakenOverOnConfirmAndTheOtherDeviceIsRefused() throws Exception {
        useTenant();
        // Registers a second device and logs the student in on it outside the app, so the account
        // is already online elsewhere.
        String other = call("Auth/device_register").getAsJsonObject("data").get("client_id").getAsString();
        JsonObject elsewhere = call("Auth/auth", "login", "student", "password", "123456", "client_id", other);
        String otherToken = elsewhere.getAsJsonObject("data").get("token").getAsString();
        // Gives this device its own registered client id, so the app logs in as a device different
        // from the first.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("client_id",
                call("Auth/device_register").getAsJsonObject("data").get("client_id").getAsString());

        Activity login = logIn("student", "123456");
        // Confirms the dialog about the account being online elsewhere, taking the session over.
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The other device's token now gets 400, which differs from the 401 seen after a logout.
        assertEquals(400, call("UserCenter/change_password", "token", otherToken, "user_id", "1").get("code").getAsInt());
    }
}
