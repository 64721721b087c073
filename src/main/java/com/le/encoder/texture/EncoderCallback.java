package com.le.encoder.texture;

/**
 * Told by the drain threads when the video encoder fails.
 */
public interface EncoderCallback {
    void onEncoderError();
}
