/*
 * Callbacks for a track stopping or its index changing.
 */
package com.wb.bdj.controller;

public interface TrackListener {
	public void onStopped();
	public void onIndexChanged(int idx);
}
