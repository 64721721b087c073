/*
 * Publishes encoded audio and video to an RTMP server through native calls, gated by a status
 * field among CLOSED, CONNECTING, CONNECTED, STREAMING and CLOSING. Control calls check status,
 * then post numbered messages to a handler on the publisher's own HandlerThread; static helpers
 * taking a publisher forward queue snapshots, bitrates and status changes. Expected order: init
 * while CLOSED, connect, openVideo and startAudio once CONNECTED, startStreaming, sendVideo and
 * sendAudio while STREAMING, then stopStreaming and disconnect. With a delay limit, frames go into
 * locked queues purged when too late; otherwise they are sent directly and failures counted.
 */
package com.le.share.streaming.rtmp;

import android.content.Context;
import android.os.HandlerThread;

import com.le.audio.AudioCallback;
import com.le.share.streaming.AudioConfig;
import com.le.share.streaming.PublisherCallback;
import com.le.share.streaming.StreamingBuilder;
import com.le.share.streaming.StreamingEngine;
import com.le.utils.bitrate.AdaptiveBitrateHelper;
import com.le.utils.bitrate.BitrateListener;
import com.le.utils.common.Clock;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogCallback;
import com.le.utils.common.LogConfig;
import com.le.utils.common.LogLevel;
import com.le.utils.common.LogManager;
import com.le.utils.common.MediaDataCallback;
import com.le.utils.common.Logger;
import com.le.utils.common.RtmpUtils;

import java.util.LinkedList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于RTMP推流
 */
public class RtmpPublisher implements BitrateListener {

    /**
     * Length of the statistics window in ms; logHeartbeat divides the upload byte count by it to
     * get a per-second rate.
     */
    static int bitrateWindowMs = 20000;
    /**
     * Frame rate given to init, which also hands it to the callback through setSampleRate.
     */
    int frameRate;
    /**
     * Created and started by startAudio; set back to null by clearAudioSender.
     */
    AudioSendThread audioSender;
    /**
     * Created and started by openVideo; set back to null by clearVideoSender.
     */
    VideoSendThread videoSender;
    /**
     * Dedicated looper thread; every message posted through handler runs on it, one at a time, in
     * posting order.
     */
    private HandlerThread handlerThread = null;
    // Number of consecutive errors to report the send error event.
    private final static int SEND_ERROR_THRESHOLD = 50;
    // Queued media frames.
    LinkedList<VideoFrame> videoQueue;
    /**
     * Filled only while maxDelay is nonzero; each list is itself the lock for every read and write
     * of it.
     */
    LinkedList<AudioFrame> audioQueue;
    /**
     * Bound to handlerThread's looper in the constructor; each poster still checks it for null
     * before sending.
     */
    PublisherHandler handler = null;
    /**
     * Records successful direct sends; reset whenever a send is refused because status is not
     * STREAMING.
     */
    SendStats sendStats;
    /**
     * Guards errorReported so concurrent audio and video senders raise onSendError only once
     * between them.
     */
    Object errorLock = new Object();
    /**
     * Set after the first onSendError so further failures past the threshold don't repeat the
     * event.
     */
    boolean errorReported;
    /**
     * Callback given to init; notifyEncoderBitrate passes bitrates to it when it is set.
     */
    AudioCallback frameListener;
    private boolean videoStarted;
    private boolean audioStarted;
    /**
     * Holds the speed ratio that setSpeed writes and getSpeed reads.
     */
    private RateController rateController;
    /**
     * When set, supplies the video timestamp in encoder-stream mode in place of the caller's.
     */
    private PublisherCallback timestampSource;
    /**
     * Static and volatile, so a callback set from any thread is seen by every publisher; sendVideo
     * reads it once into a local.
     */
    private static volatile MediaDataCallback mediaCallback;
    private long timeOffset;
    /**
     * Builder that init configures for both audio and video before building engine.
     */
    private StreamingBuilder streamingBuilder;

