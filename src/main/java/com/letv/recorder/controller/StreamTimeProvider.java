/*
 * Supplies the publisher's stream timestamp by reading the duration of the record device that the
 * engine reports as its controller.
 */
package com.letv.recorder.controller;

import com.le.share.streaming.PublisherCallback;

final class StreamTimeProvider implements PublisherCallback {

    final Publisher engine;

    StreamTimeProvider(Publisher engine) {
        this.engine = engine;
    }

    @Override
    public final long getTimestamp() {
        return engine.getController().getDuration();
    }
}
