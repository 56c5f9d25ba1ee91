/*
 * Callback that forwards an activity result: request code, result code, intent.
 */
package com.sm.common.interfaces;

import android.content.Intent;

public interface OnTabActivityResultListener {

	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
