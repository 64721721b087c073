package com.le.utils.common;

/**
 * Tracks a value over a window of samples; only created so far, no member of it is called.
 */
public final class ValueTracker {
}
