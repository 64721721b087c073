/*
 * Keeps a process-wide list of open activities so they can be finished one at a time, all
 * together, or before the process exits. The list is static, so every caller of getInstance works
 * on the same list.
 */
package org.cyvotra.lms;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应用程序activity堆栈管理
 *
 */
public class ActivityStack {

	private static List<Activity> activities = new ArrayList<>();
	private static ActivityStack instance;

	private ActivityStack() {

	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		// Recreates the list if it is null, so the add and finish methods never see a null list.
		if (activities == null) {
			activities = new ArrayList<>();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭指定的Activity
	 */
	public void finishActivity(Activity activity) {
		try {
			if (activity != null) {
				// Only tracked activities are finished; a null or unknown activity is ignored. It
				// is removed before finish is called.
				if (activities.contains(activity)) {
					activities.remove(activity);
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束所有的Activity
	 */
	public void finishAll() {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			// The list is cleared after the loop, not during it, which would break the for-each
			// iteration.
			activities.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			activities.clear();
			// System.exit(0) also runs in the catch block, so the process ends even if finishing
			// an activity throws.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
}
