// Stand-in for the Baidu Map SDK's MapView. It has no map tiles: it draws a plain background
// and each marker at its place (Web Mercator at the map's zoom, around the map's centre), and
// has zoom buttons that change the zoom level.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEAE6DC);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoom = Math.min(map.zoom + 1, 19);
				invalidate();
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoom = Math.max(map.zoom - 1, 3);
				invalidate();
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private static double mercatorY(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	/** Each marker's icon stands with its bottom centre on the marker's point. */
	@Override
	protected void onDraw(Canvas canvas) {
		if (map.target == null) {
			return;
		}
		double scale = 256 * Math.pow(2, map.zoom) / 360; // pixels per degree
		for (Overlay overlay : map.overlays) {
			if (!(overlay.options instanceof MarkerOptions)) {
				continue;
			}
			MarkerOptions marker = (MarkerOptions) overlay.options;
			if (marker.icon.bitmap == null) {
				marker.icon.bitmap = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
			}
			float x = (float) (getWidth() / 2 + (marker.position.longitude - map.target.longitude) * scale);
			float y = (float) (getHeight() / 2 - (mercatorY(marker.position.latitude) - mercatorY(map.target.latitude)) * scale);
			canvas.drawBitmap(marker.icon.bitmap, x - marker.icon.bitmap.getWidth() / 2, y - marker.icon.bitmap.getHeight(), null);
		}
	}
}
