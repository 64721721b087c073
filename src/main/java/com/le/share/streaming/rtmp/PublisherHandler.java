/*
 * Runs publisher commands on the given Looper, so connect, disconnect, start and stop run one at a
 * time on that thread, in the order they are posted. msg.what selects the command: 0 connects to
 * the URL in msg.obj, 1 disconnects, 2 starts, 3 stops, 4 and 5 forward queue snapshots, and 6 and
 * 7 forward a bitrate in arg1. The status field gates the lifecycle: connect moves to CONNECTED or
 * CLOSED, start needs CONNECTED and moves to STREAMING, and stop needs STREAMING and returns to
 * CONNECTED. Each lifecycle command ends by calling the matching listener method when a listener
 * is set.
 */
package com.le.share.streaming.rtmp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.le.encoder.EncoderUtils;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.common.Logger;
import com.le.utils.common.StreamRecorder;

import java.util.Timer;

public final class PublisherHandler extends Handler {
    final RtmpPublisher publisher;
    
    public PublisherHandler(RtmpPublisher publisher, Looper loop) {
        super(loop);
        this.publisher = publisher;
    }
    
    @Override 
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        boolean ret = false;

        switch (msg.what) {
        case 2: // start streaming
        	ret = startStreaming();
        	if (publisher.eventListener != null)
        		publisher.eventListener.onStreamingStarted(ret);
            break;
        case 3: // stop streaming
            Logger.debug("RtmpPublisher", "handleStopStreaming");

            // A stop while not streaming only logs, but onStreamingStopped is still called below.
            if (publisher.status != RtmpStatus.RTMP_STATUS_STREAMING) {
                Logger.error("RtmpPublisher", "Error stop! Not started yet!");
                LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Error stop! Not started yet!"));
            } else {
            	// The buffer controller and engine are stopped before the sender threads, and each
            	// queue is cleared only after its sender has been shut down, so frames left in the
            	// queues are discarded.
            	EncoderUtils.setOrientation(0);
                publisher.bufferController.stop();
                publisher.engine.stop();

                if (null != publisher.videoSender) {
                    publisher.videoSender.shutdown();
                    RtmpPublisher.clearVideoSender(publisher);
                }
                synchronized ( publisher.videoQueue ) {
                    publisher.videoQueue.clear();
                }            
                
                if (null != publisher.audioSender) {
                    publisher.audioSender.shutdown();
                    RtmpPublisher.clearAudioSender(publisher);
                }
                synchronized ( publisher.audioQueue ) {
                    publisher.audioQueue.clear();
                }
                
                StreamRecorder.getInstance().stop();
                
                // Returning to CONNECTED keeps the RTMP connection open, so a new start can be
                // posted without reconnecting.
                RtmpPublisher.changeStatus(publisher, RtmpStatus.RTMP_STATUS_CONNECTED);
                // Cancelling the Timer stops the PeriodicStatTask heartbeat; startStreaming
                // creates a new Timer each time.
                if (publisher.timer != null) {
                    publisher.timer.cancel();
                    publisher.timer = null;
                }

                FrameTimer.reset();
            }

            if (publisher.eventListener != null)
                publisher.eventListener.onStreamingStopped();

            break;

        case 0: // connect
            String url = (String)msg.obj;
            // The native connect signals success with 0; any other value marks the status CLOSED.
            if (RtmpPublisher.rtmpconnect(url) == 0) {
                ret = true;
                RtmpPublisher.changeStatus(publisher, RtmpStatus.RTMP_STATUS_CONNECTED);
            }
            else {
                Logger.error("RtmpPublisher", "connecting to " + url + " failed!");
                LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "connecting to " + url + " failed!"));            
                RtmpPublisher.changeStatus(publisher, RtmpStatus.RTMP_STATUS_CLOSED);
            }
            Logger.debug("RtmpPublisher", "RTMP Connect finished");

            if (publisher.eventListener != null)
                publisher.eventListener.onConnected(ret);
            break;

        case 1: // disconnect
            // Closes the connection and sets CLOSED whatever the current status is.
            RtmpPublisher.rtmpclose();
        	RtmpPublisher.changeStatus(publisher, RtmpStatus.RTMP_STATUS_CLOSED);

            if (publisher.eventListener != null)
                publisher.eventListener.onDisconnected();
            break;
            
        case 4:
            RtmpPublisher.notifyVideoQueue(publisher, (QueueSnapshot)msg.obj);
            break;
            
        case 5:
            RtmpPublisher.notifyAudioQueue(publisher, (QueueSnapshot)msg.obj);
            break;
            
        case 6:
        	RtmpPublisher.reportBitrate(publisher, msg.arg1);
        	break;
        	
        case 7:
        	RtmpPublisher.notifyEncoderBitrate(publisher, msg.arg1);
        	break;
        }
    }
    
    /**
     * Returns true only when status is CONNECTED, the engine exists, busy is not set, and
     * engine.start succeeds; handleMessage passes the result to onStreamingStarted.
     */
    private boolean startStreaming() {
        Logger.debug("RtmpPublisher", "handleStartStreaming");
        boolean success = false;
        
        if (publisher.status != RtmpStatus.RTMP_STATUS_CONNECTED) {
            Logger.error("RtmpPublisher", "Connect first!");
            LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Connect first!"));            
        } else {
            // Clearing errorReported under the shared lock lets the send threads report one new
            // send error in this session.
            synchronized(publisher.errorLock) {
            	publisher.errorReported = false;
            }
            EncoderUtils.setOrientation(0);
            if (publisher.engine == null) {
                Logger.error("RtmpPublisher", "Config stream first!");
                LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Config stream first!"));            

            } else {

                Logger.debug("RtmpPublisher", "handleStartStreaming0 mStopRequest " + publisher.busy);
                // busy is checked both before and after engine.start; if it is set at either
                // point, it is cleared and the start fails, and in the second case the engine and
                // recorder are stopped and the status goes back to CONNECTED.
                if(publisher.busy) {
                    Logger.error("RtmpPublisher", "mStopRequest==true 0 ");
                    RtmpPublisher.clearBusy(publisher);
                    return false;
                }
   
                StreamRecorder.getInstance().start();
                // An exception from engine.start is logged, the engine and the recorder are stopped,
                // and the start fails.
                try {
                    publisher.engine.start();
                } catch (Exception e) {
                    Logger.error("RtmpPublisher", "Sth error on starting the stream");
                    LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Something error on starting the stream."));
                    publisher.engine.stop();
                    StreamRecorder.getInstance().stop();
                    return false;
                }
                // STREAMING is set before the second busy check because the send threads only send
                // frames in this status.
                RtmpPublisher.changeStatus(publisher, RtmpStatus.RTMP_STATUS_STREAMING);
                publisher.streamClock.start();
                
                Logger.debug("RtmpPublisher", "handleStartStreaming1 mStopRequest " + publisher.busy);
                if(publisher.busy) {
                    Logger.error("RtmpPublisher", "mStopRequest==true 1" );
                    publisher.engine.stop();
                    StreamRecorder.getInstance().stop();
                    RtmpPublisher.changeStatus(publisher, RtmpStatus.RTMP_STATUS_CONNECTED);
                    RtmpPublisher.clearBusy(publisher);
                    return false;
                } 

                EncoderUtils.setOrientation(1);

                // The first heartbeat fires after bitrateWindowMs, then every bitrateWindowMs,
                // until stop cancels the timer.
                publisher.timer = new Timer();
                publisher.timer.scheduleAtFixedRate(new PeriodicStatTask(this),
                        RtmpPublisher.bitrateWindowMs, RtmpPublisher.bitrateWindowMs);

                publisher.streamStats.reset();
                publisher.retryCount = 0;
                
                // Zeroing retryCount and dropCount makes the send threads call onFirstVideoSent
                // and onFirstAudioSent once again in this session.
                publisher.dropCount = 0;
                if (publisher.paused) {
                	// When paused is set, frameRate is given as both the bitrate and the maximum
                	// bitrate before the buffer controller starts.
                	publisher.bufferController.setBitrate(publisher.frameRate);
                	publisher.bufferController.setMaxBitrate(publisher.frameRate);
                	publisher.bufferController.start();
                }
                success = true;
            }
        }
        
        return success;
    }
}
