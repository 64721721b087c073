/*
 * Checks how LeTvAdController's init depends on the ad plugin's asset files. Without them, init
 * throws. With them supplied through a context whose assets come from a generated package, init
 * marks the plugin available and an ad request answers through the listener.
 */
package com.lecloud.sdk.api.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LeTvAdControllerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void withoutPluginAssetsRefuses() {
		try {
			new LeTvAdController(new AdContextImpl()).init(app, new Bundle());
			// fail() throws an AssertionError, which is not an Exception, so the catch below does
			// not swallow it.
			fail();
		} catch (Exception e) {
			assertEquals("Some Assets Files are missed, please check demo app", e.getMessage());
		}
	}

	@Test
	public void withPluginAssetsAnswersNoAd() throws Exception {
		// the plugin's files in an asset package of their own; Robolectric lists a folder only if it has an entry of its own
		File apk = tmp.newFile("ads.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// Every entry is empty, so only the presence of each name under assets/ is supplied.
			for (String name : new String[] {"ad_jars/", "arkapsconf.json", "sdkconfig.xml", "ad_jars/ad_jarsconfig.xml", "ad_jars/Letv_Ads.apk"}) {
				zip.putNextEntry(new ZipEntry("assets/" + name));
				zip.closeEntry();
			}
		}
		AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		// The controller and the ad context both see the generated assets through this wrapper.
		Context context = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		AdContextImpl adContext = new AdContextImpl();
		adContext.setContext(context);
		LeTvAdController controller = new LeTvAdController(adContext);
		Bundle version = new Bundle();
		version.putString("version_name", "5.0");
		controller.init(context, version);
		assertTrue(AdBase.pluginAvailable);

		int[] code = {0};
		Bundle[] result = {null};
		// The arrays let the lambda write results that the test thread reads afterwards.
		controller.setAdListener((c, b) -> { code[0] = c; result[0] = b; });
		controller.getAdData(new Bundle());
		// The main looper is idled on each 50 ms poll to run callbacks posted there, for up to
		// about five seconds.
		for (int i = 0; i < 100 && result[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(7000, code[0]);
		assertEquals(80001, result[0].getInt("status_code"));
	}
}
