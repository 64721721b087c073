/* Stand-in for OkGo (com.lzy.okgo): base of the request callbacks; written for this project from its callers. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Hooks of one request. convertResponse runs on a worker thread; all the others run on the main
 * thread, in the order onStart, uploadProgress/downloadProgress..., onSuccess or onError.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the raw response into the body handed to onSuccess; worker thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
