/*
 * Gives TabHost a fresh empty View for every tab tag, built on the context passed to the
 * constructor.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class DummyTabContent implements TabHost.TabContentFactory {

	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
