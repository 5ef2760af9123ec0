package com.lanvomex.kangquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvomex.kangquan.R;

/**
 * ListView with a pull-to-refresh header. The header is added with addHeaderView, so it is
 * always item 0 and the adapter's rows start at position 1.
 */
public class MyListView extends ListView {

	/** Distance in pixels the finger must move down before a release starts a refresh. */
	private static final int PULL_THRESHOLD = 80;

	private View headView;
	private ProgressBar progressBar;
	private TextView tipsTextView;

	private OnRefreshListener refreshListener;
	private boolean refreshing;
	/** True while a touch that started at the top of the list is being tracked. */
	private boolean tracking;
	private float startY;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// Not selectable, so taps on the header don't act as item clicks.
		addHeaderView(headView, null, false);
		resetHeader();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Puts the header back to its idle state once the caller has finished refreshing. */
	public void onRefreshComplete() {
		refreshing = false;
		resetHeader();
	}

	private void resetHeader() {
		progressBar.setVisibility(View.GONE);
		tipsTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A pull only counts when the touch starts with the header row showing.
			tracking = getFirstVisiblePosition() == 0;
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !refreshing) {
				// PULL_THRESHOLD is in raw pixels, so the pull distance needed differs with screen
				// density.
				if (event.getY() - startY > PULL_THRESHOLD) {
					tipsTextView.setText(R.string.pull_to_refresh_release_label);
				} else {
					tipsTextView.setText(R.string.pull_to_refresh_pull_label);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Without a listener, a long pull only resets the header.
			if (tracking && !refreshing && refreshListener != null
					&& event.getY() - startY > PULL_THRESHOLD) {
				// Stays refreshing until onRefreshComplete; pulls in the meantime change nothing.
				refreshing = true;
				progressBar.setVisibility(View.VISIBLE);
				tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
				refreshListener.onRefresh();
			} else if (!refreshing) {
				resetHeader();
			}
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				resetHeader();
			}
			tracking = false;
			break;
		default:
			break;
		}
		// The base list still gets every event, so normal scrolling keeps working.
		return super.onTouchEvent(event);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
