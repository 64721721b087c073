/*
 * Orders files newest first by modification time, breaking ties by name in descending string
 * order.
 */
package com.letv.recorder.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序，最新的文件在前
 */
final class FileTimeComparator implements Comparator<File> {
	@Override
	public int compare(File lhs, File rhs) {
		long diff = rhs.lastModified() - lhs.lastModified();
		if (diff == 0) {
			// 同一时间写入的文件按名字排，编号大的在前
			return rhs.getName().compareTo(lhs.getName());
		}
		// Returning the sign as 1 or -1 avoids casting the long difference to int, which could
		// overflow.
		return diff > 0 ? 1 : -1;
	}
}
