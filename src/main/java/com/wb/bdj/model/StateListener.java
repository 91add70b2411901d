/*
 * Called by ToggleState with the new value on every setActive call.
 */
package com.wb.bdj.model;

public interface StateListener {
	void onStateChanged(boolean active);
}
