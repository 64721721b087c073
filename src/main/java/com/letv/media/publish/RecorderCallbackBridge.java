/*
 * Adapts the library's MediaDataCallback to a FrameListener. Each of the four callbacks passes its
 * arguments unchanged to the listener. The listener is held through a WeakReference, so the bridge
 * does not keep it alive, and once the listener is collected every callback does nothing.
 */
package com.letv.media.publish;

import com.le.utils.common.MediaDataCallback;
import com.letv.recorder.callback.FrameListener;

import java.lang.ref.WeakReference;

public final class RecorderCallbackBridge implements MediaDataCallback {

    private WeakReference<FrameListener> recorderRef;

    public RecorderCallbackBridge(FrameListener l) {
        this.recorderRef = new WeakReference<FrameListener>(l);
    }

    @Override
    public final void onVideoSizeChanged(int videoWidth, int videoHeight) {
        if (recorderRef.get() != null) {
            recorderRef.get().onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    @Override
    public final void onAudioFrame(byte[] audio, int size) {
        if (recorderRef.get() != null) {
            recorderRef.get().onAudioFrame(audio, size);
        }
    }

    @Override
    public final void onVideoFrame(byte[] video, int frameType, long timestamp) {
        // Raw and encoded video frames go to separate listener methods with the same frameType and
        // timestamp arguments.
        if (recorderRef.get() != null) {
            recorderRef.get().onVideoFrame(video, frameType, timestamp);
        }
    }

    @Override
    public final void onEncodedFrame(byte[] video, int frameType, long timestamp) {
        if (recorderRef.get() != null) {
            recorderRef.get().onEncodedFrame(video, frameType, timestamp);
        }
    }
}
