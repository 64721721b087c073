/*
 * Stand-in for Banner (com.youth.banner.listener.OnBannerListener): told which picture (0-based index in
 * the list given to setImages) was tapped. Written for this project from its callers.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

	void OnBannerClick(int position);
}