    /**
     * Status starts at CLOSED, the only state in which init and connect do their setup.
     */
    public RtmpPublisher() {
        sendStats = new SendStats();
        videoQueue = new LinkedList<VideoFrame>();
        audioQueue = new LinkedList<AudioFrame>();
        rateController = new RateController(this);
        streamClock = new Clock();
        streamStats = new StreamStats();
        errorReported = false;
        timer = null;
        startTime = 0;
        retryCount = 0;
        dropCount = 0;
        paused = false;
        frameListener = null;
        status = RtmpStatus.RTMP_STATUS_CLOSED;
        eventListener = null;
        timeOffset = 0;
        sendFailures = 0;
        maxDelay = 0;
        engine = null;

        // The thread must be started before getLooper is called, since a HandlerThread that is not
        // alive has no looper to give.
        handlerThread = new HandlerThread("RtmpPublisher thread");
        handlerThread.start();
        handler = new PublisherHandler(this, handlerThread.getLooper());
        busy = false;

        // The helper reports bitrate decisions back to onBitrateChanged, which posts message 7.
        bufferController = new AdaptiveBitrateHelper();
        bufferController.setListener(this);
    }

    /**
     * Forwards a video queue snapshot to the event listener and the bitrate helper.
     */
    static void notifyVideoQueue(RtmpPublisher publisher, QueueSnapshot snapshot) {
        if (publisher.eventListener != null) {
            publisher.eventListener.onStatusUpdate(snapshot.count, snapshot.bytes, snapshot.delay);
        }
        // Feeds the snapshot's queued byte total to the bitrate helper after the listener call.
        publisher.bufferController.addDroppedFrames((int) snapshot.bytes);
    }

    static void changeStatus(RtmpPublisher publisher, RtmpStatus status) {
        // Routes status changes through the synchronized setter so they are logged and ordered
        // with the public calls.
        publisher.setStatus(status);
    }

    public static void setLogCallback(LogCallback callback) {
        LogManager.getInstance().setCallback(callback);
    }

    /**
     * Receives each encoded video frame the publisher takes (frame type 1 for a key frame).
     */
    public static void setStatus(MediaDataCallback callback) {
        // Static, so the callback applies to every publisher; sendVideo calls it before a frame is
        // queued or sent.
        mediaCallback = callback;
    }

    public static void setLogEnabled(boolean isLogEnabled) {
        LogConfig.setEnabled(isLogEnabled);
    }

    /**
     * Reports the video queue to the handler thread.
     */
    private void reportVideoQueue(int delay) {
        // Counts and sums sizes under the queue lock, then posts message 4 so listener and helper
        // run on the handler thread; sendVideo calls this while already holding videoQueue, which
        // is fine because Java monitors are reentrant.
        int count = 0;
        long bytes = 0;
        synchronized (videoQueue) {
            for (MediaFrame frame : videoQueue) {
                count += 1;
                bytes += frame.size;
            }
        }
        if (handler != null) {
            QueueSnapshot snapshot = new QueueSnapshot(this, count, bytes, delay);
            handler.sendMessage(handler.obtainMessage(4, snapshot));
        }
    }

    /**
     * Forwards an audio queue snapshot to the event listener.
     */
    static void notifyAudioQueue(RtmpPublisher publisher, QueueSnapshot snapshot) {
        if (publisher.eventListener != null) {
            publisher.eventListener.onStatsUpdate(snapshot.count, snapshot.bytes, snapshot.delay);
        }
    }

    /**
     * Reports the audio queue to the handler thread.
     */
    private void reportAudioQueue(int delay) {
        // Same as the video report but posts message 5, and notifyAudioQueue gives the snapshot
        // only to the listener.
        int count = 0;
        long bytes = 0;
        synchronized (audioQueue) {
            for (MediaFrame frame : audioQueue) {
                count += 1;
                bytes += frame.size;
            }
        }

        if (handler != null) {
            QueueSnapshot snapshot = new QueueSnapshot(this, count, bytes, delay);
            handler.sendMessage(handler.obtainMessage(5, snapshot));
        }
    }

