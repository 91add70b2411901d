package com.wb.bdj.controller;

import java.util.TimerTask;

import com.wb.bdj.util.PlayerRegisters;

/**
 * Acts only when the register 8 value has not changed since the previous run. On the first run it
 * is compared with 0.
 */
class PlayItemSkipTask extends TimerTask {
	final PlaybackController controller;
	long lastTick;
	
	PlayItemSkipTask(PlaybackController controller) {
		this.controller = controller;
		this.lastTick = 0;
	}
	
	
	public void run() {
		StateController sc = StateController.getInstance();
		long playTicks = PlayerRegisters.getPsr(8);
		// Ensure that play items are progressed as expected.
		int curIdx = PlayerRegisters.getPsr(7);
		if (playTicks == lastTick) {
			int idx = PlaybackController.indexFor(controller, curIdx);
			if (idx != -1 && idx % 4 == 2) {
				// Sentinels -2 and -1 skip the jump, but the menu is still refreshed.
				if (controller.angle != -2
						&& controller.item != -2
						&& controller.item != -1) {
					int index = -1;
					// Stream 0 uses the item's own play item, stream n > 0 uses
					// getRelated()[n-1], and stream -n uses getChildren()[n-1]. For example,
					// -2 gives getChildren()[1].
					if (controller.stream == 0)
						index = controller
							.angles[controller.angle].getItem(
									controller.item).getId();
					else if (controller.stream > 0)
						index = controller
							.angles[controller.angle].getItem(
									controller.item).getRelated()[
									controller.stream - 1].getId();
					else
						index = controller
							.angles[controller.angle].getItem(
									controller.item).getChildren()[
									Math.abs(controller.stream) - 1].getId();
					sc.playbackControl.skipToPlayItem(index);
				}
				sc.currentState.menu.refresh();
			}
		} else {
			lastTick = playTicks;
		}
	}
}
