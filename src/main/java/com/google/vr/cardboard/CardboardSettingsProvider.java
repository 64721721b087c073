/*
 * Interface whose implementations supply device and tracker parameter objects, answer a
 * SettingsRequest with an az reply, and end use through disconnect.
 */
package com.google.vr.cardboard;

import com.google.msg.records.az;
import com.google.vr.vrcore.rpc.VrCoreMessages;

public interface CardboardSettingsProvider
{
    com.google.b.a.a.a.a.c getDeviceParams();

    com.google.b.a.a.a.b.a getTrackerParams();

    az handleRequest(VrCoreMessages.SettingsRequest settingsrequest);

    void disconnect();
}