    static void reportBitrate(RtmpPublisher publisher, int bitrate) {
        // Adds the reported value to the helper's sent total.
        publisher.bufferController.addSentFrames(bitrate);
    }

    static void notifyEncoderBitrate(RtmpPublisher publisher, int bitrate) {
        if (publisher.frameListener != null) {
            // Skipped when init has not supplied a callback.
            publisher.frameListener.setSampleRate(bitrate);
        }
    }

    static void clearBusy(RtmpPublisher publisher) {
        publisher.busy = false;
    }

    static void postRateUpdate(RtmpPublisher publisher, int value) {
        if (publisher.handler != null) {
            // Posts message 6 with the value in both message arguments.
            publisher.handler.sendMessage(publisher.handler.obtainMessage(6, value, value));
        }
    }

    // Version number.
    public static int getVersion() {
        return 1;
    }

    /**
     * 读取RTMP服务器地址
     * @description String.  RTMP server address.
     */
    private native String getserveripaddress();

    /**
     * Logs the stream statistics while streaming and resets them.
     */
    static void logHeartbeat(RtmpPublisher publisher) {
        // Works only in STREAMING; in any other status nothing is logged and the stats are kept.
        int audioBytes = 0;
        if (publisher.status == RtmpStatus.RTMP_STATUS_STREAMING) {
            int frames = publisher.streamStats.getFrameCount();
            int lostFrames = publisher.streamStats.getLostFrames();
            int queuedFrames;
            int videoBytes;
            // Each queue is read under its own lock, one after the other, so the two totals are
            // not one atomic snapshot.
            synchronized (publisher.videoQueue) {
                queuedFrames = publisher.videoQueue.size();
                videoBytes = 0;
                for (MediaFrame frame : publisher.videoQueue) {
                    videoBytes = frame.size + videoBytes;
                }
            }
            synchronized (publisher.audioQueue) {
                for (MediaFrame frame : publisher.audioQueue) {
                    audioBytes = frame.size + audioBytes;
                }
            }
            int uploadBytes = publisher.streamStats.getUploadBytes();
            // 1000L makes the product a long so large counts don't overflow int; e.g. 400000 bytes
            // over the 20000 ms window gives 400000*1000/20000 = 20000 per second.
            int uploadBps = (int) (uploadBytes * 1000L / bitrateWindowMs);
            int lostBytes = publisher.streamStats.getLostBytes();
            int brakeRate = publisher.streamStats.getBrakeRate();
            JSONObject object = new JSONObject();
            try {
                object.put("frame", frames);
                object.put("lossFrame", lostFrames);
                object.put("frameInBuf", queuedFrames);
                object.put("vByteInBuf", videoBytes);
                object.put("aByteInBuf", audioBytes);
                object.put("uploadbps", uploadBps);
                object.put("uploadBytes", uploadBytes);
                object.put("lossBytes", lostBytes);
                object.put("brakeRate", brakeRate);
            } catch (JSONException e) {
                // A failed put only prints the trace; the event is still logged with whatever keys
                // were added.
                e.printStackTrace();
            }
            LeLogUtils.logEvent("heartbeat", object.toString());
            // Reset after each heartbeat, so every report covers only the interval since the
            // previous one.
            publisher.streamStats.reset();
        }
    }

    public static void clearLog() {
        FrameTimer.reset();
    }

    public static int getLogState() {
        return FrameTimer.getState();
    }

    public static int getLastError() {
        return RtmpUtils.getLastError();
    }

