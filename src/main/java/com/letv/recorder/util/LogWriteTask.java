/*
 * Runnable that appends one log line to the writer's current file. It calls ensureSpace first and
 * gives up if that fails or no file is given. The line carries the time from the writer's
 * timeFormat, the message and the given color.
 */
package com.letv.recorder.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 在写日志线程上把一行日志以带颜色的HTML追加到当前日志文件；新文件先写入基本信息
 */
final class LogWriteTask implements Runnable {
	final LogFileWriter writer;
	final String message;
	final String color;

	LogWriteTask(LogFileWriter writer, String message, String color) {
		this.writer = writer;
		this.message = message;
		this.color = color;
	}

	@Override
	public final void run() {
		if (!writer.ensureSpace()) {
			return;
		}
		File file = writer.getCurrentLogFile();
		if (file == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		// A missing file means this write creates it, so the base info goes first and the clean
		// timer starts each time a new file is begun.
		if (!file.exists()) {
			LogFileWriter.appendBaseInfo(buffer);
			buffer.append("</br>");
			LogFileWriter.startCleanTimer(writer);
		}
		buffer.append("<font color=\"").append(color).append("\">")
				.append(writer.timeFormat.format(new Date())).append(" ").append(message)
				.append("</font></br>\n");
		FileOutputStream out = null;
		try {
			// Opened in append mode, so earlier lines stay.
			out = new FileOutputStream(file, true);
			out.write(buffer.toString().getBytes("UTF-8"));
			// logPath is set only after a write succeeds; on failure it keeps its old value.
			writer.logPath = file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(LogFileWriter.TAG, "写日志失败:" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
