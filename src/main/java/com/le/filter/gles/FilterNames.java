package com.le.filter.gles;

import java.util.Locale;

/**
 * The names under which FilterBridge knows each filter style.
 */
public final class FilterNames {
	public static String getName(FilterType type) {
		return type.name().toLowerCase(Locale.US);
	}
}
