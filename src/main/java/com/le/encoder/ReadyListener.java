package com.le.encoder;

/**
 * Called once the encoder has started successfully.
 */
public interface ReadyListener {
    /**
     * Runs on the encoder thread only after onStartEncoding succeeds, never after a failed start.
     */
    public void onReady();
}
