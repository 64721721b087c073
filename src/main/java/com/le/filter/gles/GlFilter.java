package com.le.filter.gles;

/**
 * A filter pass drawn with GL on the renderer's thread; release frees its GL objects there.
 */
public interface GlFilter {
	void release();
}
