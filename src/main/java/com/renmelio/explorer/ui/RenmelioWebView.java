/*
 * Adds swipe navigation to a WebView. A gesture detector sees each touch, broadcasts
 * WEBVIEW_ON_DOWN on every press, and turns a mostly horizontal fling into goForward or goBack.
 * The WebView still handles every touch itself, so scrolling and links keep working.
 */
package com.renmelio.explorer.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.renmelio.explorer.utils.Constant;

public class RenmelioWebView extends WebView {

	private GestureDetector detector;
	private Context mContext;

	public RenmelioWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RenmelioWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor builds the gesture detector; a view from the XML constructors takes
	 * touches without the swipe navigation.
	 */
	public RenmelioWebView(Context context) {
		super(context);
		mContext = context;
		detector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			private static final int SWIPE_MIN_DISTANCE = 100;
			private static final int SWIPE_THRESHOLD_VELOCITY = 200;

			@Override
			public boolean onDown(MotionEvent e) {
				mContext.sendBroadcast(new Intent(Constant.WEBVIEW_ON_DOWN));
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				System.out.println(velocityX + ":" + velocityY);
				// A fling counts only if the finger drifts under 50 px vertically, moves over 100
				// px horizontally and exceeds 200 px/s. Example: a swipe from x=400 to x=250 at
				// -900 px/s gives 150 > 100 and 900 > 200, so it goes forward; the same swipe from
				// left to right goes back.
				if (Math.abs(e1.getY() - e2.getY()) < 50) {
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						goForward();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						goBack();
					}
				}
				return false;
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and super always runs, so the gesture listener only
		// observes touches and never consumes them.
		if (detector != null) {
			detector.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
