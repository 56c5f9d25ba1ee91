// Stand-in for the Baidu Map SDK's MapView. It has no map tiles and draws nothing of its own: it
// shows a plain background and keeps, in its BaiduMap, what the app hands it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing in this stub, unlike the Baidu SDK's MapView, which shows or hides its zoom
	 * buttons.
	 */
	public void showZoomControls(boolean show) {
	}
}
