/*
 * Stand-in for the base view of the pull-to-refresh library that MainActivity uses, which no
 * registry serves under these names: a vertical layout holding a refresh spinner above the
 * refreshable view. Pulling down from the top of that view shows the spinner; d() ends the
 * refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class e<T extends View> extends LinearLayout {

	private static final int PULL_DISTANCE = 100;

	private final ProgressBar header;
	private final T refreshableView;
	private float downY;

	public e(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new ProgressBar(context);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && refreshableView.getScrollY() == 0
				&& ev.getY() - downY > PULL_DISTANCE) {
			header.setVisibility(VISIBLE);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends a refresh. */
	public void d() {
		header.setVisibility(GONE);
	}
}
