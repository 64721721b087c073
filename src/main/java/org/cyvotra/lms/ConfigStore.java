/*
 * Reads and writes key/value settings in a properties file named "config", inside the app's
 * private "config" directory. Each put does a full read-modify-write: it loads the whole file,
 * sets one key and writes the whole file back.
 */
package org.cyvotra.lms;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigStore {

	private Context context;
	private static ConfigStore instance;
	
	/**
	 * Only the first call's context is kept; contexts passed in later calls are ignored.
	 */
	public static ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore();
			instance.context = context;
		}
		return instance;
	}
	
	public void put(String key, String value) {
		Properties props = load();
		props.setProperty(key, value);
		save(props);
	}
	
	/**
	 * A missing or unreadable file gives an empty Properties object, with no error. The empty
	 * catch around close also covers the case where the stream was never opened.
	 */
	public Properties load() {
		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			File dirConf = context.getDir("config", Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + "config");
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {}
		}
		
		return props;
	}
	
	private void save(Properties props) {
		FileOutputStream fos = null;
		try {
			File dirConf = context.getDir("config", Context.MODE_PRIVATE);
			File conf = new File(dirConf, "config");
			// Opening the stream truncates the existing file, so every key from props is written
			// back, not just the changed one.
			fos = new FileOutputStream(conf);
			props.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try{ fos.close(); } catch(Exception e) {}
		}
	}
	
}
