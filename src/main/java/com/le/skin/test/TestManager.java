package com.le.skin.test;

import android.app.Application;

/**
 * Holds the application of the skin's test app for its test helpers.
 */
public class TestManager {

	private static final TestManager INSTANCE = new TestManager();

	private Application application;

	public static TestManager getInstance() {
		return INSTANCE;
	}

	public void init(Application application) {
		this.application = application;
	}
}
