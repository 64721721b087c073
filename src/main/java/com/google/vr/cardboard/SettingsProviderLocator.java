/*
 * Chooses the CardboardSettingsProvider an app should use. getProvider returns the static provider
 * field when it is set; otherwise findProviderClient queries content providers that answer the VR
 * settings provider intent action, keeps those whose package passes PackageUtil.isGooglePackage,
 * and acquires a client for the first authority that yields one. That client is wrapped in a
 * ContentSettingsProvider, and when none is found DefaultViewerParams is returned instead.
 * isProviderAvailable runs the same query but never acquires a client.
 */
package com.google.vr.cardboard;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SettingsProviderLocator
{
    /**
     * Pairs an acquired ContentProviderClient with the authority it was acquired for, so both can
     * be handed to ContentSettingsProvider together.
     */
    public static class ProviderClient
    {

        public final ContentProviderClient client;
        public final String authority;

        ProviderClient(ContentProviderClient client, String authority)
        {
            this.client = client;
            this.authority = authority;
        }
    }

    private static final String TAG;
    private static CardboardSettingsProvider provider;

    /**
     * Without a cached provider, each call builds a new object, and the result is not stored in
     * the provider field.
     */
    public static CardboardSettingsProvider getProvider(Context context)
    {
        CardboardSettingsProvider cardboardsettingsprovider;
        if (provider != null)
        {
            cardboardsettingsprovider = provider;
        } else
        {
            ProviderClient providerclient = findProviderClient(context);
            if (providerclient != null)
            {
                cardboardsettingsprovider = new ContentSettingsProvider(providerclient.client, providerclient.authority);
            } else
            {
                cardboardsettingsprovider = new DefaultViewerParams();
            }
        }
        return cardboardsettingsprovider;
    }

    /**
     * Returns null when the query gives null (below API 19 or no matching providers) or when no
     * listed authority yields a client.
     */
    public static ProviderClient findProviderClient(Context context)
    {
        List<String> authorities = queryProviderAuthorities(context);
        if (authorities != null)
        {
            Iterator<String> iterator = authorities.iterator();
            String authority;
            ContentProviderClient contentproviderclient;
            // Take the first authority whose provider can be acquired
            do
            {
                if (!iterator.hasNext())
                    return null;
                authority = iterator.next();
                // acquireContentProviderClient gives null when no provider answers for that
                // authority, which keeps the loop going to the next one.
                contentproviderclient = context.getContentResolver().acquireContentProviderClient(authority);
            } while (contentproviderclient == null);
            return new ProviderClient(contentproviderclient, authority);
        }
        return null;
    }

    /**
     * True if the cached provider is content-backed or the query lists at least one authority; it
     * does not check that a client can be acquired, so findProviderClient may still return null.
     */
    public static boolean isProviderAvailable(Context context)
    {
        boolean flag;
        if ((provider != null) && ((provider instanceof ContentSettingsProvider)))
        {
            flag = true;
        } else
        {
            List<String> list = queryProviderAuthorities(context);
            if (list != null && !list.isEmpty())
            {
                flag = true;
            } else
            {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Gives null rather than an empty list below API 19 or when nothing resolves, but an empty
     * list when every match is filtered out.
     */
    private static List<String> queryProviderAuthorities(Context context)
    {
        List<String> authorities = null;
        // queryIntentContentProviders exists only from API 19, so older devices skip the query.
        if (Build.VERSION.SDK_INT >= 19)
        {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentContentProviders(new Intent("android.content.action.VR_SETTINGS_PROVIDER"), 0);
            if (resolveInfos != null && !resolveInfos.isEmpty())
            {
                authorities = new ArrayList<String>();
                for (ResolveInfo resolveinfo : resolveInfos)
                {
                    ProviderInfo providerinfo = resolveinfo.providerInfo;
                    if (PackageUtil.isGooglePackage(providerinfo.packageName))
                        authorities.add(providerinfo.authority);
                }
            }
        }
        return authorities;
    }

    static 
    {
        // TAG holds the simple class name, "SettingsProviderLocator".
        TAG = SettingsProviderLocator.class.getSimpleName();
    }
}
