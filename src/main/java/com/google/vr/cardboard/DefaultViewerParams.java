package com.google.vr.cardboard;

import com.google.msg.records.az;
import com.google.vr.vrcore.rpc.VrCoreMessages;

/**
 * Used when no VR settings provider can be reached: device and tracker params with every field at
 * its default, and nobody to answer a settings request.
 */
public class DefaultViewerParams implements CardboardSettingsProvider
{

    public com.google.b.a.a.a.a.c getDeviceParams()
    {
        return new com.google.b.a.a.a.a.c();
    }

    public com.google.b.a.a.a.b.a getTrackerParams()
    {
        return new com.google.b.a.a.a.b.a();
    }

    public az handleRequest(VrCoreMessages.SettingsRequest settingsrequest)
    {
        return null;
    }

    public void disconnect()
    {
    }
}
