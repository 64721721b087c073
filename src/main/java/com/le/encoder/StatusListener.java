package com.le.encoder;

/**
 * Codes sent by the encoder: 10000 on start, 1001 on audio init failure, 1002 on release, 1003 on
 * start failure, and 2000+n from requestKeyFrame.
 */
public interface StatusListener {
    /**
     * Called to notify the status.
     *
     * @param status The status
     */
    void onStatus(int status);
}
