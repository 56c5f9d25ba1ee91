// Stand-in for the Baidu Map SDK's initializer. The stand-in map has no engine, key or native
// library to set up, so there is nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
