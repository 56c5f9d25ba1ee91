/*
 * Single callback reporting a user action as an event code and data.
 */
package com.sm.common.interfaces;

public interface OnUserActionListener {
	void onUserAction(int event,Object data);
}
