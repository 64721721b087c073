package com.letv.recorder.controller;

import com.le.share.streaming.TimeProvider;

final class StreamTimeProvider implements TimeProvider {

    final Publisher engine;

    StreamTimeProvider(Publisher engine) {
        this.engine = engine;
    }

    @Override
    public final long getTime() {
        return engine.getController().getDuration();
    }
}
