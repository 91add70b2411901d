package com.wb.bdj.controller;

/**
 * Callbacks for playback stopping and for index changes.
 */
public interface PlaybackListener2 {
	public void onStopped();
	public void onIndexChanged(int idx);
}
