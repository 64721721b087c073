/*
 * Writes HTML log lines into one directory per day and keeps the space they use bounded. Each
 * logging call passes through writeLog, which checks PushLogger's init state, the mounted SD card,
 * the reading flag and the log directory. It then queues a LogWriteTask on one background thread,
 * so writes keep their call order. getCurrentLogFile prunes old day directories and picks the
 * numbered file in today's directory. ensureSpace and trimLogs cap the log directory at 8 MiB and
 * back off when free space drops under 20 MiB.
 */
package com.letv.recorder.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogFileWriter {
	static final String TAG = LogFileWriter.class.getSimpleName();
	/**
	 * A single worker thread, so queued LogWriteTasks run one at a time in the order they were
	 * submitted.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	Timer cleanTimer = null;
	
	/**
	 * Day directory names come from this format, and the pruning code below matches directory
	 * names against the formatted date string.
	 */
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);
	/**
	 * Parses the formatted day and steps back one day. Calendar rolls over the month and year, so
	 * the 1st of a month gives the last day of the month before.
	 */
	private static String getPreviousDay(String currentDate) {
		Calendar c = Calendar.getInstance();
		Date today = null;
		try {
			today = dayFormat.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(today);
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
		return dayFormat.format(c.getTime());
	}
	/**
	 * Deletes children first because File.delete only removes empty directories. Null or missing
	 * input is ignored.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory == null || !fileOrDirectory.exists())
			return;
		if (fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteRecursive(child);
				}
			}
			fileOrDirectory.delete();
		} else
			fileOrDirectory.delete();
	}

	// 写入应用与设备的基本信息
	static void appendBaseInfo(StringBuffer buffer) {
		// Each entry is one labelled line ending in a pair of HTML breaks, filled from DeviceInfo.
		// The package and version lines only hold real values after DeviceInfo.init has run.
		buffer.append("*************************\u57fa\u672c\u4fe1\u606f********************************</br></br>");
		buffer.append("***************\u5f53\u524d\u5e94\u7528\u7684\u5305\u540d:    " + DeviceInfo.getPackageName() + "</br></br>");
		buffer.append("***************\u5f53\u524d\u5e94\u7528\u7684\u7248\u672c:    " + DeviceInfo.getVersionCode() + "</br></br>");
		buffer.append("***************\u4f7f\u7528SDK\u7684\u7248\u672c:    " + DeviceInfo.getLibVersion() + "</br></br>");
		buffer.append("********************\u624b\u673a\u5382\u5546:    " + DeviceInfo.getManufacturer() + "</br></br>");
		buffer.append("*********************\u624b\u673a\u578b\u53f7:   " + DeviceInfo.getModel() + "</br></br>");
		buffer.append("***********\u624b\u673a\u6240\u652f\u6301\u7684CPU\u7c7b\u578b:   " + DeviceInfo.getSupportedAbis() + "</br></br>");
		buffer.append("***********\u624b\u673a\u6240\u652f\u6301\u7684CPU\u7c7b\u578b:   " + DeviceInfo.getCpuHardware() + "</br></br>");
		buffer.append("****************************************************************");
	}

	/**
	 * FileTimeComparator sets the order. getCurrentLogFile treats index 0 as the file to continue,
	 * and deleteOldFiles keeps the first five.
	 */
	private static void sortFiles(List<File> listFiles2) {
		Collections.sort(listFiles2, new FileTimeComparator());

	}

	/**
	 * Sums file lengths over the whole tree. A directory whose listFiles returns null counts as
	 * zero.
	 */
	private static long getFileSize(File pathFile) {
		long size = 0;
		if (pathFile == null)
			return size;
		if (pathFile.isDirectory()) {
			File[] files = pathFile.listFiles();
			if (files != null) {
				for (File subfile : files) {
					size += getFileSize(subfile);
				}
			}
		} else {
			size += pathFile.length();
		}
		return size;
	}

	// 每20分钟调度一次定时任务
	static void startCleanTimer(LogFileWriter writer) {
		// Locks on the writer so that concurrent callers create only one Timer. 1200000 ms is 20
		// minutes, used as both the first delay and the period.
		synchronized (writer) {
			if (writer.cleanTimer == null) {
				writer.cleanTimer = new Timer();
				LogCleanTask task = new LogCleanTask(writer);
				writer.cleanTimer.schedule(task, 1200000L, 1200000L);
			}
		}
	}

	SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
	public final String getLogPath() {
		return logPath;
	}

	String logPath = null;

	/**
	 * Today's directory inside the log dir, created if it does not exist yet.
	 */
	private File getDayDir() {
		Date today = new Date();
		String dayDirString = dayFormat.format(today);
		File root = getLogDir();
		File dayDir = new File(root, dayDirString);
		if (!dayDir.exists()) {
			dayDir.mkdirs();
		}
		return dayDir;
	}

	private void writeLog(final String color, final String message) {
		// Refuses only when the init flag is false and no log dir was ever set. After
		// PushLogger.release, writes therefore still go through.
		if ((!PushLogger.initialized) && (PushLogger.logDir == null)) {
			Log.i(TAG, "注意,本地日志模块没有初始化呢!!");
			return;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PushLogger.warnTo(LogTarget.KLogConsoleOnly, TAG, "没有SD卡.........");
			return;
		}
		// While the log files are being read, new lines are dropped, not queued.
		if (this.reading) {
			Log.i(TAG, "正在读取日志文件。禁止写");
			return;
		}
		if (getLogDir() == null) {
			Log.e(TAG, "创建日志文件夹失败！！！");
			return;
		}
		// File I/O runs on the executor, not on the caller's thread.
		executor.execute(new LogWriteTask(this, message, color));
	}
	/**
	 * Uses external storage when it is mounted and the data directory otherwise. The free-space
	 * check measures this root.
	 */
	private static File getLogRoot() {
		File rootDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			rootDir = Environment.getExternalStorageDirectory();
		} else {

			rootDir = Environment.getDataDirectory();
		}
		return rootDir;
	}
	/**
	 * Returns null when the log dir is missing. Otherwise it prunes the log dir and returns
	 * today's target file.
	 */
	final File getCurrentLogFile() {
		File logFile = null;
		File dir = this.getLogDir();
		if ((dir != null) && dir.exists()) {
			File currentLog;
			// clean the old dirs

			File root = getLogDir();
			if (root != null && root.exists()) {
				Date today = new Date();
				String dayDirString = dayFormat.format(today);
				// 保留今天和昨天的日志目录，其它统统删除
				String yesterday = getPreviousDay(dayDirString);
				File[] listFiles = root.listFiles();
				if (listFiles != null) {
					// Directories not named for today or yesterday are removed with their
					// contents. Today's and yesterday's directories reach file.delete, which only
					// removes them if they are empty. Loose files in the root are deleted.
					for (File file : listFiles) {
						if (file.isDirectory()
								&& !file.getName().contains(dayDirString)
								&& !file.getName().contains(yesterday)) {
							deleteRecursive(file);
						} else {
							file.delete();
						}
					}
				}
			}
			File dayDir = getDayDir();
			File[] listFiles = dayDir.listFiles();
			if ((listFiles != null) && listFiles.length > 0) {
				List<File> listFiles2 = Arrays.asList(listFiles);
				if (listFiles2.size() > 1) {
					sortFiles(listFiles2);
					listFiles = listFiles2.toArray(new File[listFiles2.size()]);

				}

				// Example: if the first sorted file is 003.html and holds at least 1,000,000
				// bytes, cnt becomes 4 and the target is 004.html. A smaller file keeps 003.html
				// as the target. A non-numeric name resets cnt to 0.
				int cnt = -1;
				String cntName = listFiles[0].getName();
				cntName = cntName.substring(0, cntName.indexOf("."));
				try {
					cnt = Integer.parseInt(cntName);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Wrong cntName! : " + cntName);
					cnt = 0;
				}
				if (listFiles[0].length() >= 1000000) {
					cnt++;
				}
				String temp = String.valueOf(cnt);
				// Pads to three digits: cnt 7 gives "00" + "7", which is 007.
				String name = "000".substring(temp.length()) + temp;
				name += ".html";
				currentLog = new File(dayDir, name);
			} else {
				// An empty day directory starts numbering at 000.html.
				currentLog = new File(dayDir, "000.html");
			}
			logFile = currentLog;
		}
		return logFile;
	}


	/**
	 * Set through PushLogger.setFileLogEnabled. While it is true, writeLog drops messages.
	 */
	private boolean reading = false;

	public final void setReading(boolean reading) {
		this.reading = reading;
	}

	/**
	 * True when less than 20 MiB (20,971,520 bytes) is free. API 18 and later read the byte count
	 * directly; older versions multiply free blocks by the block size.
	 */
	private static boolean isLowStorage() {
		File root = LogFileWriter.getLogRoot();
		StatFs stat = new StatFs(root.getPath());
		long availableBytes = 0;
		if (Build.VERSION.SDK_INT >= 18) {
			availableBytes = stat.getAvailableBytes();
		} else {
			long blocks = stat.getAvailableBlocks();
			long blocksize = stat.getBlockSize();
			availableBytes = blocks * blocksize;
		}
		final long KLowMemoryLimit = 1024l * 1024l * 20l;
		return availableBytes < KLowMemoryLimit;

	}

	private String fallbackDir = null;
	/**
	 * Counts directory creation failures. Once the count is above 10 and fallbackDir is set,
	 * getLogDir gives up and returns null.
	 */
	private int createFailCount = 0;  // 创建失败次数

	final File getLogDir() {
		File logDir = null;
		if (createFailCount > 10 && fallbackDir != null) {
			Log.e(TAG, "创建10次文件夹了。不在创建新的");
			return logDir;
		}
		try {
			// A null PushLogger.logDir makes this File constructor throw NullPointerException.
			// That is caught below, so the method returns null before init has run.
			File dir = new File(getLogRoot(), PushLogger.logDir);
			synchronized (this) {
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The second attempt uses a temp subfolder under the same root.
				if (!dir.exists()) {
					dir = new File(getLogRoot().getPath() + "/temp/",
							PushLogger.logDir);
					dir.mkdirs();
				}
				if (!dir.exists()) {
					fallbackDir = dir.getAbsolutePath();
					createFailCount++;
				}
				// The directory is returned even if it still does not exist, so callers check
				// exists().
				logDir = dir;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return logDir;
	}

	/**
	 * The colour string goes to LogWriteTask together with the message: green for debug, orange
	 * for warnings, red for errors.
	 */
	final void logDebug(String tag, String message) {
		writeLog("green", "[" + tag + "]" + message);
	}

	final void logWarn(String tag, String message) {
		String log = "[" + tag + "][WARN]" + message;
		writeLog("orange", log);
	}

	final void logError(String tag, String message) {
		String log = "[" + tag + "][ERROR]" + message;
		writeLog("red", log);
	}

	/**
	 * Returns false when the log dir is missing, or when free space is still under 20 MiB after
	 * the whole log dir has been deleted. Otherwise it trims the log dir to the 8 MiB cap.
	 */
	final boolean ensureSpace() {
		File logDir = getLogDir();
		if ((logDir == null) || !logDir.exists())
			return false;
		boolean freezSpaceSuccess = true;

		if (isLowStorage()) {
			// try to free space
			Log.w(TAG, "there is no availabe free space and try to free space");
			deleteRecursive(getLogDir());

			if (isLowStorage()) { // still no space, cancel writing log
				freezSpaceSuccess = false;
			}

		} else {
			// maybe : the dir is too large ( > 8M)
			trimLogs();

		}
		return freezSpaceSuccess;
	}


	int logCount = 0;
	/**
	 * 8 MiB is 8,388,608 bytes, measured over the whole log dir.
	 */
	final static long KMaxDirSize = 1024l * 1024l * 8l;

	/**
	 * The first pass removes every entry except directories named for today. Those, like loose
	 * files, only go through file.delete, which keeps them unless they are empty. If the log dir
	 * is still over 8 MiB, deleteOldFiles prunes today's files.
	 */
	final void trimLogs() {
		if (isLogTooLarge()) {
			Log.w(TAG, "the log size is > 8M, try to free log files");
			// delete former dir
			File[] listFiles;
			Date today = new Date();
			String dayDirString = dayFormat.format(today);
			listFiles = getLogDir().listFiles();
			for (File file : listFiles) {
				if (file.isDirectory()
						&& !file.getName().contains(dayDirString)) {
					deleteRecursive(file);
				} else
					file.delete();

			}

			Log.w(TAG, "old folders are deleted");
			if (isLogTooLarge()) {
				Log.w(TAG, "try to delete old log files");
				deleteOldFiles();
			}

		}
	}

	private boolean isLogTooLarge() {
		return getFileSize(getLogDir()) > KMaxDirSize;
	}

	private static final int KMaxKeepFileCount = 5;

	/**
	 * Keeps the first five files in sorted order and deletes the rest. With 8 files, indices 5, 6
	 * and 7 are removed.
	 */
	private void deleteOldFiles() {
		File dayDir = getDayDir();
		File[] listFiles = dayDir.listFiles();
		if (listFiles != null) {

			List<File> fileList = Arrays.asList(listFiles);
			sortFiles(fileList);
			int size = fileList.size();
			if (size > KMaxKeepFileCount) {
				for (int i = KMaxKeepFileCount; i < size; i++) {
					Log.w(TAG,
							"try to delete file : "
									+ fileList.get(i).getAbsoluteFile());
					fileList.get(i).delete();
				}
			}
		}
	}
}
