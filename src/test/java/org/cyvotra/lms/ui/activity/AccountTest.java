/*
 * Drives the account screens against the local test server: registration, password reset by mail,
 * password change, the forced re-login after the stored session is rejected, and the refusal of
 * empty credentials. The tests fill fields and click buttons on real activities. They then check
 * the intent that was started next, the toast or dialog shown, and the calls and mails the server
 * recorded. The private auth helper asks the server directly whether a name and password are
 * accepted, without going through the screens.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends LmsTest {

    /**
     * Registers a new device on each call, because the auth route needs the returned client_id. It
     * returns the response code, which the tests expect to be 1 after a valid registration and 0
     * once the password has been replaced. A successful check leaves the user online on that new
     * device, which is why a later UI login asks to take over.
     */
    private int auth(String login, String password) throws Exception {
        String device = call("Auth/device_register").getAsJsonObject("data").get("client_id").getAsString();
        return call("Auth/auth", "login", login, "password", password, "client_id", device).get("code").getAsInt();
    }

    /**
     * Types the new password into both the new and the confirm fields, so the confirmation always
     * matches. It returns the screen so that callers can read the intent it starts or click again.
     */
    private static ChangePwdActivity changePassword(String old, String password) {
        ChangePwdActivity change = open(ChangePwdActivity.class, new Intent());
        type(change, R.id.old_pwd, old);
        type(change, R.id.new_pwd, password);
        type(change, R.id.new_pwd_confirm, password);
        change.findViewById(R.id.btnChangePwd).performClick();
        return change;
    }

    @Test
    public void registerThenForgotPassword() throws Exception {
        useTenant();
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.regusername, "newbie");
        type(register, R.id.regpassword, "pass1234");
        type(register, R.id.regpasswordconfirm, "pass1234");
        type(register, R.id.regemail, "newbie@example.info");
        type(register, R.id.reg_mobile, "13900000000");
        register.findViewById(R.id.registerbtn).performClick();
        // Registration succeeds by moving to the login screen with the new name passed as the
        // username extra.
        Intent login = nextStarted(register);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("newbie", login.getStringExtra("username"));
        assertEquals(1, auth("newbie", "pass1234"));

        ForgotPwdActivity forgot = open(ForgotPwdActivity.class, new Intent());
        type(forgot, R.id.email, "newbie@example.info");
        forgot.findViewById(R.id.btn_send_pwd).performClick();
        waitFor(() -> "新密码已发送到您的邮箱!".equals(lastToast()));
        // The first recorded mail holds the recipient at index 0 and the new password at index 1;
        // the relogin below uses that password.
        String[] mail = server.mails.get(0);
        assertEquals("newbie@example.info", mail[0]);
        // The reset replaced the registered password, so the server now refuses it.
        assertEquals(0, auth("newbie", "pass1234"));
        Activity relogin = logIn("newbie", mail[1]);
        confirmDialog(); // still online on the device of the first check, so the app asks to take over
        assertEquals(MainActivity.class.getName(), nextStarted(relogin).getComponent().getClassName());
        // The same forgot screen is reused with an unregistered address, and the mail count below
        // shows that no second mail went out.
        type(forgot, R.id.email, "nobody@example.com");
        forgot.findViewById(R.id.btn_send_pwd).performClick();
        waitFor(() -> "该邮箱未注册!".equals(lastToast()));
        assertEquals(1, server.mails.size());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        nextStarted(logIn("student", "123456"));
        ChangePwdActivity change = changePassword("123456", "abcdef");
        confirmDialog();
        // After the change the app returns to the login screen, and from then on the server
        // accepts only the new password.
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals(0, auth("student", "123456"));
        assertEquals(MainActivity.class.getName(), nextStarted(logIn("student", "abcdef")).getComponent().getClassName());
    }

    @Test
    public void droppedSessionOpensTheLoginDialogOnce() throws Exception {
        nextStarted(logIn("student", "123456"));
        // Overwriting the stored session id makes the server reject the next request. The app
        // answers that by starting the single-login dialog with code 401.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sessionId", "dropped");
        ChangePwdActivity change = changePassword("123456", "abcdef");
        Intent dialog = nextStarted(change);
        assertEquals(SingleLoginDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(401, dialog.getIntExtra("code", 0));
        // A second click while the dialog is pending must not start another one. Waiting for at
        // least six recorded calls lets that repeated request complete before the test checks that
        // nothing new was started.
        change.findViewById(R.id.btnChangePwd).performClick();
        waitFor(() -> server.calls.size() >= 6);
        assertNull(shadowOf(change).getNextStartedActivity());

        // The dialog is opened from the captured intent; confirming it leads to the login screen.
        Activity relogin = open(SingleLoginDialogActivity.class, dialog);
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), nextStarted(relogin).getComponent().getClassName());
    }

    @Test
    public void emptyNameOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        Activity noName = logIn("", "123456");
        assertNotNull(((EditText) noName.findViewById(R.id.loginusername)).getError());
        Activity noPassword = logIn("student", "");
        assertNotNull(((EditText) noPassword.findViewById(R.id.loginpassword)).getError());
        // Waiting for the settings request shows the screen has already talked to the server, so
        // the absence of Auth/auth means the empty fields stopped the login.
        waitFor(() -> server.calls.contains("Auth/get_app_settings"));
        assertFalse(server.calls.contains("Auth/auth"));
    }
}
