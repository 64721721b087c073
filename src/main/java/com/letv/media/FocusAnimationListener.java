/*
 * Shows the CameraManager's focusView centred on a given point when an animation starts and hides
 * it when the animation ends; cancel and repeat change nothing. The view is read from the manager
 * at each callback.
 */
package com.letv.media;

import android.animation.Animator;
import android.view.View;

/**
 * 聚焦动画开始时把聚焦框移到点击的位置并显示，结束后隐藏
 */
final class FocusAnimationListener implements Animator.AnimatorListener {
	final CameraManager manager;
	final float x;
	final float y;

	FocusAnimationListener(CameraManager manager, float x, float y) {
		this.manager = manager;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		View focusView = manager.focusView;
		// 聚焦框的中心放在点击的位置
		focusView.setX(x - focusView.getWidth() / 2f);
		focusView.setY(y - focusView.getHeight() / 2f);
		focusView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		manager.focusView.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}
}
