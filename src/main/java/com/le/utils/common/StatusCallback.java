package com.le.utils.common;

/**
 * A listener registered with the publisher for its status; no member of it is called.
 */
public interface StatusCallback {
}
