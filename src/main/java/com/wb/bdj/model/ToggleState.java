/*
 * Holds a boolean flag and calls every StateListener, in registration order, on each setActive,
 * even when the value does not change.
 */
package com.wb.bdj.model;

import java.util.ArrayList;

public class ToggleState {
	boolean active = true;
	ArrayList listeners = new ArrayList();
	
	public ToggleState(boolean active) {
		this.active = active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
		for (int i = 0; i < listeners.size(); i++) {
			((StateListener)listeners.get(i)).onStateChanged(active);
		}
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void addListener(StateListener listener) {
		listeners.add(listener);
	}
}
