/*
 * Three choices for where log lines go; the enum has no behaviour of its own.
 */
package com.letv.recorder.util;

/**
 * 日志输出位置：只写文件、控制台和文件、只写控制台
 */
public enum LogTarget {
	KLogFileOnly, KLogConsoleFile, KLogConsoleOnly
}
