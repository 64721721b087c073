/*
 * Plain stand-in for the plugin loader, which loads the closed ad plugin's jars from the app's assets.
 * The stand-in ad plugin is on the class path already, so there is nothing to load.
 */
package com.letv.plugin.pluginloader.util;

import android.content.Context;

public class JarUtil {

	public static void initJars(Context context) {
	}
}
