package com.wb.bdj.controller;

import java.util.TimerTask;

import com.wb.bdj.util.RegisterAccess2;

/**
 * Acts only when the register 8 value has not changed since the previous run. On the first run it
 * is compared with 0.
 */
class PlayItemSkipTask extends TimerTask {
	final PlaybackController that;
	long lastTick;
	
	PlayItemSkipTask(PlaybackController that) {
		this.that = that;
		this.lastTick = 0;
	}
	
	
	public void run() {
		StateController sc = StateController.getInstance();
		long playTicks = RegisterAccess2.getPsr(8);
		// Ensure that play items are progressed as expected.
		int curIdx = RegisterAccess2.getPsr(7);
		if (playTicks == lastTick) {
			int idx = PlaybackController.indexFor(that, curIdx);
			if (idx != -1 && idx % 4 == 2) {
				// `that` must be a MultiAngleState2. Sentinels -2 and -1 skip the jump, but the
				// menu is still refreshed.
				if (((MultiAngleState2)that).angle != -2
						&& ((MultiAngleState2)that).item != -2
						&& ((MultiAngleState2)that).item != -1) {
					int index = -1;
					// Stream 0 uses the item's own play item, stream n > 0 uses
					// positiveStreams[n-1], and stream -n uses negativeStreams[n-1]. For example,
					// -2 gives negativeStreams[1].
					if (((MultiAngleState2)that).stream == 0)
						index = ((MultiAngleState2)that)
							.angles[((MultiAngleState2)that).angle].getItem(
									((MultiAngleState2)that).item).getId();
					else if (((MultiAngleState2)that).stream > 0)
						index = ((MultiAngleState2)that)
							.angles[((MultiAngleState2)that).angle].getItem(
									((MultiAngleState2)that).item).getRelated()[
									((MultiAngleState2)that).stream - 1].getId();
					else
						index = ((MultiAngleState2)that)
							.angles[((MultiAngleState2)that).angle].getItem(
									((MultiAngleState2)that).item).getChildren()[
									Math.abs(((MultiAngleState2)that).stream) - 1].getId();
					sc.playbackControl.skipToPlayItem(index);
				}
				sc.currentState.menu.refresh();
			}
		} else {
			lastTick = playTicks;
		}
	}
}
