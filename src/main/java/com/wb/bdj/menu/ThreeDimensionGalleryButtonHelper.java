/*
 * Gallery button for the 3D evolution state. Its three parameters give a playlist, a number passed
 * as the locator's fourth argument, and a chapter. Activation restarts the player on that
 * playlist, records it in the state and seeks to the chapter.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.ThreeDimensionEvolutionState;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

import org.bluray.net.BDLocator;

/**
 * 3D Evolution Gallery button helper.
 */
public class ThreeDimensionGalleryButtonHelper implements ButtonHelper {

    int playlistId = -1;

    int titleId = -1;

    int chapterIndex = -1;

    /**
     * Exactly three parameters are required; with any other count every field stays -1 and
     * activation does nothing. Each value is parsed on its own, so "12", "x", "3" gives playlist
     * 12, title -1, chapter 3.
     */
    public ThreeDimensionGalleryButtonHelper(String[] buttonParam) {
        // all parameters must be available
        if (buttonParam.length == 3) {
            // gallery play list number
            if (buttonParam[0] != null && buttonParam[0].trim().length() > 0) {
                try {
                    playlistId = Integer.parseInt(buttonParam[0].trim());
                } catch (Exception e) {
                    Log.logException(this, e);
                }
            }
            // gallery play item number
            if (buttonParam[1] != null && buttonParam[1].trim().length() > 0) {
                try {
                    titleId = Integer.parseInt(buttonParam[1].trim());
                } catch (Exception e) {
                    Log.logException(this, e);
                }
            }
            // gallery chapter number
            if (buttonParam[2] != null && buttonParam[2].trim().length() > 0) {
                try {
                    chapterIndex = Integer.parseInt(buttonParam[2].trim());
                } catch (Exception e) {
                    Log.logException(this, e);
                }
            }
        }
    }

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

            // Skipped when no playlist was configured. Stop, select and start run in that order,
            // and the state learns the new playlist before seekTo receives the chapter with -1.
            if (playlistId != -1) {
                try {
                    sc.player.stop();
                    BDLocator bdl = new BDLocator(
                            null, -1, playlistId, titleId, -1, null);
                    sc.playListChangeControl.selectPlayList(bdl);
                    sc.player.start();

                    s.setCurrentPlaylistId(playlistId);

                    // seek to chapter, start playback
                    s.seekTo(chapterIndex, -1, actions);

                } catch (Exception e) {
                    // A failure at any step is logged and the remaining steps are skipped.
                    Log.logException(this, e);
                }
            }
        }
    }
}
