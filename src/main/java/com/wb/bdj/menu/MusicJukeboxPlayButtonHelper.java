/*
 * Plays the track whose index is the first parameter when the current state is a
 * MusicJukeboxState; in any other state activation does nothing.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MusicJukeboxState;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class MusicJukeboxPlayButtonHelper implements ButtonHelper {
    
    int trackIndex;
    
    public MusicJukeboxPlayButtonHelper(String[] params) {
        // A missing or non-numeric parameter makes construction throw.
        trackIndex = Integer.parseInt(params[0]);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
        StateController sc = StateController.getInstance();
        if (sc.currentState instanceof MusicJukeboxState) {
            ((MusicJukeboxState)sc.currentState).playTrack(trackIndex);
        }
    }
}
