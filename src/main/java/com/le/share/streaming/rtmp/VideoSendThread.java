/*
 * Drains the publisher's video queue on its own thread and sends each frame with its key-frame
 * flag through the native video call, sleeping 50 ms when the queue is empty. A successful send
 * posts a rate update, adds frame and byte counts to the statistics and clears sendFailures, the
 * counter shared with the audio thread. The first success after each start calls onFirstVideoSent.
 * More than 50 consecutive failures raise onSendError once per session, under the errorLock the
 * audio thread also uses.
 */
package com.le.share.streaming.rtmp;

import android.util.Log;

import com.le.utils.common.FrameTimer;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.common.Logger;

final class VideoSendThread extends Thread{
    /**
     * Volatile so that shutdown, called from another thread, stops the loop.
     */
    private volatile boolean running = true;    
    final RtmpPublisher publisher;
    
    public VideoSendThread(RtmpPublisher publisher) {
        super();
        this.publisher = publisher;
        Logger.verbose("RtmpPublisher", "SendH264Packet - java, VideoSendThread created!");
    }
    
    public final void shutdown() {
        running = false;
        // Here the stats are reset before joining, so a send still in progress can add to them
        // after the reset.
        publisher.sendStats.reset();
        try {
			super.join(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
    }
    
    @Override
    public final void run() {
        super.run();
        while(running) {
			int size = 0;
        	synchronized (publisher.videoQueue) {
        		size = publisher.videoQueue.size();
        	}
			if (size <= 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
			
        	VideoFrame frame = null;
			synchronized (publisher.videoQueue) {
				// The queue is unlocked between the size check and this block, so it is checked
				// again; the continue releases the lock as it leaves the block.
				if (publisher.videoQueue.isEmpty()) {
					continue;
				}
				
				frame = publisher.videoQueue.remove();
			}

            // Outside the streaming state the dequeued frame is dropped, not put back.
            if (publisher.status != RtmpStatus.RTMP_STATUS_STREAMING) {
                Logger.error("RtmpPublisher", "VideoThread: Invalid status " + publisher.status);
                continue;
            }
            
            Log.i("rtmp-send", "video timestamp = " + frame.timestamp);
            
            int ret = RtmpPublisher.sendvideo(frame.data, frame.size, frame.keyFrame, frame.timestamp);
            // Every frame's timestamp is recorded, whether or not the send succeeded.
            FrameTimer.record(frame.timestamp);
            if (ret != 1) {
                ++publisher.sendFailures;
            } else {
                RtmpPublisher.postRateUpdate(publisher, frame.size);
                
                publisher.streamStats.addFrames(1);
                publisher.streamStats.addBytes(frame.size);
                publisher.sendStats.recordSent(frame.size, frame.timestamp);
                publisher.sendStats.recordVideoFrame(frame.timestamp);
                publisher.sendFailures = 0;
                
                // A retryCount of 0 means no video frame has been reported since startStreaming
                // zeroed it; setting it to 1 limits onFirstVideoSent to once per session.
                if (publisher.retryCount == 0 && publisher.eventListener != null) {
                	publisher.eventListener.onFirstVideoSent();
                	publisher.retryCount = 1;
                }
            }
            
            // Because a success on either thread resets the counter, this fires on the 51st
            // consecutive failed send, and errorReported keeps the listener call to one until the
            // next start.
            if (publisher.sendFailures > 50) {
            	synchronized (publisher.errorLock) {
            		if (publisher.eventListener != null && !publisher.errorReported) {
            			publisher.eventListener.onSendError();
                		publisher.errorReported = true;

                		
                		LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "VideoSendThread: rtmp send video error!"));
                		
                	}
                }
            }
        }
    }

}
