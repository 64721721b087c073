/*
 * Plain stand-in for the LeCloud native media player core (CMF), which ships only as closed native libraries: it
 * plays through android.media.MediaPlayer. That player decodes in hardware straight onto the display surface, so
 * this core never falls back to soft decoding and hands out no YUV frames: the soft-decoder and frame callbacks
 * the SDK registers are never called here.
 */
package com.letvcloud.cmf;

public class MediaPlayer extends android.media.MediaPlayer {

	/** The core gave up hardware decoding and decodes in software, into frames of this pixel format. */
	public interface OnTrySoftDecoderListener {
		void onTrySoftDecoder(int pixelFormat);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);
	}

	/** A software-decoded frame: pixel format (1 = YUV), native address of its data and its times. */
	public interface VideoRenderCallback {
		void videoRenderCallback(int pixelFormat, long yuvDataPointer, long mt_time, long vpts, long vdts);
	}
}
