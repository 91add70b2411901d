/*
 * Handles a special feature clip button: it reads the button's video, audio and subtitle streams
 * and lets enclosing scrolling menus and checkbox groups react. It then does one of three things:
 * changes the running main movie's PiP and subtitle mode in place, applies new audio and subtitle
 * selections, or switches to the clip's state. Three flags decide which, built from the toggle
 * parameter, the current PiP mode and whether the clip is the main movie now showing.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.GenericECState;
import com.wb.bdj.controller.MainMovieState;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.StreamInfo;
import com.wb.bdj.pip.TimecodeController;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

/**
 * "Special Feature Clip" button helper
 *
 * Present a clip and update active AV selections.
 *
 */
public class SpecialFeatureClipButtonHelper extends SpecialFeaturePreviewButtonHelper {

    /** The name of the playlist */
    String clipName;

    /** The optional name of the menu object to select in the target state */
    String targetName = null;

    /** The optional toggle state ("on", "off") to use instead of button state */
    String toggleState = "";

    /** Optional fifth button parameter, trimmed */
    String secondaryTargetName = null;

    /**
     * Create special feature clip button helper
     *
     * @param buttonParam  button parameters
     */
    public SpecialFeatureClipButtonHelper(String[] buttonParam) {
        // handle preview button parameters
        super(buttonParam);

        // clip name
        if (buttonParam.length > 1) {
            // Index 0 is taken by the parent constructor; the clip name is kept untrimmed and is
            // compared with state ids by equals.
            clipName = buttonParam[1];
        }

        // toggle state "on", "off"
        if (buttonParam.length > 2) {
            // Only "on" or "off", in any case, make the button a toggle; the default empty string
            // keeps updateSubtitle false.
            toggleState = buttonParam[2];
        }

        // target name of object to switch
        if (buttonParam.length > 3) {
            // A blank or null value becomes null, which turns off the target lookup in the
            // GenericECState branch.
            targetName = buttonParam[3] != null
                            && buttonParam[3].trim().length() > 0 ?
                                    buttonParam[3].trim() : null;
        }

        if (buttonParam.length > 4) {
            secondaryTargetName = buttonParam[4] != null
                            && buttonParam[4].trim().length() > 0 ?
                                    buttonParam[4].trim() : null;
        }
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // check button image set selection and current audio/subtitle settings
        MenuButton b = (MenuButton)item;

        PlayItem playItem =
                b.getVideoStream();
        StreamInfo audio =
                new StreamInfo(
                        b.getAudioStream(),
                        b.getAudioLanguage());
        StreamInfo subtitle =
                new StreamInfo(
                        b.getSubtitleStream(),
                        b.getSubtitleLanguage());

        // Unless the button names a playlist (id 0 or higher) or an audio stream (number 0 or
        // higher), this activation only clears busy.
        if ((playItem != null && playItem.getPlaylistId() >= 0)
                || audio.getNumber() > -1) {
            // notify parent menus up to the special features menu
            MenuObject parent = item.getParent();
            // Stops before the first SpecialFeaturesMenu, or at the root if there is none; each
            // ScrollingMenu and CheckboxGroup on the way gets onHover.
            while (parent != null && !(parent instanceof SpecialFeaturesMenu)) {
                if (parent instanceof ScrollingMenu) {
                    ((ScrollingMenu)parent).onHover(b, actions.getComponent());

                } else if (parent instanceof CheckboxGroup) {
                    ((CheckboxGroup)parent).onHover(b, actions.getComponent());

                    // Rewritten only when it already holds "on" or "off", so a checkbox button
                    // reports its selection; as a field, the new value stays for later
                    // activations.
                    if ("on".equalsIgnoreCase(toggleState) || "off".equalsIgnoreCase(toggleState)) {
                        toggleState = b.isSelected() ? "on" : "off";
                    }

                    // only special case for AV Menu with subtitle selection, no subtitles
                    if (parent instanceof FeatureCommentaryCheckboxGroup && !b.isSelected()) {
                        // Audio 0 still passes the "> -1" checks but fails the "> 0" ones, so an
                        // unticked commentary box never turns PiP mode off.
                        audio.setNumber(0);
                    }
                }
                parent = parent.getParent();
            }

            MenuSession.previousMenu = b;

            StateController sc = StateController.getInstance();
            // True when the toggle asks for the opposite of the current PiP mode, e.g. PiP off
            // with toggle "on". It is computed before setPipMode runs, so later checks still see
            // the original difference.
            boolean changeSubtitle =
                       ( sc.mainMovieState.isPipMode()
                            &&  "off".equalsIgnoreCase(toggleState) )
                    || ( !sc.mainMovieState.isPipMode()
                            &&  "on".equalsIgnoreCase(toggleState) );
            boolean updateSubtitle =
                       "on".equalsIgnoreCase(toggleState)
                    || "off".equalsIgnoreCase(toggleState);

            // True only while the main movie state is active and its id equals the clip name.
            boolean currentClip =
                    sc.mainMovieState.getStateId().equals(clipName)
                            && sc.currentState.equals(sc.mainMovieState);

            // update subtitle from AV Menu, no start
            if (updateSubtitle && changeSubtitle) {
                // Brings PiP mode in line with the toggle and refreshes the popup and playlist,
                // without starting the clip.
                sc.mainMovieState.setPipMode("on".equalsIgnoreCase(toggleState));
                sc.mainMovieState.showPopupMenu();
                sc.mainMovieState.onPlaylistSelected();
            }

            // update subtitle from or for main movie, start
            if (currentClip && updateSubtitle) {
                actions.hide();
                actions.show();

                TimecodeController tc = sc.mainMovieState.timecodeController;
                // The timecode controller is started or stopped only when the mode really changed;
                // e.g. toggle "on" with PiP previously off starts it.
                if (tc != null && changeSubtitle) {
                    if ("on".equalsIgnoreCase(toggleState)) {
                        Log.error(this, "start IMEEngine");
                        tc.start();

                    } else if ("off".equalsIgnoreCase(toggleState)) {
                        Log.error(this, "stop IMEEngine");
                        tc.stop();
                    }

                    // Read after setPipMode above, so the PiP mode follows the new setting.
                    boolean subtitleOn = sc.mainMovieState.isPipMode();
                    sc.subtitlingControl.setPipSubtitleMode(subtitleOn);

                    sc.mainMovieState.onPlaylistReady();
                    sc.mainMovieState.onStreamPrepared();
                }

            } else
            if (currentClip && !updateSubtitle) {
                // Applies the button's streams; a real audio stream (number above 0) while PiP is
                // on leaves PiP mode, stops the timecode controller and turns PiP subtitles off.
                sc.currentState.onSelectionsChanged(audio, subtitle);
                if (audio.getNumber() > 0
                        && sc.mainMovieState.isPipMode()) {
                    sc.mainMovieState.setPipMode(false);

                    TimecodeController tc = sc.mainMovieState.timecodeController;
                    if (tc != null) {
                        Log.error(this, "stop IMEEngine");
                        tc.stop();
                    }

                    sc.subtitlingControl.setPipSubtitleMode(false);
                    sc.mainMovieState.showPopupMenu();
                }
                // These three notifications run on every pass through this branch, whether or not
                // PiP changed.
                sc.mainMovieState.onPlaylistSelected();
                sc.mainMovieState.onPlaylistReady();
                sc.mainMovieState.onStreamPrepared();

            } else {
                BDJState state = sc.getState(clipName);
                if (state instanceof MainMovieState) {
                    // For the main movie, a chosen audio stream is applied to the current state;
                    // with no audio (-1) the menu is only hidden and shown.
                    if (audio.getNumber() > -1) {
                        sc.currentState.onSelectionsChanged(audio, subtitle);
                        if (audio.getNumber() > 0) {
                            sc.mainMovieState.setPipMode(false);
                        }
                    } else {
                        actions.hide();
                        actions.show();
                    }

                } else if (state instanceof GenericECState) {
                    GenericECState s = ((GenericECState)state);

                    actions.hide();
                    actions.show();

                    // If the target button is unselected, audio is cleared to -1 before the menu
                    // id and selections are passed on. Without audio or a target, audio is cleared
                    // and no menu id is set.
                    if (audio.getNumber() > -1 && targetName != null) {
                        MenuObject t = state.getMenu().getModel().getMenuObject(targetName);
                        if (t != null && t instanceof MenuButton && !((MenuButton)t).isSelected()) {
                            audio.setNumberAndName(-1, "");
                        }
                        s.setMenuId(targetName);
                        s.onSelectionsChanged(audio, subtitle);

                    } else {
                        audio.setNumberAndName(-1, "");
                        s.setMenuId(null);
                        s.onSelectionsChanged(audio, audio);
                    }
                }

                // clip is the main movie
                if (sc.mainMovieState.getStateId().equals(clipName)) {
                    // The main movie is entered only when audio is -1; otherwise the selections
                    // applied above take the place of a state change. Other clips always change
                    // state, carrying the play item.
                    if (audio.getNumber() == -1) {
                        actions.changeStateById(clipName, null);
                    }

                } else {
                    MenuSession.currentMenu = b;
                    actions.changeStateById(clipName, playItem);
                }
            }
        }

        // Runs at the end of every activation, including those that changed nothing.
        actions.setBusy(false);
    }

    @Override
    public ImageSlice[] getItemImages(MenuObject item) {
        return null;
    }
}
