/*
 * Stand-in for Banner (com.youth.banner.BannerConfig): the style and indicator-gravity values that
 * Banner.setBannerStyle / setIndicatorGravity take, written for this project from its callers.
 */
package com.youth.banner;

public class BannerConfig {

	/** setBannerStyle: no indicator. */
	public static final int NOT_INDICATOR = 0;
	/** setBannerStyle: a row of dots, the current page's highlighted. */
	public static final int CIRCLE_INDICATOR = 1;

	/** setIndicatorGravity values. */
	public static final int LEFT = 5;
	public static final int CENTER = 6;
	public static final int RIGHT = 7;

	/** Default time each picture stays before the next one slides in, in ms. */
	public static final int TIME = 2000;
}
