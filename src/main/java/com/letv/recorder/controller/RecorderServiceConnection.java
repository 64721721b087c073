/*
 * Bridges the bound recording service to ScreenRecorder. On connect it takes the encoder from the
 * binder, initialises it at the requested size and sets the recording flag. On disconnect it
 * clears that flag.
 */
package com.letv.recorder.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RecorderServiceConnection implements ServiceConnection {

    final ScreenRecorder controller;

    RecorderServiceConnection(ScreenRecorder controller) {
        this.controller = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The service must return a RecorderBinder, otherwise this cast throws.
        controller.encoder = ((RecorderBinder)service).getEncoder();
        int previewWidth = controller.params.getWidth();
        int previewHeight = controller.params.getHeight();
        // A width of 0 survives the constructor's rounding because 0 % 16 is 0, so an unset size
        // falls back to 368x640.
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = 368;
            previewHeight = 640;
        }
        controller.encoder.init(previewWidth, previewHeight, controller.metrics.densityDpi);
        controller.recording = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        controller.recording = false;
    }
}
