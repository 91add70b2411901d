/*
 * Timer task that keeps focus-point playback inside the current item's start and stop times.
 * Before the start time it stops playback, waits for the player to leave Started and restarts the
 * item. Once media has ended or passed the stop time, it cancels and clears the shared timer,
 * hides the icon and advances the state controller.
 */
package com.wb.bdj.controller;

import java.util.TimerTask;

import javax.media.Controller;

import com.wb.bdj.util.Log;

class FocusPointTimerTask extends TimerTask {
	final FocusPointState state;
	
	FocusPointTimerTask(FocusPointState state) {
		this.state = state;
	}
	
	
	public void run() {
		// A cleared timer means this run is stale, so it must do nothing.
		if (FocusPointState.getTimer(state) == null) return;
		StateController sc = StateController.getInstance();
		if (!state.mediaEnded && 
				sc.player.getMediaNanoseconds() < FocusPointState.getCurrentItem(state).getStopTime()) { 
			if (sc.player.getMediaNanoseconds() < 
					FocusPointState.getCurrentItem(state).getTime()) {
				Log.error(this, state.getDisplayName() + " trick play before start time ("
						+ sc.player.getMediaNanoseconds() + " < " + 
						FocusPointState.getCurrentItem(state).getTime() + ")");
				state.stopPlayback();
				sc.player.stop();
				while (sc.player.getState() == Controller.Started) {
					try { Thread.sleep(50); }
					catch (InterruptedException ie) { }
				}
				state.start(FocusPointState.getCurrentItem(state)); 
			}
		} else {
			Log.error(this, state.getDisplayName() + " - reached stop timecode ("
					+ sc.player.getMediaNanoseconds() + " > " + 
					FocusPointState.getCurrentItem(state).getStopTime() + ")");
			if (FocusPointState.getTimer(state) != null) {
				FocusPointState.getTimer(state).cancel();
				FocusPointState.setTimer(state, null);
			}
			FocusPointState.hideIcon(state);
			sc.advanceState();
		}
	}
}
