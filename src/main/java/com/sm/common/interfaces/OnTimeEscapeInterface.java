/*
 * Callback pair: one call as time passes, one on completion.
 */
package com.sm.common.interfaces;

public interface OnTimeEscapeInterface {

	void onTimeEscape();
	void onComplete();

}
