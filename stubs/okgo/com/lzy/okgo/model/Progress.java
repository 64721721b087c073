/* Stand-in for OkGo (com.lzy.okgo): Progress of an upload, a download or a download task; written for this project from its callers. */
package com.lzy.okgo.model;

import android.os.SystemClock;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** bytes per second */
    public transient long speed;
    public int status = NONE;
    public long date = System.currentTimeMillis();
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    public transient Throwable exception;

    private transient long lastTime;
    private transient long lastSize;

    /**
     * Adds count bytes, recomputes fraction and speed. Returns true when listeners are due for an
     * update (at most every 300 ms, and always when the transfer is complete).
     */
    public boolean add(long count) {
        currentSize += count;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
        long now = SystemClock.elapsedRealtime();
        if (lastTime == 0) {
            lastTime = now;
            lastSize = currentSize - count;
        }
        boolean done = totalSize > 0 && currentSize >= totalSize;
        long spent = now - lastTime;
        if (spent >= 300 || done) {
            if (spent > 0) {
                speed = (currentSize - lastSize) * 1000 / spent;
            }
            lastTime = now;
            lastSize = currentSize;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize
                + ", fraction=" + fraction + ", file=" + filePath + "}";
    }
}
