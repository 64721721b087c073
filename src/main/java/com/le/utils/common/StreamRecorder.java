package com.le.utils.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dumps the published H.264 stream (Annex B) to dump.264 on the external storage, for debugging:
 * only while the tag "StreamRecorder" is loggable at VERBOSE (adb shell setprop
 * log.tag.StreamRecorder VERBOSE).
 */
public final class StreamRecorder {
	private static final String TAG = "StreamRecorder";
	private static final byte[] START_CODE = {0, 0, 0, 1};
	private static final StreamRecorder instance = new StreamRecorder();
	private FileOutputStream output;

	public static StreamRecorder getInstance() {
		return instance;
	}

	public synchronized void start() {
		stop();
		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			File file = new File(Environment.getExternalStorageDirectory(), "dump.264");
			try {
				output = new FileOutputStream(file);
			} catch (IOException e) {
				Logger.error(TAG, "can't open " + file + ": " + e);
			}
		}
	}

	public synchronized void stop() {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				Logger.error(TAG, "close: " + e);
			}
			output = null;
		}
	}

	public synchronized void writeParameterSet(byte[] data, int size) {
		write(data, size);
	}

	/**
	 * @param timestamp the frame's time (ms); a raw H.264 dump keeps no times
	 */
	public synchronized void writeFrame(byte[] data, int size, int timestamp) {
		write(data, size);
	}

	private void write(byte[] data, int size) {
		if (output != null) {
			try {
				output.write(START_CODE);
				output.write(data, 0, size);
			} catch (IOException e) {
				Logger.error(TAG, "write: " + e);
				stop();
			}
		}
	}
}
