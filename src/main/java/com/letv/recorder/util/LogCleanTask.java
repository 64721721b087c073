/*
 * TimerTask that on each run asks the LogFileWriter to make room through ensureSpace and ignores
 * the result.
 */
package com.letv.recorder.util;

import java.util.TimerTask;

/**
 * 定时清理日志：空间不足时删除日志，日志目录过大时删除旧日志
 */
final class LogCleanTask extends TimerTask {
	final LogFileWriter writer;

	LogCleanTask(LogFileWriter writer) {
		this.writer = writer;
	}

	@Override
	public final void run() {
		writer.ensureSpace();
	}
}
