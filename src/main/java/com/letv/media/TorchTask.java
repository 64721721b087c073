/*
 * Runnable that turns the camera flash light on or off through a CameraStreamController held by a
 * WeakReference, so a queued task does not keep the controller alive. When run, it does nothing if
 * the controller has been collected. Otherwise it calls setFlashLight and reports through
 * controllerCallback.onError: code 117 after a successful enable, or code 116 with a tag that
 * depends on the exception type when enabling throws.
 */
package com.letv.media;

import com.letv.recorder.exception.StreamException;

import java.lang.ref.WeakReference;

final class TorchTask implements Runnable {

    private WeakReference<CameraStreamController> recorderRef;

    private boolean enable;

    public TorchTask(CameraStreamController controller, boolean enable) {
        this.recorderRef = new WeakReference<CameraStreamController>(controller);
        this.enable = enable;
    }

    public final void run() {
        CameraStreamController cameraStreamController = recorderRef.get();
        if (cameraStreamController != null) {
            try {
                cameraStreamController.cameraDevice.setFlashLight(this.enable);
                // Only the enable path reports anything; turning the light off, whether it
                // succeeds or fails, stays silent.
                if (enable) {
                    cameraStreamController.controllerCallback.onError(117,
                            "\u6210\u529f\u6253\u5f00\u95ea\u5173\u706f");
                }
            } catch (Exception e) {
                if (enable) {
                    // A StreamException is tagged SDK_E126, and any other exception is tagged
                    // SDK_E125.
                    if (e instanceof StreamException) {
                        cameraStreamController.controllerCallback.onError(116,
                                e.getMessage(), "SDK_E126");
                    } else {
                        cameraStreamController.controllerCallback.onError(116,
                                e.getMessage(), "SDK_E125");
                    }
                }
            }
        }
    }

}
