package com.google.vr.cardboard;

public class PackageUtil
{

    /**
     * True for the packages of Google's own apps (com.google.*), the only ones whose VR settings
     * provider is trusted.
     */
    public static boolean isGooglePackage(String packageName)
    {
        return packageName != null && packageName.startsWith("com.google.");
    }
}
