// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image, here a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
