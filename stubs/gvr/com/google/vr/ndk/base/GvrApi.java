/*
 * Plain stand-in for Google VR's GvrApi (com.google.vr.ndk.base), the Java side of the native gvr_context, which
 * no package registry serves. There is no native GVR here, so the context handle is 0.
 */
package com.google.vr.ndk.base;

public class GvrApi {

	public long getNativeGvrContext() {
		return 0;
	}
}
