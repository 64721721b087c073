package com.lecloud.sdk.api.stats;

/**
 * A playback statistics tracker.
 */
public interface IStats {
}
