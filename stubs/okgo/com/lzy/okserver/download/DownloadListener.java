/* Stand-in for OkServer (com.lzy.okserver): listener of a DownloadTask, identified by its tag; written for this project from its callers. */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/** Every hook runs on the main thread. */
public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    /** The task was queued to start. */
    public abstract void onStart(Progress progress);

    /** Bytes arrived or the status changed (waiting, loading, pause...). */
    public abstract void onProgress(Progress progress);

    /** The download failed; progress.exception says why. */
    public abstract void onError(Progress progress);

    /** The whole file is in place. */
    public abstract void onFinish(File file, Progress progress);

    /** The task was removed. */
    public abstract void onRemove(Progress progress);
}
