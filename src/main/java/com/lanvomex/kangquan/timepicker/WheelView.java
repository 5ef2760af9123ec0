/*
 * Custom view that draws five rows of an adapter's items around a selected index and turns
 * vertical drags into index changes. setTextSize fixes the row height that both onMeasure and
 * onDraw use. setCurrentItem wraps or clamps the index and notifies changing listeners. During a
 * drag, whole rows change the index and the leftover distance is drawn as an offset; on release it
 * snaps to the nearest row, and scroll listeners hear when the drag starts and finishes.
 */
package com.lanvomex.kangquan.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the items of a WheelAdapter: the current item centred and
 * highlighted, with two dimmer neighbours above and below. Dragging vertically moves the
 * current item one step per item height.
 */
public class WheelView extends View {

	/** Items drawn on each side of the current one. */
	private static final int SIDE_ITEMS = 2;
	/**
	 * Converted to pixels in init, so a wheel has a usable size before any caller sets one.
	 */
	private static final int DEFAULT_TEXT_SIZE_SP = 24;

	private WheelAdapter adapter;
	/**
	 * Stays within 0..count-1 whenever the adapter has items, and is 0 when it has none.
	 */
	private int currentItem;
	private boolean cyclic;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private int textSize;
	/**
	 * Always twice textSize; for example, 32 px text gives 64 px rows.
	 */
	private int itemHeight;

	private float lastTouchY;
	/** Drag distance not yet turned into whole steps; drawn as an offset. */
	private float scrollOffset;
	/**
	 * True from the first move of a drag until its up or cancel, so the start and finish callbacks
	 * fire once per drag.
	 */
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint.setColor(0xFF33B5E5);
		linePaint.setStrokeWidth(2);
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				DEFAULT_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
	}

	/** Sets the item text size in pixels; the item height is twice the text size. */
	public void setTextSize(int sizePx) {
		// At least 1 px, so itemHeight is never 0, since onTouchEvent divides by it.
		textSize = Math.max(1, sizePx);
		itemHeight = textSize * 2;
		itemPaint.setTextSize(textSize);
		currentPaint.setTextSize(textSize);
		// The row height feeds onMeasure, so a new layout pass is requested, not only a redraw.
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter may be shorter, so the index is pulled back to its last item, or to 0 when
		// it is empty. No changing listener is called for this.
		int count = getItemsCount();
		if (count == 0) {
			currentItem = 0;
		} else if (currentItem >= count) {
			currentItem = count - 1;
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item. Out-of-range indexes wrap round when the wheel is cyclic and are clamped
	 * to the first/last item otherwise. Changing listeners are told when the item changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: with 25 items, -1 becomes 24 and 25
			// becomes 0.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Selecting the item that is already current notifies nobody and skips the redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Item at the given offset from the current one, or null when there is none. */
	private String getItemText(int offset) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		int index = currentItem + offset;
		if (cyclic) {
			// Cyclic wheels repeat items past both ends, so the rows above item 0 show the last
			// items. Non-cyclic wheels leave those rows blank.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the longest item plus two characters, measured as bold '0' widths;
		// 2-character items get room for four.
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 2;
		}
		int wantedWidth = (int) (currentPaint.measureText("0") * (maxLength + 2))
				+ getPaddingLeft() + getPaddingRight();
		// Five rows tall: the current row plus SIDE_ITEMS rows on each side.
		int wantedHeight = itemHeight * (SIDE_ITEMS * 2 + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// Lines marking the selected row.
		float half = itemHeight / 2f;
		// The selection lines are drawn before the empty check, so an empty wheel still shows
		// them.
		canvas.drawLine(0, centerY - half, width, centerY - half, linePaint);
		canvas.drawLine(0, centerY + half, width, centerY + half, linePaint);

		if (getItemsCount() == 0) {
			return;
		}
		for (int offset = -SIDE_ITEMS; offset <= SIDE_ITEMS; offset++) {
			String text = getItemText(offset);
			if (text == null) {
				continue;
			}
			Paint paint;
			if (offset == 0) {
				paint = currentPaint;
			} else {
				paint = itemPaint;
				// The shared itemPaint is re-tinted per row: alpha 200 next to the current item
				// and 110 two rows away.
				paint.setAlpha(Math.abs(offset) == 1 ? 200 : 110);
			}
			// scrollOffset shifts every row with the finger between whole steps.
			float rowCenter = centerY + offset * itemHeight + scrollOffset;
			// Centres the glyphs vertically on the row, since ascent is negative and descent
			// positive.
			float baseline = rowCenter - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty leaves the touch to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollOffset = 0;
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			float dy = event.getY() - lastTouchY;
			// Counts whole rows dragged. With 64 px rows, dy 150 gives 2 steps and a 22 px
			// leftover. The int cast truncates toward zero, so -150 gives -2.
			int steps = (int) (dy / itemHeight);
			if (steps != 0) {
				// Dragging down brings earlier items into the centre.
				setCurrentItem(currentItem - steps);
				// The anchor moves by the rows already used, so the next move does not count them
				// again.
				lastTouchY += steps * itemHeight;
				dy -= steps * itemHeight;
			}
			scrollOffset = dy;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Settle on the nearest item.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem - (scrollOffset > 0 ? 1 : -1));
			}
			scrollOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
