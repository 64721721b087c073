/*
 * Static logging front end shared by the recorder code. Each call adds the thread tag to the
 * message. It then sends it to Android's Log, to the single LogFileWriter, or to both, as the
 * LogTarget selects. init must run before file writes work, since it sets the directory that
 * LogFileWriter builds its path from. warn, info and error are shortcuts with a fixed tag and
 * target.
 */
package com.letv.recorder.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class PushLogger {
	/**
	 * Gates warnTo, infoTo, debugTo and the thread tag. log and error still print when this is
	 * false, only without the tag.
	 */
	public static boolean enabled = true;
	public static long timestamp = 0;
	static String logDir = null;
	static boolean initialized = false;
	private static LogFileWriter fileWriter = new LogFileWriter();
	private static String prefix = new String();
	/**
	 * For a thread named main with id 1 this gives [main-1].
	 */
	public static String threadTag() {
		if (enabled) {
			String tag = "[" + Thread.currentThread().getName() + "-"
					+ Thread.currentThread().getId() + "]";
			return tag;
		} else
			return "";
	};

	public static String stackTraceToString(Throwable throwable) {
		if (throwable == null) {
			return "";
		}
		// Walks the cause chain. Any UnknownHostException in it yields an empty string instead of
		// a stack trace.
		for (Throwable t = throwable; t != null; t = t.getCause()) {
			if (t instanceof UnknownHostException) {
				return "";
			}
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, false);
		throwable.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * 使用init函数设置logdir
	 */
	public static void init(Context context) {
		initialized = true;
		// Reads the package name from DeviceInfo, so DeviceInfo.init must come first. Otherwise
		// the path gets an empty package segment.
		logDir = "/Android/data/" + DeviceInfo.getPackageName() + "/"
				+ "push_stream";
	}

	/**
	 * Always logs at error level and ignores enabled. The console copy turns <br> into newlines;
	 * the file copy keeps the markup.
	 */
	public static void log(LogTarget target, String tag, String message) {
		message = prefix + threadTag() + message;
		switch (target) {
		case KLogFileOnly:
			fileWriter.logError(tag, message);
			break;
		case KLogConsoleFile: {
			Log.e(tag, message.replaceAll("<br>", "\n"));
			fileWriter.logError(tag, message);
			break;
		}
		default: {
			Log.e(tag, message.replaceAll("<br>", "\n"));
			break;
		}
		}
	}

	public static void logWithThrowable(LogTarget target, String tag,
			String message, Throwable throwable) {
		// A null throwable adds only a newline, because stackTraceToString then returns an empty
		// string.
		message = message + "\n" + stackTraceToString(throwable);
		log(target, tag, message);
	}

	public static void warn(String message) {
		warnTagged("push_stream", message);
	}

	public static void warnTagged(String tag, String message) {
		warnTo(LogTarget.KLogConsoleFile, tag, message);
	}

	public static void error(String message, Throwable throwable) {
		if (throwable == null) {
			log(LogTarget.KLogConsoleFile, "push_stream", message);
		} else
			logWithThrowable(LogTarget.KLogConsoleFile, "push_stream", message,
					throwable);
	}

	public static void setFileLogEnabled(boolean enable) {
		fileWriter.setReading(enable);
	}

	public static String getLogPath() {
		return fileWriter.getLogPath();
	}

	/**
	 * Unlike log, this method, infoTo and debugTo do nothing when enabled is false.
	 */
	public static void warnTo(LogTarget target, String tag, String message) {
		if (enabled) {

			message = threadTag() + message;
			switch (target) {
			case KLogFileOnly:
				fileWriter.logWarn(tag, message);
				break;
			case KLogConsoleFile: {
				Log.w(tag, message);
				fileWriter.logWarn(tag, message);
				break;
			}
			default: {
				Log.w(tag, message);
				break;
			}
			}
		}
	}

	/**
	 * Goes to both console and file. infoTagged below goes to the console only.
	 */
	public static void info(String message) {
		debugTo(LogTarget.KLogConsoleFile, "push_stream", message);
	}

	public static void infoTagged(String tag, String message) {
		debugTo(LogTarget.KLogConsoleOnly, tag, message);
	}

	/**
	 * 标记日志模块未初始化
	 */
	public static void release() {
		// Keeps logDir, so LogFileWriter.writeLog still writes after this call.
		initialized = false;
	}

	public static void infoTo(LogTarget target, String tag, String message) {
		if (enabled) {

			message = threadTag() + message;
			switch (target) {
			case KLogFileOnly:
				fileWriter.logDebug(tag, message);
				break;
			case KLogConsoleFile: {
				Log.i(tag, message);
				fileWriter.logDebug(tag, message);
				break;
			}
			default: {
				Log.i(tag, message);
				break;
			}
			}
		}
	}

	public static void debugTo(LogTarget target, String tag, String message) {
		if (enabled) {

			message = threadTag() + message;
			switch (target) {
			case KLogFileOnly:
				fileWriter.logDebug(tag, message);
				break;
			case KLogConsoleFile: {
				Log.i(tag, message);
				fileWriter.logDebug(tag, message);
				break;
			}
			default: {
				Log.i(tag, message);
				break;
			}
			}
		}
	}



}
