package com.google.vr.cardboard;

import android.net.Uri;

public class ProviderUriBuilder
{

    public ProviderUriBuilder()
    {
    }

    public static Uri buildProviderUri(String authority, String path)
    {
        String s2 = String.valueOf("content://");
        String s3 = String.valueOf(authority);
        // The extra 1 reserves room for the "/" separator.
        int i = 1 + (s2.length() + s3.length());
        String s4 = String.valueOf(path);
        StringBuilder stringbuilder = new StringBuilder(i + s4.length());
        stringbuilder.append(s2).append(authority).append("/").append(path);
        return Uri.parse(stringbuilder.toString());
    }
}
