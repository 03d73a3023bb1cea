/*
 * ScrollView that decides whether to take over a touch gesture by comparing its horizontal and
 * vertical travel since the finger went down. Only mostly vertical or equal moves go on to the
 * normal ScrollView interception.
 */
package com.brabevel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalEventScrollView extends ScrollView {
	
	float downX, downY;
	
	public VerticalEventScrollView(Context context) {
		super(context);
	}
	
	public VerticalEventScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Down at (10, 10) and a move to (40, 20) give 30 against 10, so the move is not
			// intercepted.
			float deltaX = x - downX;
			float deltaY = y - downY;
			// Leave mostly horizontal moves to the children
			if(Math.abs(deltaX) > Math.abs(deltaY)) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
