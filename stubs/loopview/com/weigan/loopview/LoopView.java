/*
 * Stand-in for LoopView (com.weigan.loopview.LoopView): a wheel picker drawn in code. The items lie on a
 * vertical wheel with the chosen one between two lines in the middle; a drag turns the wheel, a fling
 * spins it, a tap on another row brings that row to the middle, and the wheel always comes to rest on a
 * row. It runs round endlessly unless setNotLoop() is called. Written for this project from its callers.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

	private static final int VISIBLE_ITEMS = 7;
	private static final float LINE_SPACING = 2.0f;
	private static final int CENTER_COLOR = 0xFF313131;
	private static final int OUTER_COLOR = 0xFFAFAFAF;
	private static final int DIVIDER_COLOR = 0xFFC5C5C5;

	private final List<String> items = new ArrayList<>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private boolean loop = true;
	/** How far the wheel has turned, in px: row i is in the middle at i * itemHeight. */
	private int scrollOffset;
	private VelocityTracker velocityTracker;
	private float downY;
	private float lastY;
	private boolean dragging;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		dividerPaint.setColor(DIVIDER_COLOR);
		dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	/** The wheel stops at the first and the last item instead of running round. */
	public void setNotLoop() {
		loop = false;
		scrollOffset = clamp(scrollOffset);
		invalidate();
	}

	/** Text size in sp; the rows grow with it. */
	public void setTextSize(float size) {
		if (size > 0) {
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
			requestLayout();
			invalidate();
		}
	}

	/** New items; the wheel goes back to the first one. */
	public void setItems(List<String> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	/** Turns the wheel (without animation) so that the item at this index is chosen. */
	public void setCurrentPosition(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		scroller.forceFinished(true);
		scrollOffset = position * itemHeight();
		invalidate();
	}

	/** Index of the chosen item (the one in the middle, or that the wheel is coming to rest on); -1 with no items. */
	public int getSelectedItem() {
		int count = items.size();
		if (count == 0) {
			return -1;
		}
		int target = scroller.isFinished() ? scrollOffset : scroller.getFinalY();
		int row = Math.round(target / (float) itemHeight());
		return loop ? mod(row, count) : Math.max(0, Math.min(count - 1, row));
	}

	// ---- geometry ----

	private int itemHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = Math.max(fm.descent - fm.ascent, textPaint.getTextSize());
		return Math.max(1, (int) Math.ceil(textHeight * LINE_SPACING));
	}

	private int clamp(int offset) {
		if (loop || items.isEmpty()) {
			return offset;
		}
		return Math.max(0, Math.min((items.size() - 1) * itemHeight(), offset));
	}

	private static int mod(int value, int count) {
		int m = value % count;
		return m < 0 ? m + count : m;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (String item : items) {
			widest = Math.max(widest, textPaint.measureText(item == null ? "" : item));
		}
		int wantWidth = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight();
		int wantHeight = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(wantWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(wantHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, dividerPaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, dividerPaint);
		int count = items.size();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		int centerRow = (int) Math.floor(scrollOffset / (float) h);
		int rowsEachSide = (int) Math.ceil(getHeight() / (2f * h)) + 1;
		for (int row = centerRow - rowsEachSide; row <= centerRow + rowsEachSide; row++) {
			if (!loop && (row < 0 || row >= count)) {
				continue;
			}
			String text = items.get(loop ? mod(row, count) : row);
			float y = centerY + row * h - scrollOffset;
			float distance = Math.abs(y - centerY);
			if (distance > getHeight() / 2f + h) {
				continue;
			}
			boolean centre = distance < h / 2f;
			// rows shrink and fade the further they are from the middle, as on a turning wheel
			float fade = Math.max(0f, 1f - distance / (getHeight() / 2f + h));
			textPaint.setColor(centre ? CENTER_COLOR : OUTER_COLOR);
			textPaint.setAlpha((int) (255 * (centre ? 1f : 0.3f + 0.7f * fade)));
			float scale = centre ? 1f : 0.8f + 0.2f * fade;
			canvas.save();
			canvas.scale(scale, scale, centerX, y);
			canvas.drawText(text == null ? "" : text, centerX, y + baseline, textPaint);
			canvas.restore();
		}
	}

	// ---- touch and motion ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				downY = lastY = event.getY();
				dragging = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				float y = event.getY();
				if (!dragging && Math.abs(y - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					scrollOffset = clamp(scrollOffset + (int) (lastY - y));
					invalidate();
				}
				lastY = y;
				return true;
			}
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					float velocity = velocityTracker.getYVelocity();
					if (Math.abs(velocity) > minFlingVelocity) {
						fling((int) -velocity);
					} else {
						settle(scrollOffset);
					}
				} else {
					tapAt(event.getY());
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				settle(scrollOffset);
				endTouch();
				return true;
			default:
				return true;
		}
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** A tap above or below the middle turns the tapped row into the middle. */
	private void tapAt(float y) {
		int h = itemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int rows = Math.round((y - centerY) / h);
		settle(scrollOffset + rows * h);
		performClick();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void fling(int velocityY) {
		int h = itemHeight();
		int min = loop ? Integer.MIN_VALUE / 2 : 0;
		int max = loop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * h;
		scroller.fling(0, scrollOffset, 0, velocityY, 0, 0, min, max);
		// end the spin on a row boundary
		int end = clamp(Math.round(scroller.getFinalY() / (float) h) * h);
		scroller.setFinalY(end);
		postInvalidateOnAnimation();
	}

	/** Animates to the row nearest to target. */
	private void settle(int target) {
		int h = itemHeight();
		int end = clamp(Math.round(target / (float) h) * h);
		if (end != scrollOffset) {
			scroller.startScroll(0, scrollOffset, 0, end - scrollOffset, 300);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollOffset = clamp(scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
