package com.le.share.streaming.rtmp;

/**
 * States of an RtmpPublisher.
 */
public enum RtmpStatus {
    RTMP_STATUS_CLOSED,
    RTMP_STATUS_CONNECTING,
    RTMP_STATUS_CONNECTED,
    RTMP_STATUS_CLOSING,
    RTMP_STATUS_STREAMING
}
