/*
 * Inside a 3D evolution state, activation switches playback to that state's play-all playlist and
 * records it as the current playlist.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.ThreeDimensionEvolutionState;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

import org.bluray.net.BDLocator;

public class ThreeDimensionEvolutionPlayAllButtonHelper implements ButtonHelper {

    @Override
    public ImageSlice[] getItemImages(final MenuObject item) {
        return null;
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        StateController sc = StateController.getInstance();

        // precondition: current state is instance of 3D evolution
        if (sc.currentState instanceof ThreeDimensionEvolutionState) {
            ThreeDimensionEvolutionState s = (ThreeDimensionEvolutionState)sc.currentState;
            // -1 means no play-all playlist; the player is stopped before the playlist is selected
            // and started after it.
            if (s.getPlayAllPlaylistId() != -1) {
                try {
                    sc.player.stop();
                    // Only the playlist number is given; the other numeric fields are -1.
                    BDLocator bdl = new BDLocator(
                            null, -1, s.getPlayAllPlaylistId(), -1, -1, null);
                    sc.playListChangeControl.selectPlayList(bdl);
                    sc.player.start();

                    s.setCurrentPlaylistId(s.getPlayAllPlaylistId());

                } catch (Exception e) {
                    // Any failure is logged; if it happens before setCurrentPlaylistId, the state
                    // keeps its previous playlist id.
                    Log.logException(this, e);
                }
            }
        }
    }
}
