/*
 * Immutable bundle of encoder start parameters, built in one of two forms: a file target with no
 * streams, or a video stream with an optional audio stream and no file.
 */
package com.le.encoder;

import com.le.utils.gles.EglObject;

import java.io.File;
import java.io.FileOutputStream;

public final class EncodeConfig {
	public final File outputFile;
	public final FileOutputStream videoStream;
	public final FileOutputStream audioStream;
	public final int width, height;
	public final int bitrate;
	public final EglObject sharedContext;

	public EncodeConfig(File outFile, int width, int height, int bitrate,
			EglObject sharedContext) {
		// In file form both streams stay null, and the non-null outputFile makes
		// MovieEncoderBase.startRecording2 set useMuxer to true.
		this.outputFile = outFile;
		this.videoStream = null;
		this.audioStream = null;
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
		this.sharedContext = sharedContext;
	}

	public EncodeConfig(FileOutputStream out, FileOutputStream audioOut,
			int width, int height, int bitrate, EglObject sharedContext) {
		// In stream form outputFile is null, so useMuxer ends up true only when audioOut is
		// non-null.
		this.outputFile = null;
		this.videoStream = out;
		this.audioStream = audioOut;
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
		this.sharedContext = sharedContext;
	}
}
