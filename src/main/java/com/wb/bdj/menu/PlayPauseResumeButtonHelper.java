package com.wb.bdj.menu;

import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.MainMovieState;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.image.ImageCache;
import com.wb.bdj.util.ImageSlice;

/**
 * Play/Pause/Resume button helper
 *
 * Button to toggle between different modes:
 *   Status A = Main movie not active and its position is 0:
 *              "Will Play Main Movie at Start Point"
 *              (select main movie state)
 *   Status B = Main movie is playing
 *              "Pause"
 *              (pause playback)
 *   Status C = Main movie is paused or its position is > 0:
 *              "Resume"
 *              (continue playback)
 *
 */
public class PlayPauseResumeButtonHelper implements IMenuObjectPlaybackHelper {

    /** Status A button image */
    private final ImageSlice[] idleFrames;

    /** Status B button image */
    private final ImageSlice[] playFrames;

    /** Status C button image */
    private final ImageSlice[] pauseFrames;

    /**
     * Leaves every frame set null, so hasDifferentFrames returns false and getItemImages can only
     * return null.
     */
    public PlayPauseResumeButtonHelper() {
        idleFrames  = null;
        playFrames  = null;
        pauseFrames = null;
    }

    /**
     * Needs at least seven parameters: 0 to 2 are the idle frames, 3 and 4 the play frames, 5 and
     * 6 the pause frames. Fewer throws ArrayIndexOutOfBoundsException.
     */
    public PlayPauseResumeButtonHelper(String[] params) {
        ImageCache ic = MenuSession.imageCache;
        idleFrames  = new ImageSlice[] {
                ic.getRegion(params[0]),
                ic.getRegion(params[1]),
                ic.getRegion(params[2])
        };
        playFrames  = new ImageSlice[] {
                ic.getRegion(params[3]),
                ic.getRegion(params[4])
        };
        pauseFrames = new ImageSlice[] {
                ic.getRegion(params[5]),
                ic.getRegion(params[6])
        };
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // Outside the main movie state this selects that state. Inside it, a positive rate pauses
        // by setting rate 0, and rate 0 resumes at rate 1.
        StateController sc = StateController.getInstance();
        BDJState msc = sc.mainMovieState;

        // case: main movie not active, select main movie state

        if (!sc.currentState.equals(msc)) {
            actions.hide();
            actions.show();
            actions.changeStateById(msc.getStateId(), null);

        } else

        // case: playing, pause playback

        if (sc.currentState.equals(msc) && sc.player.getRate() > 0) {
            sc.player.setRate(0);

        } else

        // case: paused, resume playback

        if (sc.currentState.equals(msc) && sc.player.getRate() == 0) {
            sc.player.setRate(1);
        }
    }

    @Override
    public ImageSlice[] getItemImages(MenuObject item) {
        // result image based on current state
        StateController sc = StateController.getInstance();
        MainMovieState msc = sc.mainMovieState;

        // idle frames ("Will Play Main Movie at Start Point")
        if (!sc.currentState.equals(msc) && msc.getMediaTime() == 0) {
            return idleFrames;

        } else

        // play frames ("Pause")
        if (sc.currentState.equals(msc) && sc.player.getRate() > 0) {
            return playFrames;

        } else

        // pause frames ("Resume")
        if ((sc.currentState.equals(msc) && sc.player.getRate() == 0)
                || msc.getMediaTime() > 0) {
            return pauseFrames;
        }

        return null;
    }

    @Override
    public boolean playObject(int action,
                              final MenuObject item) {
        // This button never handles a playback action itself.
        return false;
    }

    //
    // animation handling
    //

    @Override
    public boolean hasDifferentFrames() {
        // True only when all three sets have a first frame and those first frames do not all share
        // one width. Widths 100, 100 and 120 give true. Heights are not compared.
        if (idleFrames != null && idleFrames.length > 0
                && playFrames != null && playFrames.length > 0
                && pauseFrames != null && pauseFrames.length > 0
                && (idleFrames[0].getWidth()  != playFrames[0].getWidth()
                || playFrames[0].getWidth() != pauseFrames[0].getWidth()
                || pauseFrames[0].getWidth()  != idleFrames[0].getWidth()))
        {
            return true;
        }
        return false;
    }
}
