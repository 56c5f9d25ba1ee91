// Stand-in for the Baidu Map SDK's BaiduMap: the overlays and the status (centre, zoom) of a
// MapView, which redraws when they change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	LatLng target;
	float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(options);
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void setMapStatus(MapStatusUpdate update) {
		target = update.target;
		zoom = update.zoom;
		view.invalidate();
	}
}
