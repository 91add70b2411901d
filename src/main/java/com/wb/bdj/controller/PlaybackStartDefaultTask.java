package com.wb.bdj.controller;

final class PlaybackStartDefaultTask implements Runnable {
	final StateController playback;
	private final BDJState state;

	PlaybackStartDefaultTask(StateController playback, BDJState state) {
		this.playback = playback;
		this.state = state;
	}

	public void run() {
		// A null position makes start2 play the state's current configured stream.
		state.start2((PlayItem) null);
	}
}
