package com.wb.bdj.controller;

import java.util.TimerTask;

import javax.media.Controller;

import com.wb.bdj.util.Log;

/**
 * Polls the player position against the current item's start and stop times.
 */
class FocusPointTimerTask extends TimerTask {
	final FocusPointState that;
	
	FocusPointTimerTask(FocusPointState that) {
		this.that = that;
	}
	
	
	public void run() {
		// A cleared timer means the state already stopped, so a late run does nothing.
		if (FocusPointState.getTimer(that) == null) return;
		StateController sc = StateController.getInstance();
		if (!that.mediaEnded && 
				sc.player.getMediaNanoseconds() < FocusPointState.getCurrentItem(that).getStopTime()) { 
			// Before the start time: stop, wait in 50 ms steps until the player leaves Started,
			// then restart the item.
			if (sc.player.getMediaNanoseconds() < 
					FocusPointState.getCurrentItem(that).getTime()) {
				Log.error(this, that.getDisplayName() + " trick play before start time ("
						+ sc.player.getMediaNanoseconds() + " < " + 
						FocusPointState.getCurrentItem(that).getTime() + ")");
				that.stopPlayback();
				sc.player.stop();
				while (sc.player.getState() == Controller.Started) {
					try { Thread.sleep(50); }
					catch (InterruptedException ie) { }
				}
				that.start2(FocusPointState.getCurrentItem(that)); 
			}
		} else {
			Log.error(this, that.getDisplayName() + " - reached stop timecode ("
					+ sc.player.getMediaNanoseconds() + " > " + 
					FocusPointState.getCurrentItem(that).getStopTime() + ")");
			if (FocusPointState.getTimer(that) != null) {
				FocusPointState.getTimer(that).cancel();
				FocusPointState.setTimer(that, null);
			}
			FocusPointState.hideIcon(that);
			sc.advanceState();
		}
	}
}
