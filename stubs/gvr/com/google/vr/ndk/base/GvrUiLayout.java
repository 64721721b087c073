/*
 * Plain stand-in for Google VR's GvrUiLayout (com.google.vr.ndk.base), the settings/close buttons, divider and
 * "put your phone in the viewer" transition drawn over a VR scene. The stand-in draws none of them; it keeps
 * what it is told.
 */
package com.google.vr.ndk.base;

public class GvrUiLayout {

	private boolean enabled = true;
	private boolean transitionViewEnabled = true;
	private Runnable closeButtonListener;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTransitionViewEnabled(boolean enabled) {
		transitionViewEnabled = enabled;
	}

	public void setCloseButtonListener(Runnable listener) {
		closeButtonListener = listener;
	}
}
