/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener),
   written for this project from its callers. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /**
     * Called on the main thread while a video plays.
     *
     * @param progress        played part, 0-100
     * @param secProgress     buffered part, 0-100
     * @param currentPosition position in ms
     * @param duration        duration in ms
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
