package com.le.filter.gles;

/**
 * The beauty filter's colour styles.
 */
public enum FilterType {
	DEFAULT, WARM, PEACE, ROMANTIC
}
