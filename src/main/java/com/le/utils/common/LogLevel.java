package com.le.utils.common;

/**
 * Levels of the SDK's log lines, as handed to LogCallback and PublisherCallback.
 */
public enum LogLevel {
	DEBUG, INFO, WARNING, ERROR
}
