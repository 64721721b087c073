/* Stand-in for OkServer (com.lzy.okserver): one resumable download (HTTP Range) run on OkDownload's thread pool; written for this project from its callers. */
package com.lzy.okserver.download;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.ResponseBody;

public class DownloadTask {
    /** state of this task; the same object is handed to the listeners */
    public Progress progress;

    private final Request<File, ? extends Request> request;
    private final LinkedHashMap<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Object fileLock = new Object();
    private Worker worker;
    private boolean restartPending;
    private boolean removed;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        this.request = request;
    }

    /** A task for a stored record; the request is a plain GET of its url. */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        // Only the url is kept, so any headers, params or client of the first request are lost.
        // OkServer's own task reuses the request that was stored with the record.
        this.request = OkGo.<File>get(progress.url);
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    /** Stores the record (DownloadManager), so that it is listed and restored later. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** Adds the listener, replacing one registered with the same tag. */
    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the download (resuming what is on disk); nothing happens when it already runs. */
    public DownloadTask start() {
        final Worker w;
        synchronized (this) {
            if (worker != null) return this;
            File done = progress.filePath == null ? null : new File(progress.filePath);
            if (progress.status == Progress.FINISH && done != null && done.isFile() && !restartPending) {
                postFinish(done);
                return this;
            }
            removed = false;
            progress.status = Progress.WAITING;
            progress.exception = null;
            progress.speed = 0;
            w = new Worker();
            worker = w;
        }
        save();
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) listener.onStart(p);
            }
        });
        postProgress();
        OkDownload.getInstance().getThreadPool().getExecutor().execute(w);
        return this;
    }

    /** Starts again from byte 0; the old file is deleted. */
    public DownloadTask restart() {
        pause();
        synchronized (this) {
            restartPending = true;
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.totalSize = -1;
            progress.status = Progress.NONE;
        }
        return start();
    }

    /** Stops a waiting or running download; what is on disk is kept for start(). */
    public DownloadTask pause() {
        Worker w;
        synchronized (this) {
            w = worker;
            worker = null;
        }
        if (w == null) return this;
        w.stop();
        if (OkDownload.getInstance().getThreadPool().getExecutor().remove(w)) {
            markPaused();
        }
        return this;
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the download, forgets the task and its record, and deletes the file if asked. */
    public DownloadTask remove(boolean isDeleteFile) {
        synchronized (this) {
            removed = true;
        }
        pause();
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) listener.onRemove(p);
                synchronized (listeners) {
                    listeners.clear();
                }
            }
        });
        return this;
    }

    private void markPaused() {
        synchronized (this) {
            if (worker != null || removed) return;
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        persist();
        postProgress();
    }

    /** save() from the worker, skipped once the task is removed */
    private void persist() {
        synchronized (this) {
            if (removed) return;
        }
        save();
    }

    private List<DownloadListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private void post(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }

    private void postProgress() {
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) listener.onProgress(p);
            }
        });
    }

    private void postFinish(final File file) {
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) listener.onFinish(file, p);
            }
        });
    }

    private void postError() {
        final Progress p = progress;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) listener.onError(p);
            }
        });
    }

    /**
     * The name comes only from the url path, or a timestamped name when that path is empty.
     * OkServer first takes the file name from the response's Content-Disposition header and falls
     * back to the url after that.
     */
    private static String fileNameOf(String url) {
        String path = url == null ? "" : url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
    }

    /** One run of the download; a pause stops it and a later start makes a new one. */
    private final class Worker implements Runnable {
        private volatile boolean stopped;
        private volatile Call call;

        void stop() {
            stopped = true;
            Call c = call;
            if (c != null) c.cancel();
        }

        private boolean current() {
            synchronized (DownloadTask.this) {
                return worker == this;
            }
        }

        @Override
        public void run() {
            synchronized (fileLock) {
                if (stopped) {
                    markPaused();
                    return;
                }
                try {
                    download();
                } catch (Throwable t) {
                    if (stopped) {
                        markPaused();
                        return;
                    }
                    synchronized (DownloadTask.this) {
                        if (!current()) return;
                        worker = null;
                        progress.status = Progress.ERROR;
                        progress.exception = t;
                        progress.speed = 0;
                    }
                    persist();
                    postProgress();
                    postError();
                }
            }
        }

        private void download() throws IOException {
            boolean fresh;
            synchronized (DownloadTask.this) {
                fresh = restartPending;
                restartPending = false;
            }
            if (TextUtils.isEmpty(progress.folder)) progress.folder = OkDownload.getInstance().getFolder();
            if (TextUtils.isEmpty(progress.fileName)) progress.fileName = fileNameOf(progress.url);
            File dir = new File(progress.folder);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, progress.fileName);
            progress.filePath = file.getAbsolutePath();

            long start = 0;
            if (!fresh && file.isFile() && progress.currentSize > 0 && file.length() == progress.currentSize) {
                start = progress.currentSize;
            } else {
                file.delete();
                progress.currentSize = 0;
                progress.fraction = 0;
            }
            progress.status = Progress.LOADING;
            postProgress();

            request.headers("Range", "bytes=" + start + "-");
            Call c = request.getRawCall();
            call = c;
            if (stopped) c.cancel();
            okhttp3.Response response = c.execute();
            try {
                int code = response.code();
                ResponseBody body = response.body();
                if (code == 416 && start > 0 && start == progress.totalSize) {
                    finish(file);
                    return;
                }
                if ((code != 200 && code != 206) || body == null) {
                    throw new IOException("HTTP " + code + " " + response.message());
                }
                if (code == 200 && start > 0) {
                    // the server ignored the range: take the whole file again
                    start = 0;
                    progress.currentSize = 0;
                }
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : start + length;
                byte[] buffer = new byte[8192];
                long lastSave = 0;
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, start > 0)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (stopped) throw new IOException("paused");
                        out.write(buffer, 0, len);
                        if (progress.add(len)) {
                            long now = System.currentTimeMillis();
                            if (now - lastSave >= 1000) {
                                out.flush();
                                persist();
                                lastSave = now;
                            }
                            postProgress();
                        }
                    }
                    out.flush();
                }
                if (stopped) throw new IOException("paused");
            } finally {
                response.close();
            }
            finish(file);
        }

        private void finish(File file) {
            synchronized (DownloadTask.this) {
                if (!current()) return;
                worker = null;
                progress.totalSize = progress.currentSize;
                progress.fraction = 1;
                progress.speed = 0;
                progress.status = Progress.FINISH;
            }
            persist();
            postProgress();
            postFinish(file);
        }
    }
}
