package com.google.vr.cardboard;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.msg.records.az;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.vr.vrcore.rpc.VrCoreMessages;

/**
 * Settings read from the VR settings provider of another app through a ContentProviderClient.
 * The params are the blob in the first column of the first row of content://authority/path; a
 * settings request goes as the serialized message under REQUEST_KEY to call(HANDLE_REQUEST) and
 * its answer comes back under RESPONSE_KEY. Whatever cannot be read gives null.
 */
public class ContentSettingsProvider implements CardboardSettingsProvider
{
    public static final String DEVICE_PARAMS_PATH = "device_params";
    public static final String TRACKER_PARAMS_PATH = "tracker_params";
    public static final String HANDLE_REQUEST = "handle_request";
    public static final String REQUEST_KEY = "request";
    public static final String RESPONSE_KEY = "response";
    private static final String TAG = ContentSettingsProvider.class.getSimpleName();

    private final ContentProviderClient client;
    private final String authority;

    public ContentSettingsProvider(ContentProviderClient client, String authority)
    {
        this.client = client;
        this.authority = authority;
    }

    public com.google.b.a.a.a.a.c getDeviceParams()
    {
        return readParams(DEVICE_PARAMS_PATH, new com.google.b.a.a.a.a.c());
    }

    public com.google.b.a.a.a.b.a getTrackerParams()
    {
        return readParams(TRACKER_PARAMS_PATH, new com.google.b.a.a.a.b.a());
    }

    public az handleRequest(VrCoreMessages.SettingsRequest settingsrequest)
    {
        Bundle extras = new Bundle();
        extras.putByteArray(REQUEST_KEY, MessageNano.toByteArray(settingsrequest));
        try
        {
            Bundle result = client.call(HANDLE_REQUEST, null, extras);
            byte[] bytes = result == null ? null : result.getByteArray(RESPONSE_KEY);
            return bytes == null ? null : MessageNano.mergeFrom(new az(), bytes);
        }
        catch (RemoteException | InvalidProtocolBufferNanoException e)
        {
            Log.w(TAG, "Settings request to " + authority + " failed", e);
            return null;
        }
    }

    public void disconnect()
    {
        client.release();
    }

    private <T extends MessageNano> T readParams(String path, T params)
    {
        Cursor cursor = null;
        try
        {
            cursor = client.query(ProviderUriBuilder.buildProviderUri(authority, path), null, null, null, null);
            byte[] bytes = cursor != null && cursor.moveToFirst() ? cursor.getBlob(0) : null;
            return bytes == null ? null : MessageNano.mergeFrom(params, bytes);
        }
        catch (RemoteException | InvalidProtocolBufferNanoException e)
        {
            Log.w(TAG, "Reading " + path + " from " + authority + " failed", e);
            return null;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }
}
