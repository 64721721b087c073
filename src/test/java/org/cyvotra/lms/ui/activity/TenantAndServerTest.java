/*
 * Drives the tenant and server setup screens through Robolectric. A tenant code typed into
 * TenantActivity is looked up, and the code decides which screen starts next. The login screen's
 * toolbar menu opens ConfigServerActivity, which accepts a typed address only when the server
 * answers there. Each step opens a screen with open, fills fields with type and reads the intent
 * it started with nextStarted.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.LmsTest;
import org.cyvotra.lms.R;
import org.cyvotra.lms.util.PrefsHelper;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TenantAndServerTest extends LmsTest {

    @Test
    public void tenantCodeLooksUpTheServerAndOpensItsFirstScreen() throws Exception {
        TenantActivity tenant = open(TenantActivity.class, new Intent());
        type(tenant, R.id.tenant_code, "tuhu");
        tenant.findViewById(R.id.btn_tenant_search).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(tenant).getComponent().getClassName());
        // Besides starting the next screen, the lookup must save the server's API address in the
        // tenantUrl preference.
        assertEquals(server.apiUrl(), PrefsHelper.getInstance(tenant).getString("tenantUrl"));

        // A fresh TenantActivity with a second code checks that the code chooses the next screen:
        // here it is StartUpActivity instead of LoginActivity.
        TenantActivity other = open(TenantActivity.class, new Intent());
        type(other, R.id.tenant_code, "lms");
        other.findViewById(R.id.btn_tenant_search).performClick();
        assertEquals(StartUpActivity.class.getName(), nextStarted(other).getComponent().getClassName());
    }

    @Test
    public void handTypedServerIsTakenOnlyWhenItAnswers() throws Exception {
        useTenant();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((Toolbar) login.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(0, 0);
        ConfigServerActivity config = open(ConfigServerActivity.class, nextStarted(login));
        // This address is under the server but has no API there, so it must be refused.
        type(config, R.id.editText1, server.url() + "/nothing-here/");
        config.findViewById(R.id.ok_btn).performClick();
        // The address check finishes after the click returns, so the toast is polled for instead
        // of asserted at once. The refusal also leaves no activity started.
        waitFor(() -> "请检查地址是否正确!".equals(lastToast()));
        assertTrue(shadowOf(config).getNextStartedActivity() == null);

        type(config, R.id.editText1, server.apiUrl());
        config.findViewById(R.id.ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(config).getComponent().getClassName());
        // Accepting an address also sets the application's tenant URL, not only the screen that
        // starts next.
        assertEquals(server.apiUrl(), LMSApplication.getInstance().getTenantUrl());
    }
}
