// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image, here a drawable resource
// decoded when the map first draws it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final int resId;
	Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