    /**
     * Return the index of the current status.
     *
     * @return Index of the status, -1 if unknown.
     */
    private synchronized int getStatusIndex() {
        // Fixed mapping of each status to an index; init compares the result against 0, the CLOSED
        // index.
        switch (status) {
            case RTMP_STATUS_CLOSED:
                return 0;
            case RTMP_STATUS_CONNECTING:
                return 1;
            case RTMP_STATUS_CONNECTED:
                return 2;
            case RTMP_STATUS_CLOSING:
                return 3;
            case RTMP_STATUS_STREAMING:
                return 4;
            default:
                return -1;
        }
    }

    static void clearVideoSender(RtmpPublisher publisher) {
        publisher.videoSender = null;
    }

    /**
     * Init audio stream.
     *
     * @param sampleRate audio sample rate.
     * @param bits       audio sample bits.
     * @param channel    num of audio channels.
     */
    private static native void openaudio(int sampleRate, int bits, int channel);

    /**
     * Init video stream.
     *
     * @param sps   video SPS NAL.
     * @param spsSz sps size;
     * @param pps   video PPS NAL.
     * @param ppsSz pps size.
     */
    private static native void openvideo(byte[] sps, int spsSz, byte[] pps, int ppsSz);

    static void clearAudioSender(RtmpPublisher publisher) {
        publisher.audioSender = null;
    }

    /**
     * Closes the connection to the server.
     */
    static native void rtmpclose();

    /**
     * Opens the connection to the server.
     *
     * @param url the RTMP url of the streaming server.
     */
    static native int rtmpconnect(String url);

    /**
     * Sends an audio frame.
     *
     * @return 1 for succeed.
     */
    static native int sendaudio(byte[] data, int size, int timestamp);

    /**
     * Sends a video frame.
     *
     * @return 1 for succeed.
     */
    static native int sendvideo(byte[] data, int size, boolean keyFrame, int timestamp);

