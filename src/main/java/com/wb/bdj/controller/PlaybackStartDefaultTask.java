package com.wb.bdj.controller;

final class PlaybackStartDefaultTask implements Runnable {
	final StateController controller;
	private final BDJState state;

	PlaybackStartDefaultTask(StateController controller, BDJState state) {
		this.controller = controller;
		this.state = state;
	}

	public void run() {
		// A null position makes start play the state's current configured stream.
		state.start(null);
	}
}
