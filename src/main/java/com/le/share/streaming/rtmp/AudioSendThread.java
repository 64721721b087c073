/*
 * Drains the publisher's audio queue on its own thread and passes each frame to the native audio
 * send, sleeping 50 ms whenever the queue is empty. A successful send adds to the stream and send
 * statistics and clears sendFailures, a counter the video thread also updates. After more than 50
 * consecutive failures, onSendError fires once, guarded by errorLock and errorReported, which
 * startStreaming clears. shutdown stops the loop, waits up to one second for it, then resets the
 * send statistics.
 */
package com.le.share.streaming.rtmp;

import android.util.Log;

import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.common.Logger;

final class AudioSendThread extends Thread{
    /**
     * Volatile so that the false written by shutdown on the caller's thread is seen by the loop in
     * run.
     */
    private volatile boolean running = true;    
    final RtmpPublisher publisher;
    
    public AudioSendThread(RtmpPublisher publisher) {
        super();
        this.publisher = publisher;
        
    }
    
    public final void shutdown() {
        running = false;
        try {
			// Waits at most 1000 ms; if the loop is still in a send by then, shutdown returns
			// anyway and resets the stats.
			super.join(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        publisher.sendStats.reset();
    }
    
    @Override
    public final void run() {
        super.run();
        while(running) {
        	int size = 0;
        	synchronized (publisher.audioQueue) {
        		size = publisher.audioQueue.size();
        	}

        	if (size <= 0) {
        		try {
        			Thread.sleep(50);
        		} catch (InterruptedException e1) {
        			e1.printStackTrace();
        		}
        		continue;
        	}

        	AudioFrame frame = null;
        	synchronized (publisher.audioQueue) {
				frame = publisher.audioQueue.remove();
			}
        	
            // The frame has already been removed from the queue, so outside the streaming state it
            // is dropped, not put back.
            if (publisher.status != RtmpStatus.RTMP_STATUS_STREAMING) {
                Logger.error("RtmpPublisher", "AudioThread: Invalid status " + publisher.status);
                continue;
            }
            
            Log.i("rtmp-send", "audio timestamp = " + frame.timestamp);
            // The native call signals success with 1; any other return value counts as one
            // failure.
            int ret = RtmpPublisher.sendaudio(frame.data, frame.size, frame.timestamp);
            if (ret != 1) {
                ++publisher.sendFailures;
            } else {
                publisher.streamStats.addBytes(frame.size);
                publisher.sendStats.recordSent(frame.size, frame.timestamp);
                publisher.sendFailures = 0;
                
                // A dropCount of 0 means no audio has been reported as sent since startStreaming
                // zeroed it; setting it to 1 makes onFirstAudioSent fire once per session.
                if (publisher.dropCount == 0 && publisher.eventListener != null) {
                	publisher.eventListener.onFirstAudioSent();
					publisher.dropCount = 1;
                }
            }
            
            // Either thread's success resets the counter, so this triggers on the 51st failed send
            // in a row across audio and video.
            if (publisher.sendFailures > 50) {
            	synchronized (publisher.errorLock) {
            		if (publisher.eventListener != null && !publisher.errorReported) {
            			publisher.eventListener.onSendError();
                		publisher.errorReported = true;
                		
                		LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "AudioSendThread: rtmp send audio error!"));
                		
                	}
                }
            }
        }
    }

}
