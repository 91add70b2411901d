/*
 * Counts timer runs for a music jukebox state and then collapses its playlist menu. The
 * constructor resets the state's shared tick count to 0, and each run below 10 increments it. Once
 * the count reaches 10 (the eleventh run, if nothing else changes it), the task cancels itself and
 * clears the state's poll task if that is still this task. If the playlist container is active, it
 * deactivates it and repaints it on the state's surface.
 */
package com.wb.bdj.controller;

import java.awt.Graphics2D;
import java.util.TimerTask;

import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.MenuPainter;

class MusicJukeboxTask extends TimerTask {
	final MusicJukeboxState state;
	
	MusicJukeboxTask(MusicJukeboxState state) {
		this.state = state;
		MusicJukeboxState.setTickCount(state, 0L);
	}

	
	public void run() {
		if (MusicJukeboxState.getTickCount(state) >= 10L) {
			cancel();
			// A key may already have stored a newer task, which must stay cancellable.
			if (MusicJukeboxState.getPollTask(state) == this) {
				MusicJukeboxState.setPollTask(state, null);
			}
			MenuObject pl 
				= state.menu.getModel().getMenuObject(MusicJukeboxState.getPlaylistMenuId(state));
			if (pl != null && pl instanceof MenuContainer
					&& ((MenuContainer)pl).isActive()) {
				((MenuContainer)pl)
					.setActive(false);
				Graphics2D g = (Graphics2D)MusicJukeboxState.getSurface(state).getGraphics();
				MenuPainter.paintMenu(
						(MenuContainer)pl, 
						g);
				g.dispose();
			}
		} else {
			MusicJukeboxState.setTickCount(state, MusicJukeboxState.getTickCount(state) + 
					1L);
		}
	}
}
