package org.cyvotra.lms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lmsserver.LmsServer;
import org.cyvotra.lms.ui.activity.MainActivity;
import org.cyvotra.lms.util.CommonUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens against the LMS server stand-in, started on a free local port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LmsTest {

    protected LmsServer server;

    @Before
    public void startServer() throws Exception {
        newProcess();
        server = LmsServer.start(0);
        System.setProperty("lms.portal", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each test runs as a fresh install: the app's process-wide singletons, which still hold the previous
     * test's application, start empty as in a new process.
     */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{org.cyvotra.lms.util.PrefsHelper.class, org.cyvotra.lms.database.DaoManager.class,
                org.cyvotra.lms.dao.CoursewareInfoManager.class, org.cyvotra.lms.dao.ExamQuestionsManager.class,
                org.cyvotra.lms.dao.MyTrainingAnswerManager.class, org.cyvotra.lms.dao.PracticeAnswersManager.class,
                org.cyvotra.lms.dao.QuestionnaireOptionManager.class,
                // the screens of earlier tests, never destroyed, stay subscribed to the process-wide event bus
                org.greenrobot.eventbus.EventBus.class, com.lzy.okgo.db.DownloadManager.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        LMSApplication.getInstance().setTenantUrl("");
        org.cyvotra.lms.util.http.JsonStringCallback.loginDialogShown = true;
    }

    /** Lets the main thread run (and the server answer) until the condition holds, at most 30 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The next screen the activity opens, waiting for it. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The app's tenant is the stand-in's "lms" tenant. */
    protected void useTenant() {
        org.cyvotra.lms.util.PrefsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("tenantUrl", server.apiUrl());
        org.cyvotra.lms.util.CommonUtils.putStringPreference(org.robolectric.RuntimeEnvironment.getApplication(), "tenant", "lms");
        LMSApplication.getInstance().setTenantUrl(server.apiUrl());
    }

    /** Logs in through the login screen; returns it once it has opened the main screen. */
    protected Activity logIn(String user, String password) throws Exception {
        useTenant();
        Activity login = open(org.cyvotra.lms.ui.activity.LoginActivity.class, new Intent());
        type(login, R.id.loginusername, user);
        type(login, R.id.loginpassword, password);
        login.findViewById(R.id.loginbtn).performClick();
        return login;
    }

    /** Calls a route of the stand-in as another device would: route "Auth/auth", then name, value pairs. */
    protected JsonObject call(String route, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.apiUrl() + "?s=App/" + route + "&apiv=5.0").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        }
    }

    /** Presses the positive button of the dialog shown last, once one with such a button shows (not a loading one). */
    protected static void confirmDialog() throws Exception {
        waitFor(() -> positiveButton() != null);
        positiveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialogs still showing, newest first. */
    private static java.util.List<Dialog> showing() {
        java.util.List<Dialog> shown = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        java.util.Collections.reverse(shown);
        shown.removeIf(dialog -> !dialog.isShowing());
        return shown;
    }

    /** The positive button of the newest showing dialog that has one (a loading dialog on top has none). */
    private static View positiveButton() {
        for (Dialog dialog : showing()) {
            View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    : dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) : null;
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /** The texts of the dialogs still showing. */
    protected static String dialogText() {
        StringBuilder all = new StringBuilder();
        for (Dialog dialog : showing()) {
            all.append(texts(dialog.getWindow().getDecorView()));
        }
        return all.toString();
    }

    /** Picks the item at position in the newest list dialog still showing. */
    protected static void chooseItem(int position) throws Exception {
        waitFor(() -> listDialog() != null);
        listDialog().getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog listDialog() {
        for (Dialog dialog : showing()) {
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in and opens the main screen the login screen starts, with the tabs of the tenant code given. */
    protected MainActivity main(String user, String password, String tenant) throws Exception {
        Intent main = nextStarted(logIn(user, password));
        CommonUtils.putStringPreference(RuntimeEnvironment.getApplication(), "tenant", tenant);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open(MainActivity.class, main);
    }

    /** The texts of the shown text views under view, each followed by "|". */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return view.getVisibility() == View.VISIBLE ? all.toString() : "";
    }

    /** Taps (or long-presses) the row of the list at the adapter position, as a finger would. */
    protected static void tapRow(RecyclerView list, int position, boolean longPress) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
