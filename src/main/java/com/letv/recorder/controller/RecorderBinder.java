/*
 * Binder that the recording service returns, so that a bound client can reach its ScreenEncoder.
 */
package com.letv.recorder.controller;

import android.os.Binder;

public final class RecorderBinder extends Binder {

    final ScreenEncoder encoder;

    public RecorderBinder(ScreenEncoder encoder) {
        this.encoder = encoder;
    }

    public final ScreenEncoder getEncoder() {
        return encoder;
    }
}