    /**
     * Disconnect from the streaming server.
     */
    public final synchronized void disconnect() {
        Logger.info("RtmpPublisher", "RTMP disconnect");
        LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "RTMP disconnect"));

        // Only CONNECTED or STREAMING can be closed; otherwise status is left unchanged and a
        // warning is logged.
        if (status != RtmpStatus.RTMP_STATUS_CONNECTED && status != RtmpStatus.RTMP_STATUS_STREAMING) {
            Logger.error("RtmpPublisher", "disconnect: Invalid status " + status);
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "disconnect: Invalid status " + status));
        } else {
            // Status becomes CLOSING at once, before message 1 is handled, so sendAudio and
            // sendVideo refuse frames from this point.
            setStatus(RtmpStatus.RTMP_STATUS_CLOSING);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    }

    /**
     * Modifies the streaming speed.
     * [修改流的速度](参数：发送流速度比率)
     * @param rate Streaming speed ratio.
     */
    public final void setSpeed(float rate) {
        // Not synchronized; the ratio is written straight into the controller.
        rateController.speed = rate;
    }

    /**
     * Posts a bitrate change to the handler thread.
     *
     * @param bitrate New bitrate.
     */
    @Override
    public final void onBitrateChanged(int bitrate) {
        if (handler != null) {
            // Runs on whatever thread the helper calls from; posting message 7 moves the change
            // onto the handler thread.
            handler.sendMessage(handler.obtainMessage(7, bitrate, bitrate));
        }
    }

    /**
     * Opens the audio stream and start the audio sending thread.
     *
     * @param sampleRate Audio sample rate, in samples/second.
     * @param channel    Number of audio channels - mono or stereo.
     */
    public final synchronized void startAudio(int sampleRate, int channel) {
        // Allowed once connected, whether or not streaming has started.
        boolean ok = (status == RtmpStatus.RTMP_STATUS_STREAMING ||
                status == RtmpStatus.RTMP_STATUS_CONNECTED);
        if (!ok) {
            Logger.error("RtmpPublisher", "openAudio: Invalid status " + status);
        } else {
            // Each call creates and starts a fresh sender thread, replacing the reference to any
            // earlier one.
            audioSender = new AudioSendThread(this);
            audioStarted = true;
            audioSender.start();
            // The native stream is opened with 16-bit samples whatever the caller's source.
            openaudio(sampleRate, 16, channel);
        }
    }

    /**
     * Sets the time offset.
     *
     * @param offset Time offset.
     */
    public final void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    public final void init(Context context, AudioCallback callback, int frame_rate) {
        // Setup runs only while CLOSED; in any other status the call does nothing, not even
        // storing the callback.
        if (getStatusIndex() == 0) {
            frameRate = frame_rate;
            frameListener = callback;

            AudioConfig audioConfig = new AudioConfig(44100,
                    64000);
            // The frame rate reaches the callback through setSampleRate.
            callback.setSampleRate(frame_rate);
            streamingBuilder = StreamingBuilder.getInstance().useDefaults().setContext(context)
                    .setPublisher(this).enableVideo().enableAudio()
                    .setAudioConfig(audioConfig);
            engine = streamingBuilder.build();
            // Each source is started and given the callback only if the engine built one.
            if (engine.getVideoSource() != null) {
                engine.getVideoSource().start();
                engine.getVideoSource().setCallback(callback);
            }

            if (engine.getAudioSource() != null) {
                engine.getAudioSource().start();
                engine.getAudioSource().setCallback(callback);
            }
        }
    }

    /**
     * [注册监听](监听流的状态是RTMP开始还是停止或者是失败)
     * @param eventListener Event eventListener.
     */
    public final void setEventListener(PublisherListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * [注册](视频的时间戳)
     */
    public final void setTimestampSource(PublisherCallback cb) {
        timestampSource = cb;
    }

    /**
     * Initiate connection to the server.
     */
    public final synchronized void connect(String url) {
        Logger.info("RtmpPublisher", "RTMP Connect");
        LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "RTMP Connect"));

        // Only CLOSED starts a connect: CONNECTING logs a retry-later warning, CONNECTED is
        // silently accepted, other states log an invalid-status warning.
        if (status == RtmpStatus.RTMP_STATUS_CONNECTING) {
            Logger.error("RtmpPublisher", "Still connecting! Try again later!");
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "Still connecting! Try again later!"));

        } else if (status == RtmpStatus.RTMP_STATUS_CONNECTED) {
            // Already connected.
        } else if (status != RtmpStatus.RTMP_STATUS_CLOSED) {
            Logger.error("RtmpPublisher", "connect: Invalid status " + status);
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "connect: Invalid status " + status));
        } else {
            // Status becomes CONNECTING before the url is posted as message 0, so a second connect
            // during the attempt is rejected.
            setStatus(RtmpStatus.RTMP_STATUS_CONNECTING);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(0, url));
            }
        }
    }

    /**
     * [发送音频]
     *
     * @param data      音频数据
     * @param sz        音频数据大小
     * @param timestamp 时间戳
     */
    public final synchronized void sendAudio(byte[] data, int sz, int timestamp) {
        // Outside STREAMING the frame is dropped and the send stats are reset.
        if (status != RtmpStatus.RTMP_STATUS_STREAMING) {
            Logger.error("RtmpPublisher", "sendAudio: Invalid status " + status);
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "sendAudio: Invalid status " + status));
            sendStats.reset();
        } else {
            // With a delay limit the frame is queued instead of sent; e.g. limit 1000, head
            // timestamp 5000, new 6200 gives delay 1200, so the whole queue is counted as dropped
            // and cleared.
            if (maxDelay != 0) {
                synchronized (audioQueue) {
                    // Needs at least two queued frames; with zero or one nothing is purged.
                    if (audioQueue.size() > 1) {
                        int delay = timestamp - audioQueue.element().timestamp;
                        if (delay > maxDelay) {
                            Logger.error("RtmpPublisher", "Audio delay " + delay + "ms is too large! Purging the queue!");
                            reportAudioQueue(delay);
                            for (MediaFrame frame : audioQueue) {
                                streamStats.addDroppedBytes(frame.size);
                            }
                            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "drop " + audioQueue.size() + " audio frames"));
                            audioQueue.clear();
                        }
                    }
                    // Added after any purge, so the new frame always ends up in the queue.
                    audioQueue.add(new AudioFrame(this, data, sz, timestamp));
                }
            } else {
                // Without a limit the frame is sent directly on the caller's thread.
                int ret = sendaudio(data, sz, timestamp);
                if (ret != 1) {
                    // sendFailures is shared with sendVideo, so audio and video failures extend
                    // one run; any success resets it to zero.
                    sendFailures += 1;
                } else {
                    sendFailures = 0;
                    sendStats.recordSent(sz, timestamp);
                }

                // The 51st consecutive failure is the first to pass the threshold and raise
                // onSendError.
                if (sendFailures > SEND_ERROR_THRESHOLD) {
                    synchronized (errorLock) {
                        if (eventListener != null && !errorReported) {
                            eventListener.onSendError();
                            errorReported = true;
                            LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "rtmp send audio error!"));
                        }
                    }
                }
            }
        }

    }

    /**
     * [发送视频]
     *
     * @param data      视频帧
     * @param sz        视频帧大小
     * @param keyFrame  是否关键帧
     * @param timestamp 时间戳
     */
    public final synchronized void sendVideo(byte[] data, int sz, boolean keyFrame, int timestamp) {
        if (status != RtmpStatus.RTMP_STATUS_STREAMING) {
            Logger.error("RtmpPublisher", "sendVideo: Invalid status " + status);
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "sendVideo: Invalid status " + status));
            sendStats.reset();
        } else {
            long frameTime = timestamp;

            // In mode 2 the timestamp comes from the timestamp source.
            if (engine.getVideoSource().getMode() == StreamingEngine.MODE_ENCODER_STREAM) {
                if (timestampSource != null) {
                    frameTime = timestampSource.getTimestamp();
                }
            }
            // Read once into a local so a concurrent change of the static field can't null it
            // between the check and the call.
            MediaDataCallback callback = mediaCallback;
            if (callback != null) {
                callback.onEncodedFrame(data, keyFrame ? 1 : 0, frameTime);
            }
            if (maxDelay != 0) {
                synchronized (videoQueue) {
                    if (videoQueue.size() > 1) {
                        VideoFrame frame = videoQueue.element();
                        int delay = (int) (frameTime - frame.timestamp);
                        // Check if we are falling behind.
                        if (delay > maxDelay && keyFrame) {
                            Logger.error("RtmpPublisher", "Video delay " + delay + "ms is too large! Purging the queue!");
                            reportVideoQueue(delay);
                            streamStats.setQueueLength(videoQueue.size());
                            streamStats.addDroppedFrames(videoQueue.size());
                            for (MediaFrame dropped : videoQueue) {
                                streamStats.addDroppedBytes(dropped.size);
                            }
                            streamStats.finishDrop();
                            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "drop " + videoQueue.size() + " video frames"));
                            videoQueue.clear();

                        }
                    }
                    // frameTime is narrowed to int here and for the native send.
                    videoQueue.add(new VideoFrame(this, data, sz, keyFrame, (int) frameTime));
                }
            } else {
                int ret = sendvideo(data, sz, keyFrame, (int) frameTime);
                if (ret != 1) {
                    sendFailures += 1;
                } else {
                    sendStats.recordSent(sz, timestamp);
                    sendStats.recordVideoFrame(timestamp);
                    sendFailures = 0;
                }

                // Same threshold and single-report rule as in sendAudio.
                if (sendFailures > SEND_ERROR_THRESHOLD) {
                    synchronized (errorLock) {
                        if (eventListener != null && !errorReported) {
                            eventListener.onSendError();
                            errorReported = true;
                            LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "rtmp send video error!"));
                        }
                    }
                }
            }
        }

    }

    /**
     * [发送视频头](发送 SPS 和 PPS 头)
     *
     * @param sps   视频帧头sps
     * @param spsSz sps大小
     * @param pps   视频帧头pps
     * @param ppsSz pps大小
     */
    public final synchronized void openVideo(byte[] sps, int spsSz, byte[] pps, int ppsSz) {
        boolean ok = (status == RtmpStatus.RTMP_STATUS_STREAMING ||
                status == RtmpStatus.RTMP_STATUS_CONNECTED);
        if (!ok) {
            Logger.error("RtmpPublisher", "openVideo: Invalid status " + status);
        } else {
            // Like startAudio, each call starts a new sender thread; the SPS and PPS reach the
            // native side after it starts.
            videoSender = new VideoSendThread(this);
            videoStarted = true;
            videoSender.start();
            openvideo(sps, spsSz, pps, ppsSz);
        }
    }

    /**
     * Initiate RTMP streaming.
     */
    public final void startStreaming() {
        Logger.info("RtmpPublisher", "startStreaming");
        LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "startStreaming"));
        // Only from CONNECTED; status is not changed here.
        if (status != RtmpStatus.RTMP_STATUS_CONNECTED) {
            Logger.error("RtmpPublisher", "startStreaming: Invalid status " + status);
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "startStreaming: Invalid status " + status));
        } else {
            // The stream clock starts before message 2 is posted.
            streamClock.start();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    }

    /**
     * Stop RTMP streaming.
     */
    public final void stopStreaming() {
        Logger.info("RtmpPublisher", "stopStreaming");
        LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "stopStreaming"));
        // Only posts message 3; status stays STREAMING here, so frames are still accepted until it
        // changes.
        if (status != RtmpStatus.RTMP_STATUS_STREAMING) {
            Logger.error("RtmpPublisher", "stopStreaming: Invalid status " + status);
            LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "stopStreaming: Invalid status " + status));
        } else {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(3));
            }
        }
    }

    /**
     * Limits the queue delay to 1000 ms; frames are queued and purged beyond it.
     * RTMP 推流的buffer，做阈值的控制，避免视频延时
     */
    public final void enableDelayLimit() {
        // Any nonzero value switches sendAudio and sendVideo from direct sending to queueing.
        maxDelay = 1000;
    }

    /**
     * Gets the time offset.
     * [获取时间偏移]
     * @return Time offset.
     */
    public final long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Gets the current streaming speed.
     * [获取发送视流速度比率](监听流的流速比率)
     * @return Current streaming speed ratio.
     */
    public final float getSpeed() {
        return rateController.speed;
    }

    /**
     * Returns the IP address of the server we are streaming to.
     * [获取RTMP服务器的IP地址](RTMP 服务比IP地址)
     * @return Server's IP address as string.
     */
    public final String getServerIpAddress() {
        // Native lookup, run on the calling thread.
        return getserveripaddress();
    }

    // Stats of the stream.
    StreamStats streamStats;

    /**
     * Listener for publisher events.
     */
    PublisherListener eventListener;

    // Count of consecutive send errors.
    int sendFailures;

    // Maximum delay before we take action.
    private int maxDelay;

    /**
     * Built by init; sendVideo reads its video source mode on every frame.
     */
    StreamingEngine engine;
    // Busy flag.
    boolean busy;

    // Buffer Controller
    AdaptiveBitrateHelper bufferController;

    /**
     * Clock started when streaming begins.
     */
    Clock streamClock;

    private long startTime;

    int retryCount;

    int dropCount;

    boolean paused;

    Timer timer;

    /**
     * Current status of the publisher.
     */
    RtmpStatus status;

    /**
     * Private instance overload, unrelated to the public static setStatus that takes a callback;
     * logs each transition before assigning it.
     */
    private synchronized void setStatus(RtmpStatus newStatus) {
        Logger.info("RtmpPublisher", "setStatus: status from  " + status + "  to  " + newStatus);
        LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "setStatus: status from  " + status + "  to  " + newStatus));
        status = newStatus;
    }

}
