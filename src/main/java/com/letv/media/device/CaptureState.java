/*
 * Holds a capture lifecycle state code and a separate boolean flag. Every accessor is synchronized
 * on the instance, so threads see consistent values. The codes are idle 0, starting 1, started 2,
 * stopping 3, paused 4 and three negative error codes. No transition is checked, so any setter
 * overwrites whatever state came before.
 */
package com.letv.media.device;

public final class CaptureState {

    private final int idle = 0;

    private final int starting = 1;

    private final int started = 2;

    private final int stopping = 3;

    private final int paused = 4;

    private final int errorOne = -1;

    private final int errorTwo = -2;

    private final int errorThree = -3;

    private int state = 0;

    private boolean flag = false;

    public CaptureState() {
        this.state = idle;
        this.flag = false;
    }

    public final synchronized void setStarting() {
        this.state = starting;
    }

    public final synchronized void setFlag(boolean needPreview) {
        this.flag = needPreview;
    }

    public final synchronized boolean isStarting() {
        return this.state == starting;
    }

    public final synchronized void setStarted() {
        this.state = started;
    }

    public final synchronized boolean isFlag() {
        return this.flag;
    }

    /**
     * Only stopping (3) and paused (4) exceed started (2), so those two give true; idle, starting,
     * started and the negative error codes give false.
     */
    public final synchronized boolean isFinished() {
        return this.state > started;
    }

    public final synchronized void setStopping() {
        this.state = stopping;
    }

    /**
     * True for codes 1 through 4; idle and every error code count as inactive.
     */
    public final synchronized boolean isActive() {
        return (this.state == stopping) || (this.state == starting) || (this.state == started)
                || (this.state == paused);
    }

    public final synchronized void setErrorOne() {
        this.state = errorOne;
    }

    public final synchronized void setErrorTwo() {
        this.state = errorTwo;
    }

    public final synchronized void setErrorThree() {
        this.state = errorThree;
    }

    public final synchronized boolean isErrorThree() {
        return this.state == errorThree;
    }

    /**
     * Only the state goes back to idle; the flag keeps its value.
     */
    public final synchronized void reset() {
        this.state = idle;
    }

    public final synchronized void setPaused() {
        this.state = paused;
    }

    public final synchronized boolean isPaused() {
        return this.state == paused;
    }
}
