// Stand-in for the Baidu Map SDK's BaiduMap: the overlays and the status (centre, zoom) of a
// MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final List<Overlay> overlays = new ArrayList<Overlay>();
	LatLng target;
	float zoom = 12;

	/**
	 * This stub always returns a plain Overlay, while the Baidu SDK returns a Marker for
	 * MarkerOptions, which callers often cast to.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		target = update.target;
		zoom = update.zoom;
	}
}
