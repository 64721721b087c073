/*
 * Runs on the encoder thread's Looper and turns numeric message codes into calls on a
 * MovieEncoderBase. The encoder is held through a WeakReference, and messages that arrive after it
 * has been collected are logged and dropped. Code 0 sets up audio and encoding, code 1 tears them
 * down, and code 5 ends the loop so the thread's run() can finish.
 */
package com.le.encoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.le.audio.AudioRecorder;
import com.le.utils.common.Logger;
import com.le.utils.gles.EglObject;

import java.lang.ref.WeakReference;

public final class EncoderHandler extends Handler {
	private WeakReference<MovieEncoderBase> encoderRef;

	public EncoderHandler(MovieEncoderBase encoder) {
		this.encoderRef = new WeakReference(encoder);
	}

	@Override
	public final void handleMessage(Message inputMessage) {
		int what = inputMessage.what;
		Object obj = inputMessage.obj;
		MovieEncoderBase encoder = this.encoderRef.get();
		if (encoder == null) {
			Logger.warn("MovieEncoderBase",
					"EncoderHandler.handleMessage: encoder is null");
		} else {
			switch (what) {
			// Start request posted by startRecording2 with the EncodeConfig as obj; audio is only
			// set up when the encoder will mux.
			case 0:
				EncodeConfig config = (EncodeConfig) obj;
				encoder.paused = false;
				if (encoder.useMuxer) {
					encoder.audioSource = AudioRecorder.getInstance();
					encoder.audioReady = encoder.audioSource.initAudioRecord();
					// Audio init failure reports status 1001 and returns before onStartEncoding,
					// so no EncoderCore is created.
					if (!encoder.audioReady) {
						encoder.notifyListeners(1001);
						return;
					}
					encoder.audioConfig = encoder.audioSource.getAudioInfo();
				}

				try {
					encoder.onStartEncoding(config.sharedContext, config.width, config.height,
							config.bitrate, encoder.audioConfig, config.outputFile,
							config.videoStream, config.audioStream);
				} catch (Exception e) {
					// Pausing first makes later frame and audio calls skip work, then any partly
					// built core is released and status 1003 reported.
					encoder.paused = true;
					encoder.handleStopRecording();
					encoder.notifyListeners(1003);
					return;
				}

				// Status 10000 marks a successful start, and the ready listener, if one is set, is
				// called only on this path.
				encoder.notifyListeners(10000);
				if (encoder.surfaceListener != null) {
					encoder.surfaceListener.onReady();
				}
				break;
			case 1:
				encoder.handleStopRecording();
				break;
			case 2:
				int timeHigh = inputMessage.arg1;
				int timeLow = inputMessage.arg2;
				// Rebuilds the 64-bit time split by the sender; masking the low half stops sign
				// extension, e.g. low -1 becomes 4294967295 rather than all ones in the high word.
				long timestamp = (long) timeHigh << 32 | (long) timeLow & 4294967295L;
				encoder.onFrame((float[]) obj, timestamp);
				break;
			case 3:
				encoder.setSampleRate(inputMessage.arg1);
				break;
			case 4:
				encoder.onSharedContextUpdated((EglObject) inputMessage.obj);
				break;
			case 5:
				// Quitting ends Looper.loop in run(), which then clears threadRunning;
				// stopRecording sends this right after code 1 so teardown runs first.
				Looper.myLooper().quit();
				break;
			case 6:
				break;
			// Java switch order does not matter, so codes 7 to 14 placed after default are still
			// matched.
			default:
				throw new RuntimeException("Unhandled msg what=" + what);
			case 7:
				encoder.paused = true;
				break;
			case 8:
				encoder.paused = false;
				break;
			case 10:
				// requestKeyFrame sends 1 here, so listeners see status 2001.
				encoder.notifyListeners(2000 + (Integer) inputMessage.obj);
				break;
			case 11:
				encoder.onStop();
				break;
			case 12:
				encoder.onFrameAvailable();
				break;
			case 13:
				encoder.onBitmapReceived((Bitmap) inputMessage.obj);
				break;
			case 14:
				encoder.onEnabledChanged(((Boolean) inputMessage.obj)
						.booleanValue());
			}
		}

	}
}
