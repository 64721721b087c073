/*
 * Plain stand-in for Google VR's GvrLayout (com.google.vr.ndk.base), whose library and native part (libgvr) no
 * package registry serves: the root view of a VR scene, holding the presentation view the scene is drawn in.
 * There is no VR compositor here, so there is no asynchronous reprojection and nothing of its own to pause.
 */
package com.google.vr.ndk.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout {

	private final GvrApi gvrApi = new GvrApi();
	private final GvrUiLayout uiLayout = new GvrUiLayout();
	private View presentationView;

	public GvrLayout(Context context) {
		super(context);
	}

	public GvrApi getGvrApi() {
		return gvrApi;
	}

	public GvrUiLayout getUiLayout() {
		return uiLayout;
	}

	/** Puts the view the scene is drawn in under everything else in the layout, in place of the last one. */
	public void setPresentationView(View view) {
		if (presentationView != null) {
			removeView(presentationView);
		}
		presentationView = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Asynchronous reprojection needs the VR compositor: never on here. */
	public boolean setAsyncReprojectionEnabled(boolean enabled) {
		return false;
	}

	/** Head tracking and the compositor would pause here; the stand-in runs neither. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Takes the presentation view out of the layout; the layout is not used afterwards. */
	public void shutdown() {
		if (presentationView != null) {
			removeView(presentationView);
			presentationView = null;
		}
	}
}
