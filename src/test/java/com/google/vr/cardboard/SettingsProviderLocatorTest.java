/*
 * Runs the settings provider locator against a fake ContentProvider that install() registers under
 * a chosen package with the VR settings intent filter. With nothing installed, or with a provider
 * in an unexpected package, the tests expect DefaultViewerParams. With the provider in the
 * expected package, they expect a ContentSettingsProvider whose params and request answers come
 * from the fake's query and call methods.
 */
package com.google.vr.cardboard;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.msg.records.az;
import com.google.protobuf.nano.MessageNano;
import com.google.vr.vrcore.rpc.VrCoreMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsProviderLocatorTest {

    /**
     * Fixed encoded bytes: the fake returns DEVICE for the device params path, and the third test
     * uses TRACKER as a request payload. The assertions only compare them byte for byte.
     */
    static final byte[] DEVICE = {10, 4, 'a', 'c', 'm', 'e', 29, 0, 0, 0, 0x3f};
    static final byte[] TRACKER = {8, 1, 0x10, 0x7f};

    /** The other app's VR settings provider. */
    public static class VrSettings extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One "value" column. A path the fake does not know gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            String path = uri.getLastPathSegment();
            // Each path matches at most one of these checks, so a cursor holds at most one row.
            if (path.equals(ContentSettingsProvider.DEVICE_PARAMS_PATH)) cursor.addRow(new Object[] {DEVICE});
            if (path.equals(ContentSettingsProvider.TRACKER_PARAMS_PATH)) cursor.addRow(new Object[] {new byte[] {10, 9}});
            return cursor;
        }

        /** Answers a settings request with its payload, tagged with the asking package. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            try {
                VrCoreMessages.SettingsRequest request = new VrCoreMessages.SettingsRequest();
                // The request arrives encoded under REQUEST_KEY; method and arg are not looked at.
                MessageNano.mergeFrom(request, extras.getByteArray(ContentSettingsProvider.REQUEST_KEY));
                Bundle answer = new Bundle();
                byte[] payload = MessageNano.toByteArray(request.payload);
                // The payload is re-encoded and returned only when the request names the app's own
                // package; any other package gets a null array under RESPONSE_KEY.
                answer.putByteArray(ContentSettingsProvider.RESPONSE_KEY, request.packageName.equals("org.cyvotra.lms") ? payload : null);
                return answer;
            } catch (Exception e) {
                // Any parse or lookup failure reaches the caller as an IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * The remaining ContentProvider operations are stubs the locator tests never reach.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The provider is first registered with the shadow package manager, together with the intent
     * filter the locator searches by. The fake is then created bound to that ProviderInfo, so its
     * authority of packageName plus ".settings" resolves to this instance.
     */
    void install(String packageName) {
        ProviderInfo info = new ProviderInfo();
        info.packageName = packageName;
        info.name = VrSettings.class.getName();
        info.authority = packageName + ".settings";
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(packageName, info.name),
                new IntentFilter("android.content.action.VR_SETTINGS_PROVIDER"));
        Robolectric.buildContentProvider(VrSettings.class).create(info);
    }

    @Test
    public void withoutProviderTheDefaultsServe() {
        assertFalse(SettingsProviderLocator.isProviderAvailable(context));
        CardboardSettingsProvider provider = SettingsProviderLocator.getProvider(context);
        assertTrue(provider instanceof DefaultViewerParams);
        // Default device params encode to zero bytes.
        assertEquals(0, MessageNano.toByteArray(provider.getDeviceParams()).length);
    }

    @Test
    public void providerOfAnotherPackageIsNotUsed() {
        // The same fake, installed under a package the locator is expected to reject, must leave
        // all three lookups behaving as if nothing were installed.
        install("com.example.vr");
        assertFalse(SettingsProviderLocator.isProviderAvailable(context));
        assertNull(SettingsProviderLocator.findProviderClient(context));
        assertTrue(SettingsProviderLocator.getProvider(context) instanceof DefaultViewerParams);
    }

    @Test
    public void paramsAndAnswersAreReadThroughTheProvider() throws Exception {
        install("com.google.vr.vrcore");
        assertTrue(SettingsProviderLocator.isProviderAvailable(context));
        CardboardSettingsProvider provider = SettingsProviderLocator.getProvider(context);
        assertTrue(provider instanceof ContentSettingsProvider);
        // Device params must be the DEVICE bytes that query served, unchanged.
        assertArrayEquals(DEVICE, MessageNano.toByteArray(provider.getDeviceParams()));
        // a blob that ends inside its own field is no tracker params
        assertNull(provider.getTrackerParams());

        VrCoreMessages.SettingsRequest request = new VrCoreMessages.SettingsRequest();
        request.packageName = "org.cyvotra.lms";
        request.payload = MessageNano.mergeFrom(new az(), TRACKER);
        // For the app's own package, the payload comes back as the same TRACKER bytes.
        assertArrayEquals(TRACKER, MessageNano.toByteArray(provider.handleRequest(request)));
        request.packageName = "com.example.other";
        // For any other package, the fake answers null and handleRequest must pass that null on.
        assertNull(provider.handleRequest(request));
        // disconnect is called last, after all use of the provider.
        provider.disconnect();
    }
}
