package com.wb.bdj.controller;

import com.wb.bdj.util.Log;

import java.util.TimerTask;

import javax.media.Controller;

/**
 * A periodic check on a partial-feature state. It moves on when the current item's end time is
 * reached, and restarts the item when trick play goes back before its start.
 */
class StopTimecodeTask extends TimerTask {

	final PartialFeatureState owner;

	StopTimecodeTask(PartialFeatureState owner) {
		this.owner = owner;
	} // end constructor

	public void run() {
		// A null timer means the owner has already stopped, so a late run does nothing.
		if (owner.timer == null) {
			return;
		} else {
			PlayItem seekRequest = owner.currentItem();
			if (seekRequest != null) {
				StateController controller = StateController.getInstance();

				/* have we reached the stop point? */
				if (owner.endReached
						|| (controller.player.getMediaNanoseconds() >= seekRequest.getStopTime())) {
					Log.error(this, 
										owner.getDisplayName()+ " - reached stop timecode");

					// The timer is cancelled before restarting, so this task cannot fire again for
					// the finished item.
					if (owner.timer != null) {
						owner.timer.cancel();
						owner.timer = null;
					} // end if (timer != null)

					// if there are more items, then we need to move to the next item
					if (++owner.currentIndex < owner.items.size()) {
						// restart the player in the position represented by the current index
						controller.player.stop();
						/* ensure that player state is stopped before sync is dropped */
						while (controller.player.getState() == Controller.Started) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException ie) {
							}
						}
						
						// currentIndex was already incremented in the condition, so this starts
						// the next item. When no items remain, the index stays past the end and
						// the state machine advances instead.
						owner.start(null);

					} // end if (currentIndex < items.size())
					else {
						// if not, move onto the next active state
						controller.advanceState();
					} // end if
				} else {
					// Media time before the item's start means playback was rewound too far. The
					// current item is restarted.
					if (controller.player.getMediaNanoseconds() < seekRequest.getTime()) {
						Log.error(this,
								owner.getDisplayName() 
											+ " trick play before start time ("+controller.player.getMediaNanoseconds()+ " < "
											+ owner.currentItem().getTime() + ")");

						owner.stopPlayback();
						controller.player.stop();
						/* ensure that player state is stopped before sync is dropped */
						while (controller.player.getState() == Controller.Started)
							{ try { Thread.sleep(50); } catch (InterruptedException ie) {} } // end while...

						owner.start(null);
					} // end if (ms < owner.currentItem().getTime())

				} // end else
			} // end if (seekRequest != null)
		} // end else
	} // end run() method

} // end class StopTimecodeTask
