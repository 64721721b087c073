package com.google.vr.cardboard;

import android.net.Uri;

public class ProviderUriBuilder
{

    public ProviderUriBuilder()
    {
    }

    public static Uri buildProviderUri(String authority, String path)
    {
        return Uri.parse("content://" + authority + "/" + path);
    }
}
