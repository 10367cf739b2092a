// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map). It draws no map: it is an
// empty container that holds the BaiduMap state and shows the info window's view (so its
// buttons can be tapped). A tap on it is a map click at the point under the finger.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	// The screen's lifecycle: the stand-in draws nothing, so it has no rendering to pause,
	// resume or release.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				map.tapAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
			}
			return true;
		// Moves and other gestures are consumed but change nothing, whereas the Baidu SDK's map
		// view pans and zooms with them.
		default:
			return true;
		}
	}

	/** shows (or with null removes) the info window's view */
	void setInfoView(View view) {
		removeAllViews();
		if (view != null) {
			if (view.getParent() instanceof FrameLayout) {
				((FrameLayout) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					android.view.Gravity.CENTER));
		}
	}
}
